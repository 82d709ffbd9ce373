/*
 * Stores values in Preference through typed AbstractKey instances. Each key names a preference,
 * supplies its default and converts between the value type and the stored type. The test checks
 * defaults and round trips, and that a second Preference on the same application reads what the
 * first wrote. It also checks that an observer added twice is told once per change, and that
 * setting null brings the default back.
 */
package brarolor.commons.preference;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    /** A volume from 0 to 10 that the preferences keep as a string. */
    static final AbstractKey<Integer, String> VOLUME = new AbstractKey<Integer, String>("volume", 5) {
        @Override
        protected String toStored(Integer value) {
            // Stored as text, so 8 goes in as "8" and get has to parse it back.
            return value.toString();
        }

        @Override
        protected Integer fromStored(String stored) {
            // Integer.valueOf throws NumberFormatException on stored text that is not a number.
            return Integer.valueOf(stored);
        }
    };

    /**
     * Boolean values are stored as they are, so both conversions return their argument unchanged.
     */
    static final AbstractKey<Boolean, Boolean> SOUND = new AbstractKey<Boolean, Boolean>("sound", true) {
        @Override
        protected Boolean toStored(Boolean value) {
            return value;
        }

        @Override
        protected Boolean fromStored(Boolean stored) {
            return stored;
        }
    };

    static class Recorder implements PreferencesObserver {
        final List<String> changed = new ArrayList<String>();

        @Override
        public String getId() {
            return "recorder";
        }

        @Override
        public void changed(AbstractKey<?, ?> key) {
            // Records key names in call order, which is what the list assert below compares.
            changed.add(key.getName());
        }
    }

    @Test
    public void valuesSetUnderAKeyReachTheObservers() {
        Preference preference = new Preference(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        preference.addObserver(recorder);
        // Adding the same observer twice does not make it hear each change twice, as the two-entry
        // list below shows.
        preference.addObserver(recorder);
        assertEquals(Integer.valueOf(5), preference.get(VOLUME));

        preference.set(VOLUME, 8);
        preference.set(SOUND, false);
        assertEquals(Integer.valueOf(8), preference.get(VOLUME));
        assertEquals(false, preference.get(SOUND));
        assertEquals(List.of("volume", "sound"), recorder.changed);
        // A new Preference over the same application reads 8, so the value lives in shared storage
        // and not in this object.
        assertEquals(Integer.valueOf(8), new Preference(RuntimeEnvironment.getApplication()).get(VOLUME));

        preference.removeObserver(recorder);
        // Null clears the stored value, so get falls back to the key's default, 5; the removed
        // observer is not told, and its list stays at two.
        preference.set(VOLUME, null);
        assertEquals(Integer.valueOf(5), preference.get(VOLUME));
        assertEquals(2, recorder.changed.size());
    }
}
