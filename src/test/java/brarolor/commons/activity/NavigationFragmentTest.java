/*
 * Hosts a NavigationFragment inside SimpleFragmentActivity, naming its class through the frmtClzz
 * intent extra, and checks that it keeps its own child stack. Pushes go through the navigation
 * fragment or through a child already on its stack. The main looper is drained after each push so
 * the child transactions have run. The tests cover the top child's active state and visibility,
 * the host's action bar title, home and back popping children before the activity finishes, and
 * activity results reaching only the top child.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.TitledFragment;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NavigationFragmentTest {

    private SimpleFragmentActivity activity;
    private NavigationFragment navigation;
    private final TitledFragment first = TitledFragment.titled("First");
    private final TitledFragment second = TitledFragment.titled("Second");
    private final TitledFragment third = TitledFragment.titled("Third");

    @Before
    public void setUp() {
        // The activity builds its fragment from the class in frmtClzz; setup() takes it through
        // create, start and resume, so the navigation fragment is attached before any test runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("frmtClzz", NavigationFragment.class);
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // The cast holds because the current fragment is the instance the activity created from
        // frmtClzz.
        navigation = (NavigationFragment) activity.getCurrentFragment();
    }

    private void push(BaseFragment... fragments) {
        for (BaseFragment fragment : fragments) {
            navigation.pushFragment(fragment);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void childFragmentsStackWithTheTopOneActive() {
        push(first, second);
        // A child pushes its successor, and the push ends on the navigation fragment's stack,
        // which is why third's parent is navigation below.
        second.pushFragment(third);
        idle();

        assertSame(third, navigation.getCurrentFragment());
        assertSame(first, navigation.getFirstFragment());
        assertSame(navigation, third.getParentFragment());
        assertTrue(third.activeCount > 0);
        assertTrue(first.inactiveCount > 0 && second.inactiveCount > 0);
        // isFrVisible is true for the top child and false for the covered second.
        assertTrue(navigation.isFrVisible(third));
        assertFalse(navigation.isFrVisible(second));
        // The top child's title reaches the host activity's action bar, not just the navigation
        // fragment.
        assertEquals("Third", activity.getSupportActionBar().getTitle());

        third.popFragment(third);
        idle();
        assertSame(second, navigation.getCurrentFragment());

        push(third);
        navigation.popToFragment(first);
        idle();
        assertSame(first, navigation.getCurrentFragment());
        assertTrue(first.isAdded());

        push(second);
        // Showing first while second is on top attaches first but leaves second current.
        navigation.showFragment(first);
        idle();
        assertTrue(first.isAdded());
        assertSame(second, navigation.getCurrentFragment());
    }

    @Test
    public void homeAndBackPopThenFinish() {
        push(first, second, third);
        // Each home press pops one child: third goes and second is current.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertSame(second, navigation.getCurrentFragment());

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertSame(first, navigation.getCurrentFragment());
        assertFalse(activity.isFinishing());

        // With one child left, home finishes the activity; finishing shows at once, so no idle is
        // needed.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityResultsGoToTheTopChild() {
        // With no children yet, handleOnActivityResult returns false, reporting the result as not
        // taken.
        assertFalse(navigation.handleOnActivityResult(8, android.app.Activity.RESULT_OK, null));
        push(first, second);
        // Both onActivityResult and handleOnActivityResult hand the request code to the top child
        // only, and first keeps -1.
        navigation.onActivityResult(9, android.app.Activity.RESULT_OK, null);
        assertEquals(9, second.lastRequestCode);
        assertTrue(navigation.handleOnActivityResult(10, android.app.Activity.RESULT_OK, null));
        assertEquals(10, second.lastRequestCode);
        assertEquals(-1, first.lastRequestCode);
    }
}
