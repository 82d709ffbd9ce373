/*
 * Provides a base list screen that subclasses fill in through overridable hooks: they supply the
 * adapter and may supply header, footer and toolbar views, and they handle clicks, refresh, item
 * removal and reordering. onCreate builds the adapter, onCreateView inflates a layout and finds
 * its views through configureViews, and onActivityCreated attaches the adapter and installs
 * listeners, so each step relies on the one before it. Two swipe-refresh containers, one around
 * the list and one used as the list's empty view, share one refresh callback, colour scheme and
 * enabled flag. Edit state lives in the adapter's mEditing field, which setEditing, isEditing and
 * the long-press handler all read.
 */
package brarolor.commons.activity;

import brarolor.commons.R;
import brarolor.commons.adapter.ListViewAdapter;
import brarolor.commons.widget.DragSortListView;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ListViewFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	protected View mHeaderView;

	protected View mFooterView;

	protected LinearLayout mToolbarView;

	protected TextView mEmptyView;

	protected ListView mListView;

	protected brarolor.commons.widget.SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Set as the list's empty view, so it replaces the list while the adapter is empty;
	 * pull-to-refresh therefore still works with no rows.
	 */
	protected brarolor.commons.widget.SwipeRefreshLayout mSwipeRefreshEmptyLayout;

	protected ListViewAdapter mAdapter;

	protected RelativeLayout mRootContainerRelativeLayout;

	protected void handleOnItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	protected boolean isEnabledLongPress() {
		return false;
	}

	protected boolean enableReorderListView() {
		return false;
	}

	protected boolean enablePullToRefresh() {
		return true;
	}

	/**
	 * A negative value selects a default layout. A custom layout must still contain the list,
	 * empty-text and both refresh views, because configureViews uses them without null checks.
	 */
	protected int getCustomContentViewLayout() {
		return -1;
	}

	protected abstract ListViewAdapter getListViewAdapter(Context context);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter is created before any view exists; onActivityCreated creates it again if it
		// is still null.
		mAdapter = this.getListViewAdapter(this.mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = this.getCustomContentViewLayout();
		// With the default -1 and reordering off, the result is list_view_fragment; with
		// reordering on, it is the sortable layout.
		if (layoutId < 0) {
			if (this.enableReorderListView()) {
				layoutId = R.layout.list_view_sortable_fragment;
			}
			else {
				layoutId = R.layout.list_view_fragment;
			}
		}

		View view = this.inflate(inflater, container, layoutId, false);

		configureViews(view, inflater);

		return view;
	}

	public void configureViews(View rootView, LayoutInflater inflater) {
		mRootContainerRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.ListViewFragment_RootContainerLayout);
		mSwipeRefreshLayout = (brarolor.commons.widget.SwipeRefreshLayout) rootView.findViewById(R.id.ListViewFragment_SwipeRefreshView);
		mSwipeRefreshEmptyLayout = (brarolor.commons.widget.SwipeRefreshLayout) rootView.findViewById(R.id.ListViewFragment_SwipeRefreshEmptyView);
		mListView = (ListView) rootView.findViewById(R.id.ListViewFragment_ListView);
		mEmptyView = (TextView) rootView.findViewById(R.id.ListViewFragment_EmptyView);
		mToolbarView = (LinearLayout) rootView.findViewById(R.id.ListViewFragment_ToolbarView);

		mEmptyView.setText(getEmptyMessage());
		mListView.setEmptyView(mSwipeRefreshEmptyLayout);

		mSwipeRefreshLayout.setColorScheme(R.color.RefreshView_Color1, R.color.RefreshView_Color2, R.color.RefreshView_Color3, R.color.RefreshView_Color4);
		mSwipeRefreshEmptyLayout.setColorScheme(R.color.RefreshView_Color1, R.color.RefreshView_Color2, R.color.RefreshView_Color3, R.color.RefreshView_Color4);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshEmptyLayout.setOnRefreshListener(this);

		final View headerView = getHeaderView(inflater);
		if (headerView != null) {
			mHeaderView = headerView;
			// Headers are added here, before the adapter is set in onActivityCreated. The header
			// is not selectable, yet click positions still count it; selection takes it off.
			mListView.addHeaderView(headerView, null, false);
		}

		mFooterView = getFooterView(inflater);
		if (mFooterView != null) {
			// The footer starts hidden, and onActivityCreated hides it again; a subclass must show
			// it when it is needed.
			mFooterView.setVisibility(View.GONE);
			mListView.addFooterView(mFooterView);
		}

		View toolbarView = getToolbarView(inflater);
		if (toolbarView != null) {
			mToolbarView.addView(toolbarView);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If the fragment's view was rebuilt while the adapter survived, the new list has no
		// adapter yet, so it is attached; otherwise the existing binding is only refreshed.
		if (mAdapter == null) {
			mAdapter = getListViewAdapter(mContext);
			mListView.setAdapter(mAdapter);
		}
		else if (mListView.getAdapter() == null) {
			mListView.setAdapter(mAdapter);
		}
		else {
			mAdapter.notifyDataSetChanged();
		}

		mListView.setOnItemClickListener(this);

		// Only a list of type DragSortListView gets the drop, drag, remove and scroll hooks; a
		// plain ListView skips them.
		if (mListView instanceof DragSortListView) {
			((DragSortListView) mListView).setDropListener(mOnDrop);
			((DragSortListView) mListView).setDragListener(mDragListener);
			((DragSortListView) mListView).setRemoveListener(mOnRemove);
			((DragSortListView) mListView).setDragScrollProfile(mScrollProfile);
		}

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean result = ListViewFragment.this.isEnabledLongPress();
				// A long press enters edit mode and selects the pressed row only when not already
				// editing; the adapter's positions do not count the header. Returning true
				// consumes it either way, so no item click follows.
				if (result && !mAdapter.mEditing) {
					ListViewFragment.this.setEditing(true);
					mAdapter.toggleSelectionOnItemPosition(position - mListView.getHeaderViewsCount());
				}
				return true;
			}
		});

		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}

		// Both containers get the same flag, so refresh is enabled or disabled whether or not the
		// list is empty.
		boolean enablePullToRefresh = this.enablePullToRefresh();
		mSwipeRefreshLayout.setEnabled(enablePullToRefresh);
		mSwipeRefreshEmptyLayout.setEnabled(enablePullToRefresh);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Both spinners are set because either container may be the one on screen.
	 */
	protected void setRefreshing(boolean refresh) {
		mSwipeRefreshLayout.setRefreshing(refresh);
		mSwipeRefreshEmptyLayout.setRefreshing(refresh);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void setEditing(boolean editing) {
		super.setEditing(editing);

		// The change is measured before mEditing is overwritten, so editModeChanged runs only on a
		// real transition, while the list is redrawn on every call.
		boolean editChanged = mAdapter.mEditing != editing;
		mAdapter.mEditing = editing;
		if (!editing) {
			mAdapter.clearSelectedItems(false);
		}

		if (editChanged) {
			this.editModeChanged();
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean isEditing() {
		return mAdapter.mEditing;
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.handleOnItemClick(parent, view, position, id);
	}

	/**
	 * The top-bar refresh goes to a parent BaseFragment if there is one, otherwise to a
	 * TabbedActivity host, and otherwise to this fragment itself.
	 */
	protected void editModeChanged() {
		Fragment fragment = this.getParentFragment();
		if (fragment != null && (fragment instanceof BaseFragment)) {
			((BaseFragment) fragment).configureTopBar();
		}
		else {
			Activity activity = this.getActivity();
			if (activity != null && (activity instanceof TabbedActivity)) {
				((TabbedActivity) activity).configureTopBar();
			}
			else {
				this.configureTopBar();
			}
		}
	}

	private DragSortListView.DropListener mOnDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop onto the same position is ignored, so swapItem sees only real moves.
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

	/**
	 * Default no-op; a subclass that allows removal must drop the row from its data here.
	 */
	protected void removeItemAtIndex(int which) {

	}

	/**
	 * Default no-op; a subclass that allows reordering must move its data here, or the list keeps
	 * the old order.
	 */
	protected void swapItem(int from, int to) {

	}

	private DragSortListView.DragScrollProfile mScrollProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Above a weight of 0.8 the speed scales with the row count, so 50 rows gives 50 /
			// 0.001 = 50000; otherwise it is linear, so w = 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse lots of data within 1 second !!!
				return mAdapter.getCount() / 0.001f;
			}
			else {
				return 10.0f * w;
			}
		}
	};

	private DragSortListView.DragListener mDragListener = new DragSortListView.DragListener() {
		@Override
		public void drag(int from, int to) {
		}

		@Override
		public void startDrag(int position) {
			// Dragging of the list's refresh layout is switched off for the length of an item drag
			// and switched back on in stopDrag; the empty-view layout is left as it is.
			mSwipeRefreshLayout.setEnabledDragging(false);
		}

		@Override
		public void stopDrag() {
			mSwipeRefreshLayout.setEnabledDragging(true);
		}
	};
}
