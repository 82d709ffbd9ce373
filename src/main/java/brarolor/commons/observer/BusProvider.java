/*
 * Event bus contract for registering observers and posting events, with a shared default INSTANCE.
 */
package brarolor.commons.observer;

public interface BusProvider {

    public static final BusProvider INSTANCE = new BusProviderImpl();

    void register(final Object observerClass);

    void unregister(final Object observerClass);

    void post(final Object event);
}
