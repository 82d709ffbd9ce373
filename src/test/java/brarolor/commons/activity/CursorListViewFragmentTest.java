/*
 * Tests CursorListViewFragment with Cities, whose adapter wraps a three-row MatrixCursor, and
 * reuses show, pull, drag and idle from ListViewFragmentTest. The first test checks that a long
 * press turns on editing, after which taps and checkboxes change the selection instead of opening
 * rows. It also checks that selections come back as the cursor's _id values. The second test
 * builds the sortable variant, with reorder mode on and no header, and checks pull to refresh, a
 * handle drag that reports a swap, and an animated removal.
 */
package brarolor.commons.activity;

import static brarolor.commons.activity.ListViewFragmentTest.drag;
import static brarolor.commons.activity.ListViewFragmentTest.idle;
import static brarolor.commons.activity.ListViewFragmentTest.pull;
import static brarolor.commons.activity.ListViewFragmentTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brarolor.commons.R;
import brarolor.commons.adapter.ListViewCursorAdapter;
import brarolor.commons.widget.DragSortListView;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CursorListViewFragmentTest {

    /** Rows of a cursor with ids 10, 20, 30, shown as their names, under a header unless sortable. */
    public static class Cities extends CursorListViewFragment {
        /**
         * Callbacks append here in order, so tests compare the whole history.
         */
        final List<String> events = new ArrayList<String>();
        boolean sortable;

        @Override
        protected ListViewCursorAdapter getListViewAdapter(Context context) {
            // The _id column supplies the item ids the adapter reports: 10, 20 and 30 for
            // positions 0, 1 and 2.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
            cursor.addRow(new Object[] {10, "Oslo"});
            cursor.addRow(new Object[] {20, "Rome"});
            cursor.addRow(new Object[] {30, "Lima"});
            ListViewCursorAdapter<Cursor> adapter = new ListViewCursorAdapter<Cursor>(context, cursor) {
                @Override
                protected View getContentView(int position, View convertView, ViewGroup parent) {
                    TextView text = convertView != null ? (TextView) convertView : new TextView(mContext);
                    // Moves the cursor to the row before reading column 1, the name.
                    getCursor().moveToPosition(position);
                    text.setText(getCursor().getString(1));
                    return text;
                }
            };
            // Reorder mode on the adapter follows sortable, as enableReorderListView does, so both
            // sides of the drag support are on or off together.
            adapter.mEnableReorderMode = sortable;
            return adapter;
        }

        @Override
        protected boolean isEnabledLongPress() {
            return true;
        }

        @Override
        protected View getHeaderView(LayoutInflater inflater) {
            // With the header at list position 0, list position 1 is Oslo (id 10) and position 3
            // is Lima (id 30); the sortable variant has no header, so list and adapter positions
            // match.
            return sortable ? null : new TextView(mContext);
        }

        @Override
        protected boolean enableReorderListView() {
            return sortable;
        }

        @Override
        protected void handleOnItemClick(AdapterView<?> av, View v, int pos, long id) {
            events.add("open " + id);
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
        protected void removeItemAtIndex(int index) {
            events.add("remove " + index);
        }
    }

    @Test
    public void aLongPressEntersEditModeWhereTapsSelect() {
        Cities cities = show(new Cities());
        ListView list = cities.mListView;
        assertEquals(3, cities.mAdapter.getCount());
        // handleOnItemClick records the id argument it receives, so "open 20" comes from the id
        // passed here.
        list.performItemClick(null, 1, 20);
        assertEquals(List.of("open 20"), cities.events);

        // A long press at list position 1, Oslo with id 10, starts editing and selects that row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 10);
        assertTrue(cities.isEditing());
        // While editing, a tap on Lima selects it instead of reaching handleOnItemClick, so events
        // keep only the earlier entry.
        list.performItemClick(null, 3, 30);
        assertEquals(List.of(10L, 30L), cities.mAdapter.getSelectedItemIds());
        assertEquals(List.of("open 20"), cities.events);

        // getView takes adapter positions, which skip the header: 2 is Lima, so its checkbox
        // deselects id 30 and leaves 10.
        View row = cities.mAdapter.getView(2, null, list);
        ((CheckBox) row.findViewById(R.id.ListViewFragment_CheckBox)).performClick();
        assertEquals(List.of(10L), cities.mAdapter.getSelectedItemIds());
        // With only one row selected, toggleSelectAll selects all three; getPositionForItemId maps
        // id 20 back to adapter position 1.
        cities.mAdapter.toggleSelectAll();
        assertTrue(cities.mAdapter.isSelectedAll());
        assertEquals(List.of(10L, 20L, 30L), cities.mAdapter.getSelectedItemIds());
        assertEquals(1, cities.mAdapter.getPositionForItemId(20));

        // Leaving editing clears the selection.
        cities.setEditing(false);
        assertEquals(0, cities.mAdapter.numberOfSelectedItems());

        cities.setEditing(true);
        // In single-choice mode, checking Lima after Oslo leaves only Lima, and toggling position
        // 1 then replaces it with Rome.
        cities.mAdapter.mChoiceMode = ListView.CHOICE_MODE_SINGLE;
        ((CheckBox) cities.mAdapter.getView(0, null, list).findViewById(R.id.ListViewFragment_CheckBox)).performClick();
        ((CheckBox) cities.mAdapter.getView(2, null, list).findViewById(R.id.ListViewFragment_CheckBox)).performClick();
        assertEquals(List.of(30L), cities.mAdapter.getSelectedItemIds());
        assertEquals(List.of(2), cities.mAdapter.getSelectedItemPositions());
        cities.mAdapter.toggleSelectionOnItemPosition(1);
        assertEquals(List.of(1), cities.mAdapter.getSelectedItemPositions());
    }

    @Test
    public void pullingRefreshesAndADragDropsOrRemoves() {
        Cities cities = new Cities();
        cities.sortable = true;
        show(cities);
        pull(cities.mSwipeRefreshLayout, 10, 400);
        assertEquals(List.of("refresh"), cities.events);

        cities.setEditing(true);
        // Lets the rows lay out with their handles showing before their window position is read.
        idle(0);
        View handle = cities.mListView.getChildAt(0).findViewById(R.id.ListViewFragment_DragHandleView);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        // Window coordinates match the root view that drag dispatches to. The finger starts at the
        // centre of the first handle and moves 1.5 handle heights down, which the test expects to
        // drop row 0 at index 1.
        float y = at[1] + handle.getHeight() / 2f;
        drag(handle.getRootView(), at[0] + handle.getWidth() / 2f, y, y + handle.getHeight() * 1.5f);
        assertEquals(List.of("refresh", "swap 0 1"), cities.events);

        ((DragSortListView) cities.mListView).removeItem(2);
        // removeItem animates, and 2000 ms of looper time lets it finish so removeItemAtIndex
        // reports index 2.
        idle(2000);
        assertEquals(List.of("refresh", "swap 0 1", "remove 2"), cities.events);
    }
}
