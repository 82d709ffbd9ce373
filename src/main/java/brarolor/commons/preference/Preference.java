/*
 * Reads and writes typed values in the app's default SharedPreferences. get looks the key's name
 * up and converts the stored object through the key; set converts the other way, picks the editor
 * method by the stored type, applies the edit and then notifies every observer. The observer list
 * is copy-on-write, so an observer may add or remove observers from inside changed while set is
 * iterating.
 */
package brarolor.commons.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's preferences: values kept in its default SharedPreferences under AbstractKey keys. Every
 * set is reported to the registered observers.
 */
public class Preference {

    private final SharedPreferences mSharedPreferences;
    private final List<PreferencesObserver> mObservers = new CopyOnWriteArrayList<PreferencesObserver>();

    public Preference(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void addObserver(PreferencesObserver observer) {
        // Duplicates are skipped, so an observer registered twice is still told only once per set.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(PreferencesObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * The stored value, or the key's default when none is stored.
     */
    @SuppressWarnings("unchecked")
    public <T, S> T get(AbstractKey<T, S> key) {
        // getAll returns the stored object with whatever type it was put as, and the cast to S is
        // unchecked.
        Object stored = mSharedPreferences.getAll().get(key.getName());
        return stored == null ? key.getDefaultValue() : key.fromStored((S) stored);
    }

    /**
     * Stores the value (null removes it), then calls changed(key) on each observer.
     */
    public <T, S> void set(AbstractKey<T, S> key, T value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String name = key.getName();
        // A toStored result of null also removes the entry, the same as a null value.
        Object stored = value == null ? null : key.toStored(value);
        if (stored == null) {
            editor.remove(name);
        } else if (stored instanceof Boolean) {
            editor.putBoolean(name, (Boolean) stored);
        } else if (stored instanceof Integer) {
            editor.putInt(name, (Integer) stored);
        } else if (stored instanceof Long) {
            editor.putLong(name, (Long) stored);
        } else if (stored instanceof Float) {
            editor.putFloat(name, (Float) stored);
        } else {
            // Any other type, String included, is stored as its toString text.
            editor.putString(name, stored.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get made by an observer already sees the new value.
        editor.apply();

        // Observers are told on every set, even when the value did not change.
        for (PreferencesObserver observer : mObservers) {
            observer.changed(key);
        }
    }
}
