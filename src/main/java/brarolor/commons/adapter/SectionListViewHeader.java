package brarolor.commons.adapter;

import brarolor.commons.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Section title row. Its view type is the HEADER_ITEM ordinal, so reordering RowType changes the
 * value returned.
 */
public class SectionListViewHeader implements ListItem {
    String mHeaderTitle;

    public SectionListViewHeader(final String headerTitle) {
        mHeaderTitle = headerTitle;
    }
    
    public int getViewType() {
        return SectionListViewAdapter.RowType.HEADER_ITEM.ordinal();
    }
    
    public View getView(LayoutInflater inflater, View convertView) {
        // convertView is ignored, so a new header view is inflated on every call.
        // With a null root, the layout parameters on the layout's root element are not applied.
        View view = inflater.inflate(R.layout.section_listview_header, null);
        TextView headerTitle = (TextView) view.findViewById(R.id.separator);
        headerTitle.setText(mHeaderTitle);

        return view;
    }
    
    public String getData() {
        return mHeaderTitle;
    }
}
