/*
 * Callback the list adapter calls each time its selection changes.
 */
package brarolor.commons.adapter;

public interface ListViewAdapterCallback {
	public void selectionChanged();
}
