/*
 * Drives a NavigationActivity under Robolectric through its fragment stack. Each push and pop is
 * followed by draining the main looper, so the fragment transactions the activity posts have run
 * before the asserts. The tests check which fragment is on top and which are still attached. They
 * also check the active and inactive counters TitledFragment keeps, the action bar title, and how
 * home, back and activity results are routed. JUnit builds a new test instance per method, so the
 * three TitledFragment fields and the activity from setUp are fresh in every test.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.TitledFragment;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    private NavigationActivity activity;
    private final TitledFragment first = TitledFragment.titled("First");
    private final TitledFragment second = TitledFragment.titled("Second");
    private final TitledFragment third = TitledFragment.titled("Third");

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(NavigationActivity.class);
    }

    /**
     * Idles after every single push rather than once at the end, so each push's transaction has
     * run before the next fragment is pushed on top of it.
     */
    private void push(BaseFragment... fragments) {
        for (BaseFragment fragment : fragments) {
            activity.pushFragment(fragment);
            idle();
        }
    }

    /**
     * Runs every message queued on the main looper; without it, transactions committed
     * asynchronously would not have happened yet when the asserts read the stack.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedFragmentsStackWithTheTopOneActive() {
        push(first, second, third);

        assertSame(third, activity.getCurrentFragment());
        assertSame(first, activity.getFirstFragment());
        // The top fragment has been told at least once that it is active, and both covered
        // fragments at least once that they are inactive.
        assertTrue(third.activeCount > 0);
        assertTrue(first.inactiveCount > 0 && second.inactiveCount > 0);
        // Only the top fragment stays added: the covered second fragment is no longer attached,
        // not merely hidden.
        assertTrue(third.isAdded());
        assertFalse(second.isAdded());
        assertEquals("Third", activity.getActivityTitle());

        // Popping the top makes second current again and re-attaches it, as the isAdded check
        // below shows.
        activity.popFragment(third);
        idle();
        assertSame(second, activity.getCurrentFragment());
        assertTrue(second.isAdded());

        push(third);
        // The stack is first, second, third again; popping to first removes both above it, leaving
        // mChildFragments with exactly one entry.
        activity.popToFragment(first);
        idle();
        assertSame(first, activity.getCurrentFragment());
        assertEquals(1, activity.mChildFragments.size());
    }

    @Test
    public void popAndShowIgnoreFragmentsOffTheStack() {
        push(first, second);
        // third was never pushed, so popping it, popping to null and showing it must all leave the
        // two-entry stack as it was.
        activity.popFragment(third);
        activity.popToFragment(null);
        activity.showFragment(third);
        idle();
        assertEquals(2, activity.mChildFragments.size());

        // Showing a fragment that sits below the top attaches it without making it current; second
        // stays on top.
        activity.showFragment(first);
        idle();
        assertTrue(first.isAdded());
        assertSame(second, activity.getCurrentFragment());
    }

    @Test
    public void homeAndBackPopThenFinish() {
        push(first, second);
        // The home item pops one level while more than one fragment is stacked, and the activity
        // keeps running.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertSame(first, activity.getCurrentFragment());
        assertFalse(activity.isFinishing());

        push(second);
        // The back key's key-up pops the same way home does.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertSame(first, activity.getCurrentFragment());

        // With only first left, back finishes the activity instead of emptying the stack;
        // finishing shows at once, so no idle is needed.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityResultsGoToTheTopFragment() {
        push(first, second);
        // The result reaches only the top fragment; first keeps the -1 it starts with.
        activity.onActivityResult(7, android.app.Activity.RESULT_OK, null);
        assertEquals(7, second.lastRequestCode);
        assertEquals(-1, first.lastRequestCode);
    }

    @Test
    public void aTopLevelFragmentHandsPushAndPopToTheActivity() {
        push(first);
        // A fragment hosted by the activity forwards pushFragment to it, so second lands on the
        // activity's own stack.
        first.pushFragment(second);
        idle();
        assertSame(second, activity.getCurrentFragment());

        second.popFragment(second);
        idle();
        assertSame(first, activity.getCurrentFragment());

        first.pushFragment(second);
        idle();
        // Passing false as the second argument still brings first back to the top in this case.
        second.popFragment(second, false);
        idle();
        assertSame(first, activity.getCurrentFragment());

        push(second, third);
        // popToFragment called on the top fragment with true clears both second and third and
        // leaves first current.
        third.popToFragment(first, true);
        idle();
        assertSame(first, activity.getCurrentFragment());
    }
}
