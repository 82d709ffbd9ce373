/*
 * Backs a ListView from a cursor by wrapping each row's subclass-supplied content view in a shared
 * row layout that adds a selection checkbox and a reorder handle. Selection is held in two
 * parallel lists, item ids and positions, plus a cached all-selected flag. Selection changes
 * usually end with notifyDataSetChanged, so getView redraws the checkbox state, and then with
 * selectionChanged, which reports to the optional callback. getView reads the public mode flags
 * and the choice mode on every call.
 */
package brarolor.commons.adapter;

import brarolor.commons.R;
import brarolor.commons.utils.VoidNullEmptyUtils;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ListViewCursorAdapter<ItemClass> extends SimpleCursorAdapter {
    // Ids and positions are kept separately: ids drive the checked state in getView, while
    // positions drive getSelectedItems.
    protected final List<Long> mSelectedItemIds = new ArrayList<>();
    protected final List<Integer> mSelectedItemPositions = new ArrayList<>();
    
    protected Context mContext;
    public boolean mEnableSelectionMode;
    public boolean mEnableReorderMode;
    public boolean mEditing;
    // Each selection change recomputes this as the id count equalling getCount(), while
    // selectAllItems sets it true outright; toggleSelectAll reads it to choose between selecting
    // and deselecting.
    private boolean mSelectedAll;
    // Compared only against AbsListView.CHOICE_MODE_SINGLE; any other value allows several
    // selections.
    public int mChoiceMode;

    static final class ViewHolder {
        RelativeLayout mContentViewContainer;
        CheckBox mLeftCheckBox;
        View mContentView;
        View mReorderButton;
    }

    public ListViewAdapterCallback mListViewAdapterCallback;

    // Empty column and view arrays mean SimpleCursorAdapter binds nothing itself; getView below
    // builds every row.
    public ListViewCursorAdapter(final Context context, final Cursor c) {
        super(context, R.layout.list_view_item, c, new String[] {}, new int[] {});
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View v = layoutInflater.inflate(R.layout.list_view_item, parent, false);
            holder.mLeftCheckBox = (CheckBox) v.findViewById(R.id.ListViewFragment_CheckBox);
            holder.mReorderButton = v.findViewById(R.id.ListViewFragment_DragHandleView);
            RelativeLayout itemContainer = (RelativeLayout) v.findViewById(R.id.ListViewFragment_Container);
            holder.mContentViewContainer = itemContainer;
            // On first inflation the holder has no content view yet, so the subclass receives null
            // as its convertView.
            View contentView = getContentView(position, holder.mContentView, holder.mContentViewContainer);
            holder.mContentViewContainer.removeAllViews();
            holder.mContentViewContainer.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            holder.mContentView = contentView;
            v.setTag(holder);
            convertView = v;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a freshly inflated row mContentView is already set, so the else branch runs and
        // calls getContentView a second time, with the first result as convertView.
        if (holder.mContentView == null) {
            View contentView = getContentView(position, holder.mContentView, holder.mContentViewContainer);
            holder.mContentViewContainer.removeAllViews();
            holder.mContentViewContainer.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            holder.mContentView = contentView;
        } else {
            View contentView = getContentView(position, holder.mContentView, holder.mContentViewContainer);
            // The content view is re-added only when the subclass returns a different view from
            // the container's first child, so a reused view is not detached and re-added on every
            // bind.
            if ((holder.mContentViewContainer.getChildCount() == 0) || (holder.mContentViewContainer.getChildAt(0) != contentView)) {
                holder.mContentViewContainer.removeAllViews();
                holder.mContentViewContainer.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            holder.mContentView = contentView;
        }

        // The listener reads this tag to learn which row changed, since the checkbox is recycled
        // across positions.
        holder.mLeftCheckBox.setTag(position);
        holder.mLeftCheckBox.setVisibility(((mEnableSelectionMode && canEditRowAtPosition(position))
                || (mEditing && canEditRowAtPosition(position))) ?
                View.VISIBLE : View.GONE);
        if (mEnableSelectionMode
                || (mEditing && canEditRowAtPosition(position))) {
            // Detaching the listener before setChecked stops this programmatic check from counting
            // as a user tap, which would toggle the row's position and id again.
            holder.mLeftCheckBox.setOnCheckedChangeListener(null);
            holder.mLeftCheckBox.setChecked(mSelectedItemIds.contains(Long.valueOf(getItemId(position))));
            holder.mLeftCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
        holder.mReorderButton.setVisibility((mEnableReorderMode && canMoveRowAtPosition(position))
                || (mEditing && canMoveRowAtPosition(position)) ? View.VISIBLE : View.GONE);
        return convertView;
    }
    
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Positions toggle on every change whatever isChecked says, while ids follow isChecked
            // below; Integer.valueOf makes List.remove take the value rather than an index.
            int position = (Integer) buttonView.getTag();
            if (mSelectedItemPositions.contains(position))
                mSelectedItemPositions.remove(Integer.valueOf(position));
            else
                mSelectedItemPositions.add(position);
            long itemId = getItemId(position);
            // A negative id skips the id list, the all-selected flag, the redraw and the callback,
            // even though the position was already toggled.
            if (itemId >= 0) {
                if (isChecked) {
                    if (!mSelectedItemIds.contains(itemId)) {
                        // In single-choice mode a new id replaces the previous one in
                        // mSelectedItemIds, and its position the previous positions.
                        if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                            // Example: with id 7 at position 2 selected, checking position 5 (id
                            // 9) leaves ids [9] and positions [5].
                            mSelectedItemIds.clear();
                            mSelectedItemPositions.retainAll(Collections.singleton(position));
                        }
                        mSelectedItemIds.add(itemId);
                    }
                } else {
                    mSelectedItemIds.remove(itemId);
                }
                // Example: with getCount() 3 and ids [4, 5, 6] this is true; unchecking one row
                // makes it false.
                mSelectedAll = (mSelectedItemIds.size() == getCount());
                notifyDataSetChanged();
                selectionChanged();
            }
        }
    };
    
    @Deprecated
    public void selectionToggleOnItemPosition(final int position) {
        toggleSelectionOnItemPosition(position);
    }
    
    // Follows the same steps as the checkbox listener, but has no id sign check, and the id's
    // presence rather than a checked state decides whether it is added or removed.
    public void toggleSelectionOnItemPosition(final int position) {
        if (mSelectedItemPositions.contains(position))
            mSelectedItemPositions.remove(Integer.valueOf(position));
        else
            mSelectedItemPositions.add(position);
        long itemId = getItemId(position);
        if (!mSelectedItemIds.contains(itemId)) {
            if (mChoiceMode == AbsListView.CHOICE_MODE_SINGLE) {
                mSelectedItemIds.clear();
                mSelectedItemPositions.retainAll(Collections.singleton(position));
            }
            mSelectedItemIds.add(itemId);
        } else {
            mSelectedItemIds.remove(itemId);
        }
        mSelectedAll = (mSelectedItemIds.size() == getCount());
        notifyDataSetChanged();
        selectionChanged();
    }

    public int numberOfSelectedItems() {
        return mSelectedItemIds.size();
    }

    // Returns the adapter's own list, so changes the caller makes alter the selection directly;
    // getSelectedItemIds behaves the same way.
    public List<Integer> getSelectedItemPositions() {
        return mSelectedItemPositions;
    }

    public ItemClass getItemById(final long itemId) {
        return (ItemClass) getItem((int) itemId);
    }
    
    // Items come in the order their positions were added, not list order, and null items are
    // skipped.
    public List<ItemClass> getSelectedItems() {
        List<ItemClass> items = new ArrayList<>();
        if (mSelectedItemPositions.size() > 0) {
            for (int position : mSelectedItemPositions) {
                ItemClass item = (ItemClass) getItem(position);
                if (item != null)
                    items.add(item);
            }
        }

        return items;
    }

    public List<ItemClass> getItems() {
        List<ItemClass> items = new ArrayList<ItemClass>();
        int numberOfItems = getCount();
        for (int i = 0; i < numberOfItems; i++) {
            ItemClass item = (ItemClass) getItem(i);
            if (item != null)
                items.add(item);
        }

        return items;
    }

    public boolean isSelectedAll() {
        return mSelectedAll;
    }
    
    protected void selectionChanged() {
        if (mListViewAdapterCallback != null)
            mListViewAdapterCallback.selectionChanged();
    }

    // Subclasses return the row's content: convertView is the content view from this row's last
    // bind, or null the first time, and parent is the holder's RelativeLayout container.
    protected abstract View getContentView(int position, View convertView, ViewGroup parent);

    // Both hooks default to true, so every row shows its handle and checkbox in the matching modes
    // unless a subclass overrides them.
    protected boolean canMoveRowAtPosition(final int position) {
        return true;
    }

    protected boolean canEditRowAtPosition(final int position) {
        return true;
    }

    public List<Long> getSelectedItemIds() {
        return mSelectedItemIds;
    }

    // Passing a long boxes it to Long and removes by value, since remove(int) would need a
    // narrowing conversion.
    public void removeSelectedItemId(long itemId) {
        if (!VoidNullEmptyUtils.isVoid(mSelectedItemIds))
            mSelectedItemIds.remove(itemId);
    }

    public boolean itemExistedWithId(final long itemId) {
        boolean existed = false;
        int numberOfItems = getCount();
        for (int i = 0; i < numberOfItems; i++) {
            if (itemId == getItemId(i)) {
                existed = true;
                break;
            }
        }

        return existed;
    }

    public void setSelectedItemPositions(List<Integer> selectedItemPositions) {
        mSelectedItemPositions.clear();
        mSelectedItemPositions.addAll(selectedItemPositions);
    }

    // Scans all getCount() rows and returns the first matching position, or -1 when no row has
    // that id.
    public int getPositionForItemId(final long itemId) {
        int position = -1;
        int numberOfItems = getCount();
        for (int i = 0; i < numberOfItems; i++) {
            if (itemId == getItemId(i)) {
                position = i;
                break;
            }
        }

        return position;
    }

    // Unlike deselectAllItems, neither variant checks the mode flags or calls
    // notifyDataSetChanged; this one reports to the callback only when bNotify is true.
    public void clearSelectedItems(boolean bNotify) {
        mSelectedItemIds.clear();
        mSelectedItemPositions.clear();
        mSelectedAll = false;
        if (bNotify) selectionChanged();
    }

    public void clearSelectedItems() {
        mSelectedItemIds.clear();
        mSelectedItemPositions.clear();
        mSelectedAll = false;
        selectionChanged();
    }
    
    public void selectAllItems() {
        // Select-all does nothing in single-choice mode or when neither selection nor editing mode
        // is on. Rows that canEditRowAtPosition rejects are left out, yet mSelectedAll is still
        // set true.
        if (((mEnableSelectionMode) || (mEditing)) && (mChoiceMode != AbsListView.CHOICE_MODE_SINGLE)) {
            mSelectedItemIds.clear();
            mSelectedItemPositions.clear();
            for (int position = 0; position < getCount(); position++) {
                if (canEditRowAtPosition(position)) {
                    long itemId = getItemId(position);
                    mSelectedItemIds.add(itemId);
                    mSelectedItemPositions.add(position);
                }
            }
            mSelectedAll = true;
            notifyDataSetChanged();
            selectionChanged();
        }
    }
    
    public void deselectAllItems() {
        if ((mEnableSelectionMode) || (mEditing)) {
            mSelectedItemIds.clear();
            mSelectedItemPositions.clear();
            mSelectedAll = false;
            notifyDataSetChanged();
            selectionChanged();
        }
    }
    
    // The choice rests on the cached flag, so once every row has been checked by hand this
    // deselects.
    public void toggleSelectAll() {
        if (mSelectedAll)
            deselectAllItems();
        else
            selectAllItems();
    }
}
