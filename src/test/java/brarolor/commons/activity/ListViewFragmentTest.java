/*
 * Tests ListViewFragment with Names, a four-name list with a header and a toolbar view, and
 * SortableNames, which turns on reorder mode and drops the header. The file also holds helpers
 * shared with CursorListViewFragmentTest. show pushes a fragment onto a visible activity, and idle
 * steps the paused main looper and clock. drag and pull send synthetic touch streams, and settle
 * completes the refresh layout's animation. The tests cover long-press editing, checkbox and
 * single-choice selection, pull to refresh, and drag reorder and removal.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.R;
import brarolor.commons.adapter.ListViewAdapter;
import brarolor.commons.widget.DragSortListView;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewFragmentTest {

    /** A list of names as an app writes one: rows are plain text, ids are positions. */
    public static class NamesAdapter extends ListViewAdapter<String> {
        final List<String> names;

        NamesAdapter(Context context, List<String> names) {
            super(context);
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so selected id 1 is Bob and id 3 is Dee.
            return position;
        }

        @Override
        protected View getContentView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given and only creates a TextView otherwise.
            TextView text = convertView != null ? (TextView) convertView : new TextView(mContext);
            text.setText(names.get(position));
            return text;
        }
    }

    public static class Names extends ListViewFragment {
        final List<String> events = new ArrayList<String>();

        @Override
        protected ListViewAdapter getListViewAdapter(Context context) {
            return new NamesAdapter(context, new ArrayList<String>(List.of("Ann", "Bob", "Cid", "Dee")));
        }

        @Override
        protected boolean isEnabledLongPress() {
            return true;
        }

        @Override
        protected View getHeaderView(LayoutInflater inflater) {
            // The header takes list position 0, so list positions are adapter positions plus one.
            return new TextView(mContext);
        }

        @Override
        protected View getToolbarView(LayoutInflater inflater) {
            // The test expects this view to become the single child of mToolbarView.
            return new TextView(mContext);
        }

        @Override
        public void onRefresh() {
            events.add("refresh");
        }

        @Override
        protected void swapItem(int from, int to) {
            events.add("swap " + from + " " + to);
        }

        @Override
        protected void removeItemAtIndex(int which) {
            events.add("remove " + which);
        }
    }

    public static class SortableNames extends Names {
        @Override
        protected ListViewAdapter getListViewAdapter(Context context) {
            // The same four names as Names, with reorder mode switched on for the drag test.
            ListViewAdapter adapter = super.getListViewAdapter(context);
            adapter.mEnableReorderMode = true;
            return adapter;
        }

        @Override
        protected boolean enableReorderListView() {
            return true;
        }

        @Override
        protected View getHeaderView(LayoutInflater inflater) {
            // With no header, list child 0 is the first name, whose drag handle the test grabs.
            return null;
        }
    }

    static <F extends BaseFragment> F show(F fragment) {
        // visible() attaches the window, so rows are measured and laid out with real sizes and
        // window positions, which drag needs.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().visible().get();
        activity.pushFragment(fragment);
        idle(0);
        return fragment;
    }

    /**
     * Runs what falls due within millis. A runnable that posts itself again at once would keep
     * idleFor from returning, so at most 10000 runs are made.
     */
    static void idle(int millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (int run = 0; run < 10000; run++) {
            // A result of 0 is taken to mean nothing is queued.
            long next = looper.getNextScheduledTaskTime().toMillis();
            // Stops when nothing is queued or the next task falls due after end.
            if (next == 0 || next > end) {
                break;
            }
            // Runs a single task, so the cap counts every run.
            looper.runOneTask();
        }
        // Moves the clock the rest of the way to end. For example, idle(1000) at uptime 5000 with
        // nothing queued advances the clock to 6000, so time-based animations see the full span.
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** A finger pulls the view down through its middle from y1 to y2. */
    static void pull(View view, float y1, float y2) {
        // Uses the horizontal centre of the view.
        drag(view, view.getWidth() / 2f, y1, y2);
    }

    /** A finger drags straight down from (x, y1) to (x, y2) on the view. */
    static void drag(View view, float x, float y1, float y2) {
        long down = SystemClock.uptimeMillis();
        // After a down at y1, ten moves take equal steps stamped 20 ms apart, then an up at 220
        // ms. For y1 10 and y2 400 the moves land at 49, 88 and so on up to 400. The clock itself
        // is not advanced during the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y1, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x, y1 + (y2 - y1) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y2, 0));
        // The gesture's animations and callbacks only run once the looper is stepped afterwards.
        settle(view);
    }

    /**
     * Robolectric runs view animations but never calls View.onAnimationEnd, through which
     * SwipeRefreshLayout reports a refresh once its spinner is in place; this makes that call.
     */
    static void settle(View view) {
        // One second of looper time lets the animations the gesture started run to their end.
        idle(1000);
        if (view instanceof android.support.v4.widget.SwipeRefreshLayout) {
            ViewGroup layout = (ViewGroup) view;
            for (int i = 0; i < layout.getChildCount(); i++) {
                // The spinner child is matched by simple class name, and its onAnimationEnd is
                // reached by reflection because it is not public API.
                if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                    ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
                }
            }
        }
    }

    @Test
    public void aLongPressEntersEditModeAndSelectsTheRow() {
        Names names = show(new Names());
        ListView list = names.mListView;
        // One header, one toolbar child, and the empty view's default text.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, names.mToolbarView.getChildCount());
        assertEquals("No results", names.mEmptyView.getText().toString());

        // List position 2 is Bob (id 1) because of the header; the long press turns on editing and
        // selects him.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 1);
        assertTrue(names.isEditing());
        assertEquals(List.of(1L), names.mAdapter.getSelectedItemIds());
        assertEquals(List.of("Bob"), names.mAdapter.getSelectedItems());

        // A second long press, on Dee, still leaves one selected item; the test does not check
        // which.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        assertEquals(1, names.mAdapter.numberOfSelectedItems());

        names.setEditing(false);
        assertEquals(0, names.mAdapter.numberOfSelectedItems());
    }

    @Test
    public void checkboxesSelectAllOrOne() {
        Names names = show(new Names());
        ListViewAdapter adapter = names.mAdapter;
        names.setEditing(true);
        // getView takes adapter position 1, Bob; in editing mode the checkbox is visible, and each
        // click toggles his selection.
        View row = adapter.getView(1, null, names.mListView);
        CheckBox box = (CheckBox) row.findViewById(R.id.ListViewFragment_CheckBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        assertEquals(List.of(1L), adapter.getSelectedItemIds());
        box.performClick();
        assertEquals(List.of(), adapter.getSelectedItemIds());

        adapter.toggleSelectAll();
        assertTrue(adapter.isSelectedAll());
        assertEquals(4, adapter.numberOfSelectedItems());
        adapter.toggleSelectAll();
        assertEquals(0, adapter.numberOfSelectedItems());

        // In single-choice mode, selecting 3 after 0 leaves only Dee, and selectAllItems leaves
        // that unchanged. Clicking Bob's box then replaces Dee with Bob.
        adapter.mChoiceMode = ListView.CHOICE_MODE_SINGLE;
        adapter.toggleSelectionOnItemPosition(0);
        adapter.toggleSelectionOnItemPosition(3);
        assertEquals(List.of(3L), adapter.getSelectedItemIds());
        assertEquals(List.of("Dee"), adapter.getSelectedItems());
        adapter.selectAllItems();
        assertEquals(List.of(3L), adapter.getSelectedItemIds());
        box.performClick();
        assertEquals(List.of("Bob"), adapter.getSelectedItems());
    }

    @Test
    public void pullingTheListDownRefreshes() {
        Names names = show(new Names());
        // The pull from y 10 to 400 through the middle of the refresh layout reaches onRefresh
        // once settle has completed the spinner animation.
        pull(names.mSwipeRefreshLayout, 10, 400);
        assertEquals(List.of("refresh"), names.events);
    }

    @Test
    public void inTheSortableListARowDragDropsInsteadOfRefreshing() {
        SortableNames names = show(new SortableNames());
        DragSortListView list = (DragSortListView) names.mListView;
        names.setEditing(true);
        idle(0);
        View handle = list.getChildAt(0).findViewById(R.id.ListViewFragment_DragHandleView);
        assertEquals(View.VISIBLE, handle.getVisibility());
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        // The row height aims the drag 2.5 rows below the first handle's centre, which the test
        // expects to move row 0 to index 2.
        int rowHeight = list.getChildAt(0).getHeight();

        drag(list.getRootView(), x, y, y + rowHeight * 2.5f);
        // A drag on a handle must not start a refresh.
        assertFalse(names.mSwipeRefreshLayout.isRefreshing());
        assertEquals(List.of("swap 0 2"), names.events);

        // Removal animates, so 2000 ms of looper time runs before the pull; events then show the
        // removal before the refresh.
        list.removeItem(1);
        idle(2000);
        pull(names.mSwipeRefreshLayout, 10, 400);
        assertEquals(List.of("swap 0 2", "remove 1", "refresh"), names.events);
    }
}
