/*
 * Feeds SectionListViewAdapter one header row and two item rows inside a real ListView. It checks
 * that each row is typed by its RowType ordinal and gets its own layout. It also checks that rows
 * are bound correctly whether their view is inflated fresh or handed back for reuse.
 */
package brarolor.commons.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import brarolor.commons.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionListViewAdapterTest {

    @Test
    public void headersAndItemsShowByTheirOwnViewType() {
        Context context = RuntimeEnvironment.getApplication();
        SectionListViewHeader fruit = new SectionListViewHeader("Fruit");
        // Apple carries a drawable and Pear carries none, so the thumbnail's visibility can be
        // checked both ways.
        List<ListItem> rows = List.of(fruit, new SectionListViewItem(new ColorDrawable(0xFF2E7D32), "Apple"),
                new SectionListViewItem(null, "Pear"));
        SectionListViewAdapter adapter = new SectionListViewAdapter(context, rows);
        ListView list = new ListView(context);
        list.setAdapter(adapter);

        // One view type per RowType lets the list recycle header and item views separately.
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(SectionListViewAdapter.RowType.HEADER_ITEM.ordinal(), adapter.getItemViewType(0));
        assertEquals(SectionListViewAdapter.RowType.LIST_ITEM.ordinal(), adapter.getItemViewType(1));
        assertEquals("Fruit", fruit.getData());
        // The item row returns null from getData, while the header returns its text.
        assertNull(rows.get(1).getData());

        View header = adapter.getView(0, null, list);
        assertEquals("Fruit", ((TextView) header.findViewById(R.id.separator)).getText().toString());

        View apple = adapter.getView(1, null, list);
        assertEquals("Apple", ((TextView) apple.findViewById(R.id.SectionListView_Title)).getText().toString());
        // With a drawable present, the thumbnail view is shown.
        assertEquals(View.VISIBLE, apple.findViewById(R.id.SectionListView_Thumbnail).getVisibility());

        // Passing apple's view for position 2 reuses it in place: same object, title rebound to
        // Pear, thumbnail set to GONE because Pear has no drawable.
        View pear = adapter.getView(2, apple, list);
        assertSame(apple, pear);
        assertEquals("Pear", ((TextView) pear.findViewById(R.id.SectionListView_Title)).getText().toString());
        assertEquals(View.GONE, pear.findViewById(R.id.SectionListView_Thumbnail).getVisibility());

        // Given a header's view for an item position, the adapter still returns a view with the
        // item title field, bound to Pear.
        View fromHeader = adapter.getView(2, header, list);
        assertEquals("Pear", ((TextView) fromHeader.findViewById(R.id.SectionListView_Title)).getText().toString());
    }
}
