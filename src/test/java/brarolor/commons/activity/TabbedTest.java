/*
 * Exercises TabbedActivity and TabbedFragment with three TitledFragment pages, added the first
 * time getFragmentAdapter fills an empty adapter. Subclasses inject the pages and, for Lines,
 * choose the indicator style before onCreate runs. Tests tap tab views or set the indicator's
 * item, drain the main looper, and check the pager position, the selected tab and the action bar
 * title, which follows the current page. Other tests cover home and activity results offered to
 * pages, a tabbed fragment hosted in SimpleFragmentActivity, and one pushed onto a
 * NavigationActivity stack.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.TitledFragment;
import brarolor.commons.adapter.FragmentPagerAdapter;
import brarolor.commons.widget.PageIndicatorStyle;
import brarolor.viewpagerindicator.LinePageIndicator;
import brarolor.viewpagerindicator.TabPageIndicator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TabbedTest {

    /**
     * Adds pages only to an empty adapter, so calling getFragmentAdapter again on an adapter
     * already holding One, Two and Three leaves its count at 3 instead of 6.
     */
    static void addPages(FragmentPagerAdapter adapter) {
        if (adapter.getCount() == 0) {
            adapter.addFragment(TitledFragment.titled("One"));
            adapter.addFragment(TitledFragment.titled("Two"));
            adapter.addFragment(TitledFragment.titled("Three"));
        }
    }

    public static class Tabs extends TabbedActivity {
        @Override
        public FragmentPagerAdapter getFragmentAdapter() {
            // Fills whatever adapter the base class returns before handing it back, so every
            // caller of getFragmentAdapter sees the three pages.
            FragmentPagerAdapter adapter = super.getFragmentAdapter();
            addPages(adapter);
            return adapter;
        }
    }

    public static class Lines extends Tabs {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Assigned before super.onCreate so the base class already sees Line while it runs;
            // the test below expects a LinePageIndicator as the result.
            mIndicatorStyle = PageIndicatorStyle.Line;
            super.onCreate(savedInstanceState);
        }
    }

    public static class TabsFragment extends TabbedFragment {
        @Override
        public FragmentPagerAdapter getFragmentAdapter() {
            FragmentPagerAdapter adapter = super.getFragmentAdapter();
            addPages(adapter);
            return adapter;
        }

        @Override
        public String getTitle() {
            // The fragment's title is its current page's title, which is how the host's action bar
            // ends up showing a page name.
            return getCurrentFragment().getTitle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView tab(TabPageIndicator indicator, int index) {
        // The indicator's first child holds the row of tab views; tab i is that row's i-th child,
        // read as a TextView for its label.
        return (TextView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void tabsCarryThePageTitlesAndATapSelectsItsPage() {
        Tabs activity = Robolectric.setupActivity(Tabs.class);
        TabPageIndicator indicator = (TabPageIndicator) activity.mIndicator;
        assertEquals("Two", tab(indicator, 1).getText().toString());

        // Clicking the third tab moves the pager to item 2, selects that tab and, once the looper
        // has run, puts Three in the action bar.
        tab(indicator, 2).performClick();
        idle();
        assertEquals(2, activity.mViewPager.getCurrentItem());
        assertTrue(tab(indicator, 2).isSelected());
        assertEquals("Three", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theLineIndicatorSelectsPagesToo() {
        Lines activity = Robolectric.setupActivity(Lines.class);
        assertTrue(activity.mIndicator instanceof LinePageIndicator);
        // Setting the item on the line indicator changes the page just as a tab tap does, so the
        // title becomes Two.
        activity.mIndicator.setCurrentItem(1);
        idle();
        assertEquals("Two", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void homeHandledByThePageEndsThere() {
        Tabs activity = Robolectric.setupActivity(Tabs.class);
        ((TitledFragment) activity.getCurrentFragment()).handlesHome = true;
        // onOptionsItemSelected returns true when the current page handles home itself.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    public void resultsAreOfferedToThePagesInTurn() {
        Tabs activity = Robolectric.setupActivity(Tabs.class);
        TitledFragment one = (TitledFragment) activity.mFragmentPagerAdapter.getItem(0);
        // With handlesResults false, page one still records the request code and the result moves
        // on to page two; page two takes it, so page three keeps -1.
        one.handlesResults = false;
        activity.onActivityResult(4, android.app.Activity.RESULT_OK, null);
        assertEquals(4, one.lastRequestCode);
        assertEquals(4, ((TitledFragment) activity.mFragmentPagerAdapter.getItem(1)).lastRequestCode);
        assertEquals(-1, ((TitledFragment) activity.mFragmentPagerAdapter.getItem(2)).lastRequestCode);
    }

    @Test
    public void aTabbedFragmentHoldsItsPagesAsChildren() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("frmtClzz", TabsFragment.class);
        // Here the tabbed fragment is the hosted fragment, so its pages become its child
        // fragments.
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        TabsFragment fragment = (TabsFragment) activity.getCurrentFragment();
        TabPageIndicator indicator = (TabPageIndicator) fragment.mIndicator;
        assertEquals("One", tab(indicator, 0).getText().toString());

        tab(indicator, 1).performClick();
        idle();
        TitledFragment two = (TitledFragment) fragment.getCurrentFragment();
        assertEquals("Two", two.getTitle());
        // The page's parent is the tabbed fragment, and its title reaches the activity's bar
        // through the getTitle override above.
        assertEquals(fragment, two.getParentFragment());
        assertEquals("Two", activity.getSupportActionBar().getTitle());

        // onActive on the tabbed fragment makes the current page active and the other pages
        // inactive, as page zero's inactive count shows.
        fragment.onActive();
        assertTrue(two.activeCount > 0);
        assertTrue(((TitledFragment) fragment.mFragmentPagerAdapter.getItem(0)).inactiveCount > 0);
        // A result given to the tabbed fragment goes to its current page, and the true return says
        // it was taken.
        assertTrue(fragment.handleOnActivityResult(6, android.app.Activity.RESULT_OK, null));
        assertEquals(6, two.lastRequestCode);
    }

    @Test
    public void aTabbedFragmentPushedOnANavigationStackOpensWithItsPages() {
        NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
        TitledFragment list = TitledFragment.titled("List");
        activity.pushFragment(list);
        idle();
        TabsFragment tabs = new TabsFragment();
        // The list fragment pushes the tabbed fragment, which goes onto the activity's stack and
        // becomes current.
        list.pushFragment(tabs);
        idle();
        assertEquals(tabs, activity.getCurrentFragment());
        assertEquals("Two", tab((TabPageIndicator) tabs.mIndicator, 1).getText().toString());
        // A freshly pushed tabbed fragment opens on page zero, visible, and its title One is what
        // the bar shows, while the list behind it has been made inactive.
        assertEquals("One", tabs.getCurrentFragment().getTitle());
        assertTrue(tabs.getCurrentFragment().isVisible());
        assertTrue(list.inactiveCount > 0);
        assertEquals("One", activity.getSupportActionBar().getTitle());
    }
}
