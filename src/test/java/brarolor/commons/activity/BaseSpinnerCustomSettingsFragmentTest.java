/*
 * Tests BaseSpinnerCustomSettingsFragment through PhoneTypeSettings, which fills the spinner from
 * the platform's phoneTypes array, restores a preset position and records the selection in onOk.
 * setUp pushes a TitledFragment and then the settings screen on top of it, so a test sees that the
 * screen closed when the lower fragment becomes current again. OK runs onOk and closes; Cancel
 * closes without calling onOk.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.R;
import brarolor.commons.TitledFragment;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSpinnerCustomSettingsFragmentTest {

    /** A settings screen choosing a phone type, as an app writes one; it stores into stored. */
    public static class PhoneTypeSettings extends BaseSpinnerCustomSettingsFragment {
        /**
         * -1 shows onOk never ran; restored is the position setSpinnerValueFromPreferences selects
         * at start, which the first test asserts as 2.
         */
        int stored = -1;
        int restored = 2;

        @Override
        protected void setSpinnerValueFromPreferences() {
            // The test expects the adapter to be in place by this call, since the selection of 2
            // holds.
            mSpinner.setSelection(restored);
        }

        @Override
        protected void onOk() {
            stored = mSpinner.getSelectedItemPosition();
        }

        /**
         * Left empty, so changing the selection records nothing until OK.
         */
        @Override
        protected void onSpinnerItemSelected(int position) {
        }

        @Override
        protected int getSpinnerValuesArrayId() {
            return android.R.array.phoneTypes;
        }

        @Override
        protected int getSpinnerPromptId() {
            return R.string.Commons_Share;
        }
    }

    private NavigationActivity activity;
    private final TitledFragment below = TitledFragment.titled("Below");
    private final PhoneTypeSettings settings = new PhoneTypeSettings();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(NavigationActivity.class);
        activity.pushFragment(below);
        activity.pushFragment(settings);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        settings.getView().findViewById(id).performClick();
        // Draining the looper commits the pop, so getCurrentFragment reflects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okStoresTheChoiceAndClosesTheScreen() {
        assertEquals(2, settings.mSpinner.getSelectedItemPosition());
        assertEquals(activity.getResources().getStringArray(android.R.array.phoneTypes).length,
                settings.mSpinner.getAdapter().getCount());
        assertEquals("Share", settings.mSpinner.getPrompt().toString());

        // onOk reads the selection at tap time, so the 4 set here is what gets stored.
        settings.mSpinner.setSelection(4);
        tap(R.id.BaseSpinnerCustomPreferenceOk);
        assertEquals(4, settings.stored);
        assertSame(below, activity.getCurrentFragment());
    }

    @Test
    public void cancelClosesWithoutStoring() {
        tap(R.id.BaseSpinnerCustomPreferenceCancel);
        assertEquals(-1, settings.stored);
        assertSame(below, activity.getCurrentFragment());
    }
}
