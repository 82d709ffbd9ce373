/*
 * Contract for a list row that reports its view type, builds its view and exposes its data.
 */
package brarolor.commons.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ListItem
{
    public int getViewType();
    public View getView(LayoutInflater inflater, View convertView);
    public Object getData();
}
