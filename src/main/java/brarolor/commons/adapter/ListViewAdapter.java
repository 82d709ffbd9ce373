/*
 * A base list adapter that wraps each row's content, built by a subclass in getContentView, in a
 * shared row layout holding a checkbox and a drag handle, and that tracks which rows are selected.
 * Selection is held in two lists, one of item ids and one of positions. The checkbox listener, the
 * toggle methods and select or deselect all each update both lists, refresh the rows and then call
 * selectionChanged, which passes the change on to the optional callback. mEditing,
 * mEnableSelectionMode and mEnableReorderMode, together with the can*RowAtPosition hooks, decide
 * which controls each row shows.
 */
package brarolor.commons.adapter;

import brarolor.commons.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListViewAdapter<ItemClass> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Ids are what checkboxes are restored from; positions are what getSelectedItems reads.
	 */
	protected List<Long> mSelectedItemIds = new ArrayList<Long>();
	protected List<Integer> mSelectedItemPositions = new ArrayList<Integer>();

	/**
	 * getView and select or deselect all read these flags, so the rows only reflect a change after
	 * the next refresh.
	 */
	public boolean mEditing, mEnableSelectionMode, mEnableReorderMode;
	/**
	 * Compared only with ListView.CHOICE_MODE_SINGLE; any other value allows several selected
	 * rows.
	 */
	public int mChoiceMode;
	private boolean mSelectedAll;
	public ListViewAdapterCallback mListViewAdapterCallback;

	/**
	 * Relies on the position that getView stores in the checkbox tag.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// toggle item in list
			int position = (Integer) buttonView.getTag();

			// The position is toggled whatever isChecked says, before the id is checked.
			if(mSelectedItemPositions.contains(position)) {
				mSelectedItemPositions.remove(Integer.valueOf(position));
			}
			else {
				mSelectedItemPositions.add(position);
			}
						
			long itemId = getItemId(position);
			// For a negative id, only the position changes: ids, mSelectedAll, the refresh and the
			// callback are all skipped.
			if (itemId < 0) {
				return;
			}

			if (isChecked) {
				if (!mSelectedItemIds.contains(itemId)) {
					// In single choice mode at most one id and its position stay selected.
					if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
						mSelectedItemIds.clear();
						// retainAll with a one-element set leaves at most this position selected.
						mSelectedItemPositions.retainAll(Collections.singleton(position));
					}
					mSelectedItemIds.add(itemId);
				}
			} else {
				mSelectedItemIds.remove((Long) itemId);
			}

			// Compares the id count with the row count: for example, 3 ids across 3 rows gives
			// true.
			mSelectedAll = mSelectedItemIds.size() == getCount();

			notifyDataSetChanged();
			
			selectionChanged();
		}
	};

	public ListViewAdapter(Context context) {
		mContext = context;
	}

	public ListViewAdapter(Context context, ListViewAdapterCallback listViewAdapterCallback) {
		mContext = context;
		mListViewAdapterCallback = listViewAdapterCallback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_view_item, parent, false);
			
			viewHolder.mLeftCheckBox = (CheckBox) convertView.findViewById(R.id.ListViewFragment_CheckBox);
			viewHolder.mReorderButton = convertView.findViewById(R.id.ListViewFragment_DragHandleView);

			RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.ListViewFragment_Container);
			viewHolder.mContentViewContainer = container;

			// The holder is new here, so the content view passed in is null.
			View contentView = getContentView(position, viewHolder.mContentView, viewHolder.mContentViewContainer);
			viewHolder.mContentViewContainer.removeAllViews();
			viewHolder.mContentViewContainer.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			viewHolder.mContentView = contentView;
			viewHolder.mContentViewContainer = container;

			convertView.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		////////// Assign current properties to view according to data/////////
		if (viewHolder.mContentView == null) {
			View contentView = getContentView(position, viewHolder.mContentView, viewHolder.mContentViewContainer);
			viewHolder.mContentViewContainer.removeAllViews();
			viewHolder.mContentViewContainer.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			viewHolder.mContentView = contentView;
		} else {
			// The subclass may return the same view or a new one; it is only swapped into the
			// container when it differs from the current child.
			View contentView = getContentView(position, viewHolder.mContentView, viewHolder.mContentViewContainer);
			if (viewHolder.mContentViewContainer.getChildCount() == 0
					|| viewHolder.mContentViewContainer.getChildAt(0) != contentView) {
				viewHolder.mContentViewContainer.removeAllViews();
				viewHolder.mContentViewContainer.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				
			}
			viewHolder.mContentView = contentView;
		}

		boolean showCheckbox = (mEnableSelectionMode && canSelectRowAtPosition(position))
				|| (mEditing && canEditRowAtPosition(position));
		// Tells the shared listener which row this checkbox belongs to.
		viewHolder.mLeftCheckBox.setTag(position);
		viewHolder.mLeftCheckBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);

		if (showCheckbox) {
			// The listener is removed while restoring the checked state, so setChecked cannot fire
			// a toggle and change the selection.
			viewHolder.mLeftCheckBox.setOnCheckedChangeListener(null);
			viewHolder.mLeftCheckBox.setChecked(mSelectedItemIds.contains(getItemId(position)));
			viewHolder.mLeftCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		}

		// The drag handle shows only while editing with reorder enabled and the row is movable.
		viewHolder.mReorderButton.setVisibility((!mEditing || !mEnableReorderMode || !canMoveRowAtPosition(position)) ? View.GONE
				: View.VISIBLE);

		return convertView;
	}

	/**
	 * Receives the content view the row held before (null for a new row) and the container it goes
	 * into.
	 */
	protected abstract View getContentView(int position, View convertView, ViewGroup parent);

	public void toggleSelectionOnItemPosition(int position) {
		////////// Update status of check box for selected item /////////
		if(mSelectedItemPositions.contains(position)) {
			mSelectedItemPositions.remove(Integer.valueOf(position));
		}
		else {
			mSelectedItemPositions.add(position);
		}
			
		// Unlike the checkbox listener, a negative id is still added or removed here.
		long itemId = getItemId(position) ;
		if (!mSelectedItemIds.contains(itemId)) {
			if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
				mSelectedItemIds.clear();
				mSelectedItemPositions.retainAll(Collections.singleton(position));
			}
			mSelectedItemIds.add(itemId);
		} else {
			mSelectedItemIds.remove((Long) itemId);
		}
		
		mSelectedAll = (mSelectedItemIds.size() == getCount());

		notifyDataSetChanged();
		
		selectionChanged();
	}
	
	public void toggleSelectionOnItem(ItemClass item) {
		// Every position whose item equals the argument is toggled, so duplicates each flip;
		// getItem must not return null.
		for(int i=0; i<getCount(); i++) {
			@SuppressWarnings("unchecked")
			ItemClass itemInPosition = (ItemClass) getItem(i);
			if(itemInPosition.equals(item)) {
				toggleSelectionOnItemPosition(i);
			}
		}
	}

	public int numberOfSelectedItems() {
		return mSelectedItemIds.size();
	}

	public boolean isSelectedAll() {
		return mSelectedAll;
	}
	
	protected void selectionChanged() {
		if(mListViewAdapterCallback != null) {
			mListViewAdapterCallback.selectionChanged();
		}
	}

	/**
	 * Returns the adapter's own list, so callers that change it change the selection.
	 */
	public List<Long> getSelectedItemIds() {
		return mSelectedItemIds;
	}
	
	public List<Integer> getSelectedItemPositions() {
		return mSelectedItemPositions;
	}

	public void deleteItems(List<ItemClass> items) {
		
	}

	public ItemClass getItemById(long itemId) {
		Object obj = getItem((int) itemId);
		return obj == null ? null : (ItemClass) obj;
	}

	/**
	 * Built from positions, not ids; positions whose item is null are skipped.
	 */
	public List<ItemClass> getSelectedItems() {
		List<ItemClass> result = new ArrayList<ItemClass>();
	
		if(mSelectedItemPositions.size() > 0) {
			for (int itemPosition : mSelectedItemPositions) {
				@SuppressWarnings("unchecked")
				ItemClass item = (ItemClass) getItem(itemPosition);
				if (item != null)
					result.add(item);
			}
		}

		return result;
	}

	/**
	 * Clears the selection without refreshing the rows; the callback fires only when notify is
	 * true.
	 */
	public void clearSelectedItems(boolean notify) {
		mSelectedItemIds.clear();
		mSelectedItemPositions.clear();
		mSelectedAll = false;
		if(notify)
			selectionChanged();
	}
	public void clearSelectedItems() {
		mSelectedItemIds.clear();
		mSelectedItemPositions.clear();
		mSelectedAll = false;
		selectionChanged();
	}
	
	public void selectAllItems() {
		// Rows are filtered by canEditRowAtPosition, not canSelectRowAtPosition, yet mSelectedAll
		// becomes true even when some rows are skipped.
		if ((mEnableSelectionMode || mEditing) && mChoiceMode != ListView.CHOICE_MODE_SINGLE) {
			mSelectedItemIds.clear();
			mSelectedItemPositions.clear();
			for (int i = 0; i < getCount(); i++) {
				if (canEditRowAtPosition(i)) {
					long itemId = getItemId(i);
					mSelectedItemIds.add(itemId);
					mSelectedItemPositions.add(i);
				}
			}
			mSelectedAll = true;

			notifyDataSetChanged();
			
			selectionChanged();
		}
	}

	public void deselectAllItems() {
		// Ignored unless selection or editing mode is on.
		if (mEnableSelectionMode || mEditing) {
			mSelectedItemIds.clear();
			mSelectedItemPositions.clear();
			mSelectedAll = false;
	
			notifyDataSetChanged();
			
			selectionChanged();
		}
	}

	public void toggleSelectAll() {
		// Uses the cached flag, so a full manual selection also leads to deselect all.
		if (mSelectedAll) {
			deselectAllItems();
		} else {
			selectAllItems();
		}
	}

	/**
	 * Each hook allows every row by default; subclasses override them per position.
	 */
	protected boolean canEditRowAtPosition(@SuppressWarnings("unused") int position) {
		return true;
	}

	protected boolean canSelectRowAtPosition(@SuppressWarnings("unused") int position) {
		return true;
	}

	protected boolean canMoveRowAtPosition(@SuppressWarnings("unused") int position) {
		return true;
	}

	/**
	 * Cached in each row view's tag so that recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		RelativeLayout mContentViewContainer;
		View mContentView;
		CheckBox mLeftCheckBox;
		View mReorderButton;
	}
}
