/*
 * Adapts a list of ListItem rows for a ListView in which each item reports its own view type and
 * builds its own row view, so section headers and ordinary items can mix in one list.
 */
package brarolor.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows section headers and items, each row built by its ListItem for its own view type.
 */
public class SectionListViewAdapter extends ArrayAdapter<ListItem> {

    public enum RowType {
        LIST_ITEM, HEADER_ITEM
    }

    private final LayoutInflater mInflater;

    public SectionListViewAdapter(Context context, List<ListItem> items) {
        // The resource id is 0 because getView is overridden and the rows come from the items, not
        // from a layout of the adapter.
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, one per RowType constant, so every ListItem.getViewType must return 0 or
        // 1.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(mInflater, convertView);
    }
}
