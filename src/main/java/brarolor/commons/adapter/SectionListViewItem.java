/*
 * Describes one list row with an optional thumbnail drawable and a title, and reports the
 * LIST_ITEM row type's ordinal as its view type. getView reuses the given convertView when it
 * holds both the thumbnail and title views, otherwise inflates a fresh row, then fills it in; a
 * null drawable hides the thumbnail. getData carries no payload and returns null.
 */
package brarolor.commons.adapter;

import brarolor.commons.R;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SectionListViewItem implements ListItem {
    private final String mTitle;
    private final Drawable mThumbnail;

    public SectionListViewItem(final Drawable thumbnail, final String title) {
        mThumbnail = thumbnail;
        mTitle = title;
    }
    
    public int getViewType() {
        return SectionListViewAdapter.RowType.LIST_ITEM.ordinal();
    }
    
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.section_listview_item, null);
        } else {
            view = convertView;
        }

        ImageView thumbnail = (ImageView) view.findViewById(R.id.SectionListView_Thumbnail);
        TextView text = (TextView) view.findViewById(R.id.SectionListView_Title);
        // A recycled view from a different layout lacks these ids, so a fresh row is inflated in
        // its place.
        if ((thumbnail == null) || (text == null)) {
            view = inflater.inflate(R.layout.section_listview_item, null);
            thumbnail = (ImageView) view.findViewById(R.id.SectionListView_Thumbnail);
            text = (TextView) view.findViewById(R.id.SectionListView_Title);
        }
        if (mThumbnail != null) {
            thumbnail.setImageDrawable(mThumbnail);
            thumbnail.setVisibility(View.VISIBLE);
        } else
            thumbnail.setVisibility(View.GONE);
        text.setText(mTitle);

        return view;
    }
    
    public Object getData() {
        return null;
    }
}
