/*
 * Wraps one static Otto bus shared by every instance. Register and unregister are synchronized.
 * Each post is handed to a new main-looper Handler, so subscribers get the event on the main
 * thread after post returns.
 */
package brarolor.commons.observer;

import brarolor.commons.BaseApplication;

import android.os.Handler;

import com.squareup.otto.Bus;

/**
 * Posts events to the bus on the main looper.
 */
public class BusProviderImpl implements BusProvider {

    private static final Bus BUS = new Bus();

    BusProviderImpl() {}

    @Override
    public synchronized void register(final Object observerClass) {
        BUS.register(observerClass);
    }

    @Override
    public synchronized void unregister(final Object observerClass) {
        BUS.unregister(observerClass);
    }

    @Override
    public void post(final Object event) {
        // BaseApplication.instance must already be set, or this line throws.
        Handler h = new Handler(BaseApplication.instance.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                BUS.post(event);
            }
        });
    }
}
