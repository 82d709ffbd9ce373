/*
 * Checks the package's FragmentStatePagerAdapter and FragmentPagerAdapter, whose pages can be
 * added and removed while a ViewPager shows them. A NavigationActivity supplies the fragment
 * manager and the window, and pagerWith replaces its content with a bare ViewPager. Counts and
 * titles are read straight from the adapters. For FragmentPagerAdapter the tests also notify the
 * pager, move it and drain the main looper, then check which page fragments are actually visible.
 */
package brarolor.commons.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.TitledFragment;
import brarolor.commons.activity.NavigationActivity;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerAdaptersTest {

    private NavigationActivity activity;
    private final TitledFragment first = TitledFragment.titled("First");
    private final TitledFragment second = TitledFragment.titled("Second");
    private final TitledFragment third = TitledFragment.titled("Third");

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(NavigationActivity.class);
    }

    private ViewPager pagerWith(PagerAdapter adapter) {
        // An id is set because fragment pager adapters attach page fragments to the pager's view
        // by its id; the value only needs to differ from the content frame's.
        ViewPager pager = new ViewPager(activity);
        pager.setId(android.R.id.content + 1);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        return pager;
    }

    @Test
    public void statePagesAreAddedAndRemovedAtRunTime() {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(manager);
        ViewPager pager = pagerWith(adapter);
        adapter.addFragment(first);
        adapter.addFragment(second);
        adapter.addFragment(third);
        // The count is read through the pager, which holds this same adapter.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Second", adapter.getPageTitle(1));

        // Removing second shifts third down to position 1 and its title with it.
        adapter.removeFragment(second);
        assertEquals(2, adapter.getCount());
        assertSame(third, adapter.getItem(1));
        assertEquals("Third", adapter.getPageTitle(1));
        // A position past the end yields an empty title rather than an exception.
        assertEquals("", adapter.getPageTitle(2));
        // A fragment the adapter no longer holds reports POSITION_NONE, which is what tells a
        // ViewPager to drop that page.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(second));
    }

    @Test
    public void everyHeldStatePageKeepsItsPosition() {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(activity.getSupportFragmentManager());
        adapter.addFragment(first);
        adapter.addFragment(second);
        // Held pages report POSITION_UNCHANGED wherever they sit, so the pager tears down only
        // removed pages.
        assertEquals(PagerAdapter.POSITION_UNCHANGED, adapter.getItemPosition(first));
        assertEquals(PagerAdapter.POSITION_UNCHANGED, adapter.getItemPosition(second));
    }

    @Test
    public void aRemovedPageLeavesThePagerAndTheNextPagesMoveUp() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(activity.getSupportFragmentManager());
        ViewPager pager = pagerWith(adapter);
        adapter.addFragment(first);
        adapter.addFragment(second);
        adapter.addFragment(third);
        // Pages are created and attached only after the pager is notified and the looper runs;
        // second is visible because the pager keeps the neighbour of item 0 alive.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isVisible());

        adapter.removeFragment(second);
        // The second removal of an absent page changes nothing, and the count stays 2.
        adapter.removeFragment(second);
        adapter.notifyDataSetChanged();
        // Moving to item 1 now shows third, while second, reported as POSITION_NONE, is no longer
        // visible.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        assertEquals("Third", adapter.getPageTitle(1));
        assertTrue(third.isVisible());
        assertFalse(second.isVisible());
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(second));

        TitledFragment fourth = TitledFragment.titled("Fourth");
        // A page added after a removal lands at the end, index 2, and shows once the pager moves
        // there.
        adapter.addFragment(fourth);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fourth", adapter.getPageTitle(2));
        assertTrue(fourth.isVisible());
    }
}
