/*
 * Builds a vertical layout with a page indicator above a pager, fills the pager from the adapter
 * that getFragmentAdapter supplies, and treats the page on screen as the active child. Activation,
 * visibility checks and activity results go only to that current page, while onInActive reaches
 * every child fragment. Selecting an action-bar tab moves the pager to the same index, and each
 * page change reconfigures the top bar. mViewPager is created only in onCreateView, so until then
 * getCurrentFragment yields null and onActive does nothing.
 */
package brarolor.commons.activity;

import brarolor.commons.R;
import brarolor.commons.adapter.FragmentPagerAdapter;
import brarolor.commons.utils.Log;
import brarolor.commons.utils.ViewUtils;
import brarolor.commons.widget.PageIndicatorStyle;
import brarolor.commons.widget.ViewPager;
import brarolor.viewpagerindicator.LinePageIndicator;
import brarolor.viewpagerindicator.PageIndicator;
import brarolor.viewpagerindicator.TabPageIndicator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public abstract class TabbedFragment extends BaseFragment implements ActionBar.TabListener {
	private static final String TAG = TabbedFragment.class.getSimpleName();

	/**
	 * Read only in onCreateView, so set it before the view is built; false hides the indicator
	 * with GONE and the pager then takes the whole height.
	 */
	protected boolean mEnableTab = true;
	protected PageIndicator mIndicator;
	protected ViewPager mViewPager;
	/**
	 * Line selects a LinePageIndicator; any other value falls through to the TabPageIndicator
	 * branch.
	 */
	protected PageIndicatorStyle mIndicatorStyle = PageIndicatorStyle.Tab;

	protected FragmentPagerAdapter mFragmentPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		Context context = inflater.getContext();

		LinearLayout rootView = new LinearLayout(context);
		rootView.setId(ViewUtils.generateViewId());
		rootView.setOrientation(LinearLayout.VERTICAL);

		View indicatorView;
		if (mIndicatorStyle == PageIndicatorStyle.Line) {
			LinePageIndicator linePageIndicator = new LinePageIndicator(mContext);
			linePageIndicator.setId(ViewUtils.generateViewId());
			// The margin dimension becomes equal padding on all four sides, and only for the line
			// indicator.
			int margin = getResources().getDimensionPixelSize(R.dimen.Commons_ViewMargin);
			linePageIndicator.setPadding(margin, margin, margin, margin);
			mIndicator = linePageIndicator;

			indicatorView = linePageIndicator;

		} else { // Tab
			TabPageIndicator pageIndicator = new TabPageIndicator(mContext);
			pageIndicator.setId(ViewUtils.generateViewId());
			mIndicator = pageIndicator;

			indicatorView = pageIndicator;
		}

		indicatorView.setId(ViewUtils.generateViewId());
		rootView.addView(indicatorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mViewPager = new ViewPager(context);
		mViewPager.setId(ViewUtils.generateViewId());
		// The indicator wraps its content first, so this MATCH_PARENT pager fills the height left
		// below it.
		rootView.addView(mViewPager,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		indicatorView.setVisibility(mEnableTab ? View.VISIBLE : View.GONE);

		// Returns the existing adapter when one is already set, so pages added before the view
		// exists are kept and a recreated view reuses the same adapter.
		mFragmentPagerAdapter = getFragmentAdapter();
		if (mFragmentPagerAdapter == null || !(mFragmentPagerAdapter instanceof FragmentPagerAdapter)) {
			throw new IllegalArgumentException(
					"getFragmentAdapter method must return an object which is subclass of AFFragmentPagerAdapter and must be not null.");
		}
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// The change listener is set on the indicator rather than directly on the pager.
		mIndicator.setViewPager(mViewPager);

		mIndicator.setOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				android.util.Log.d(TAG, "Selected page: " + position);
				// Each page change refreshes the menu and home button for the newly shown page.
				configureTopBar();
			}
		});

		return rootView;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		Log.d(TAG, "On tab selected: " + tab.getPosition());
		// The tab's position is used directly as the pager index, so tabs and pages must be in the
		// same order.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onActive() {
		// Null before onCreateView, and then neither children nor the current page are touched.
		BaseFragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			FragmentManager fragmentManager = getChildFragmentManager();
			List<Fragment> fragments = fragmentManager.getFragments();
			// getFragments can return null when the child manager holds no fragments, hence the
			// check.
			if (fragments != null) {
				for (Fragment frag : fragments) {
					// Every other BaseFragment child is deactivated first, so only the current
					// page ends up active.
					if (frag != currentFragment && frag instanceof BaseFragment) {
						((BaseFragment) frag).onInActive();
					}
				}
			}

			currentFragment.onActive();
		}

	}

	@Override
	public void onInActive() {
		// Unlike onActive, this deactivates every BaseFragment child, including the current page.
		FragmentManager fragmentManager = getChildFragmentManager();
		if (fragmentManager != null && fragmentManager.getFragments() != null) {
			for (Fragment frag : fragmentManager.getFragments()) {
				if (frag instanceof BaseFragment) {
					((BaseFragment) frag).onInActive();
				}
			}
		}
	}

	@Override
	public void configureTopBar() {
		// With no action context menu, only the home button is configured.
		Menu menu = getActionContextMenu();
		if (menu != null) {
			configureMenuOptions(menu);
		}
		configureHomeButton();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
	}

	@Override
	public boolean isFrVisible(BaseFragment fragment) {
		// False for null, for any page that is not current, and whenever this fragment itself is
		// not visible.
		return isFrVisible() && fragment != null && getCurrentFragment() == fragment;
	}

	@Override
	public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the current page sees the result; returns false when there is none.
		BaseFragment activeFragment = getCurrentFragment();
		if (activeFragment != null) {
			return activeFragment.handleOnActivityResult(requestCode, resultCode, data);
		}
		return false;
	}

	public FragmentPagerAdapter getFragmentAdapter() {
		// Created lazily with the child fragment manager, so the pages are nested under this
		// fragment.
		return mFragmentPagerAdapter != null ? mFragmentPagerAdapter : (mFragmentPagerAdapter = new FragmentPagerAdapter(
				getChildFragmentManager()));
	}

	/**
	 * Returns null before onCreateView has created the pager (a NavigationActivity activates the
	 * pushed fragment before its view exists), and when no page is stored at the current index.
	 */
	public BaseFragment getCurrentFragment() {
		return mViewPager == null ? null : mFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
	}
}
