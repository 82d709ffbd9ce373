/*
 * Observer told which preference key has changed.
 */
package brarolor.commons.preference;

import brarolor.commons.observer.Observer;

public interface PreferencesObserver extends Observer {
    public void changed(final AbstractKey<?, ?> key);
}
