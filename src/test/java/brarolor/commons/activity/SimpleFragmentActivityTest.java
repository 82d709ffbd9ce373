/*
 * Starts SimpleFragmentActivity with TitledFragment named in the frmtClzz extra plus extras chosen
 * per test. It checks that the activity places the fragment in R.id.container and takes the action
 * bar title from the title or titleRsId extra. It also checks that the activity offers the home
 * item to the fragment before finishing itself.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brarolor.commons.R;
import brarolor.commons.TitledFragment;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SimpleFragmentActivityTest {

    /**
     * Adds the test's extras after frmtClzz, so a test can supply title or titleRsId while the
     * fragment class stays fixed; returning the controller lets a test stop at create().
     */
    private static ActivityController<SimpleFragmentActivity> build(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("frmtClzz", TitledFragment.class).putExtras(extras);
        return Robolectric.buildActivity(SimpleFragmentActivity.class, intent);
    }

    private static SimpleFragmentActivity start(Intent extras) {
        // setup() runs the whole lifecycle to resume, so the fragment is attached and has set the
        // bar.
        return build(extras).setup().get();
    }

    @Test
    public void hostsTheNamedFragmentUnderTheGivenTitle() {
        // The title extra reaches both the fragment's getTitle and the action bar.
        SimpleFragmentActivity activity = start(new Intent().putExtra("title", "Hello"));
        TitledFragment fragment = (TitledFragment) activity.getCurrentFragment();
        assertEquals("Hello", fragment.getTitle());
        assertTrue(fragment.isAdded());
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals("Hello", activity.getSupportActionBar().getTitle());

        // Until the fragment configures the bar, the title comes from the extras.
        activity = build(new Intent().putExtra("titleRsId", R.string.Commons_Share)).create().get();
        // Only create() has run here, so the bar still shows what the resource id resolved to.
        assertEquals("Share", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void homeGoesToTheFragmentFirst() {
        SimpleFragmentActivity activity = start(new Intent());
        ((TitledFragment) activity.getCurrentFragment()).handlesHome = true;
        // A fragment that handles home stops it there, and the activity stays open.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(activity.isFinishing());

        ((TitledFragment) activity.getCurrentFragment()).handlesHome = false;
        // Otherwise home falls through to the activity, which finishes.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
