/*
 * Holds a preference key's name and default, and leaves to each subclass how a value converts to
 * and from the form SharedPreferences keeps; Preference.get and Preference.set call these
 * conversions.
 */
package brarolor.commons.preference;

/**
 * A typed preference key: its name in the SharedPreferences and the value it has until one is set.
 * T is the type callers read and write; S is the type SharedPreferences keeps it as (String,
 * Integer, Long, Float or Boolean), and a subclass converts between the two.
 */
public abstract class AbstractKey<T, S> {

    private final String mName;
    private final T mDefaultValue;

    public AbstractKey(String name, T defaultValue) {
        mName = name;
        mDefaultValue = defaultValue;
    }

    public String getName() {
        return mName;
    }

    public T getDefaultValue() {
        return mDefaultValue;
    }

    protected abstract S toStored(T value);

    /**
     * Preference.get calls this only when a value is stored; otherwise the default is returned
     * without passing through it.
     */
    protected abstract T fromStored(S stored);
}
