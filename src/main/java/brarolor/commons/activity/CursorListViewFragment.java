/*
 * Base fragment that shows a cursor adapter in a list with pull-to-refresh, an empty view,
 * optional header, footer and toolbar views, and optional drag-to-reorder. onCreateView inflates a
 * subclass layout or a default one and binds the views. onActivityCreated wires the click,
 * long-press and drag listeners, then loads the adapter from getListViewAdapter. Edit mode lives
 * in the adapter's mEditing flag: a long press, when enabled, turns it on, clicks then toggle row
 * selection instead of opening items, and leaving edit mode clears the selection. Drops and
 * removals in the sortable list go to swapItem and removeItemAtIndex.
 */
package brarolor.commons.activity;

import brarolor.commons.R;
import brarolor.commons.adapter.ListViewCursorAdapter;
import brarolor.commons.widget.DragSortListView;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class CursorListViewFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	
    protected brarolor.commons.widget.SwipeRefreshLayout mSwipeRefreshLayout;
    protected brarolor.commons.widget.SwipeRefreshLayout mSwipeRefreshEmptyLayout;
	protected ListView mListView;
	protected ListViewCursorAdapter mAdapter;
	protected TextView mEmptyView;
	protected LinearLayout mToolbarView;
	protected View mHeaderView;
	protected View mFooterView;

    
    // Life cycle
    // ==========================
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//////////////////////////////////////////////////////////////////////////////////////
		
		int layoutId = getCustomContentViewLayout();
		
		// A negative id, such as the default -1, picks a built-in layout: the sortable one when
		// reordering is enabled, the plain list otherwise. A custom layout must keep the
		// ListViewFragment_* ids that configureViews looks up.
		if (layoutId < 0) {
			if (enableReorderListView()) {
				layoutId = R.layout.list_view_sortable_fragment;
			} else {
				layoutId = R.layout.list_view_fragment;
			}
		}
		
		View v = inflate(inflater, container, layoutId, false);
		configureViews(v, inflater);
		
		//////////////////////////////////////////////////////////////////////////////////////
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mListView.setOnItemClickListener(this);
		
		// Drag listeners apply only when the inflated list is a DragSortListView.
		if (mListView instanceof DragSortListView) {
			((DragSortListView) mListView).setDropListener(mOnDrop);
			((DragSortListView) mListView).setDragListener(mDragListener);
			((DragSortListView) mListView).setRemoveListener(mOnRemove);
			((DragSortListView) mListView).setDragScrollProfile(mScrollProfile);
		}
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
				// A long press enters edit mode and selects the pressed item, the header not counted.
				// Once editing, a long press does nothing. Returning true stops the press from also
				// becoming a click.
				if (isEnabledLongPress() && !mAdapter.mEditing) {
					setEditing(true);
					mAdapter.toggleSelectionOnItemPosition(pos - mListView.getHeaderViewsCount());
				}
		        return true;
			}
		});
        
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
        
        mActionBar.setTitle(getTitle());
		
		// Swipe view
		final boolean allowRefresh = enablePullToRefresh();
		mSwipeRefreshLayout.setEnabled(allowRefresh);
		mSwipeRefreshEmptyLayout.setEnabled(allowRefresh);
		
		// The adapter is built last. mAdapter stays null until then, so isEditing, setEditing and
		// clicks cannot be used before this point.
		reloadContent();
	}
	
	
	// Adapter
	// ==========================
	
	public void configureViews(View v, LayoutInflater inflater) {
        mSwipeRefreshLayout = (brarolor.commons.widget.SwipeRefreshLayout) v.findViewById(R.id.ListViewFragment_SwipeRefreshView);
        mSwipeRefreshEmptyLayout = (brarolor.commons.widget.SwipeRefreshLayout) v.findViewById(R.id.ListViewFragment_SwipeRefreshEmptyView);
		mListView = (ListView) v.findViewById(R.id.ListViewFragment_ListView);
		mEmptyView = (TextView) v.findViewById(R.id.ListViewFragment_EmptyView);
		mToolbarView = (LinearLayout) v.findViewById(R.id.ListViewFragment_ToolbarView);
		
		mEmptyView.setText(getEmptyMessage());
		// The empty view is the swipe wrapper around the empty text, so an empty list can still be
		// pulled to refresh.
		mListView.setEmptyView(mSwipeRefreshEmptyLayout);
		
		mSwipeRefreshLayout.setColorScheme(
				R.color.RefreshView_Color1,
				R.color.RefreshView_Color2,
				R.color.RefreshView_Color3,
				R.color.RefreshView_Color4);
		mSwipeRefreshEmptyLayout.setColorScheme(
				R.color.RefreshView_Color1,
				R.color.RefreshView_Color2,
				R.color.RefreshView_Color3,
				R.color.RefreshView_Color4);
        
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshEmptyLayout.setOnRefreshListener(this);
		
		View headerView = getHeaderView(inflater);
		if (headerView != null) {
			mHeaderView = headerView;
			// The header cannot be selected. List positions passed to the click handlers count the
			// header, so the first data row is position 1; selection takes the header off.
			mListView.addHeaderView(headerView, null, false);			
		}
		
		// The header and footer are added here, before reloadContent sets the adapter; the footer
		// starts hidden.
		mFooterView = getFooterView(inflater);
		if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
			mListView.addFooterView(mFooterView);
		}
		
		View toolbarView = getToolbarView(inflater);
		if (toolbarView != null) {
			mToolbarView.addView(toolbarView);
		}
	}
	
	public void reloadContent() {
		// Asks the subclass for an adapter on every reload and stores it in mAdapter, which edit
		// mode and drag scrolling read.
		mAdapter = getListViewAdapter(mContext);
		
		if (mListView.getAdapter() != mAdapter) {
			mListView.setAdapter(mAdapter);	
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
    protected void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
        mSwipeRefreshEmptyLayout.setRefreshing(refreshing);
    }
	
	protected abstract ListViewCursorAdapter getListViewAdapter(Context context);
	
	protected boolean isEnabledLongPress() {
		return false;
	}
	
	protected boolean enableReorderListView() {
		return false;
	}
	
	protected boolean enablePullToRefresh() {
		return true;
	}
	
	protected int getCustomContentViewLayout() {
		return -1;
	}
	
	
	// Get/Set
	// ==========================
	
	@Override
	public boolean isEditing() {
    	// Edit state lives on the adapter, so an adapter newly returned by reloadContent carries
    	// its own flag.
    	return mAdapter.mEditing;
	}
	
	@Override
	public void setEditing(final boolean editing) {
		// editModeChanged runs only on a real change, while rows redraw on every call. Example:
		// setEditing(false) while editing clears the selection, rebuilds the top bar and redraws;
		// a second setEditing(false) clears again and redraws only.
		super.setEditing(editing);
		
		boolean changed = mAdapter.mEditing != editing;
		mAdapter.mEditing = editing;
		
		if (!editing)
			mAdapter.clearSelectedItems(false);
		
    	if (changed)
    		editModeChanged();
    	
    	mAdapter.notifyDataSetChanged();
    }
	
	protected boolean isSelectedAll() {
		return mAdapter.isSelectedAll();
	}
	
	protected View getHeaderView(LayoutInflater inflater) {
		return null;
	}
	
	protected View getFooterView(LayoutInflater inflater) {
		return null;
	}
	
	protected View getToolbarView(LayoutInflater inflater) {
		return null;
	}
	
	protected void removeItemAtIndex(int index) {
		// Implemented by subclasses
	}
	
	protected void swapItem(int from, int to) {
		// Implemented by subclasses
	}
	
	
	// Listener
	// ==========================

	@Override
	public void onRefresh() {}
	
	@Override
	public void onItemClick(final AdapterView<?> av, final View v, final int pos, final long id) {
		// Subtracting the header count turns a list position into an adapter row. For example,
		// with one header, position 3 toggles row 2.
		if (mAdapter.mEditing) {
			mAdapter.toggleSelectionOnItemPosition(pos - mListView.getHeaderViewsCount());
		} else {
			handleOnItemClick(av, v, pos, id);
		}
	}
	
	protected void handleOnItemClick(final AdapterView<?> av, final View v, final int pos, final long id) {
		// Implemented by subclasses
	}
	
	protected void editModeChanged() {
		// A nested list asks its parent BaseFragment to rebuild the top bar; otherwise this
		// fragment rebuilds its own.
		Fragment fm = getParentFragment();
		if (fm != null && fm instanceof BaseFragment) {
			((BaseFragment) fm).configureTopBar();
		} else {
			configureTopBar();
		}
	}
	
	
	// Drag listeners
	
	private DragSortListView.DropListener mOnDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Dropping an item where it started changes nothing, so swapItem is skipped.
			if (from != to) {
				swapItem(from, to);
			}
		}
	};
	
	private DragSortListView.RemoveListener mOnRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
            removeItemAtIndex(which);
		}
	};

	private DragSortListView.DragScrollProfile mScrollProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Above 0.8 the speed jumps to the item count divided by 0.001; for example, 20 rows
			// give 20000. At or below 0.8 it grows linearly, so w = 0.5 gives 5.
			if (w > 0.8f) {
				return (mAdapter.getCount() / 0.001f);
			}
			
			return (10.0f * w);
		}
	};
	
	private DragSortListView.DragListener mDragListener = new DragSortListView.DragListener() {
		@Override
		public void drag(int from, int to) {}
		@Override
		public void startDrag(int position) {
			// Turns off pulling on the refresh layout while an item is dragged; stopDrag turns it
			// back on.
			mSwipeRefreshLayout.setEnabledDragging(false);			
		}
		@Override
		public void stopDrag() {
			mSwipeRefreshLayout.setEnabledDragging(true);
		}
	};
}
