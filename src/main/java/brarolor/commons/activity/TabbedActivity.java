package brarolor.commons.activity;

import brarolor.commons.R;
import brarolor.commons.adapter.FragmentPagerAdapter;
import brarolor.commons.utils.Log;
import brarolor.commons.utils.ViewUtils;
import brarolor.commons.widget.PageIndicatorStyle;
import brarolor.viewpagerindicator.LinePageIndicator;
import brarolor.viewpagerindicator.PageIndicator;
import brarolor.viewpagerindicator.TabPageIndicator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A tabbed activity is an activity that contains many fragments in tab pages.
 * An activity which needs to show multiple tab pages should be a subclass of this activity.
 *
 */
public abstract class TabbedActivity extends ActionBarActivity {

    private static final String TAG = "TabbedActivity";

    /**
     * The adapter which provides the fragments of the tab pages.
     */
    protected FragmentPagerAdapter mFragmentPagerAdapter;
    protected ViewPager mViewPager;

    /**
     * mIndicatorStyle and mEnableTab are read only in onCreate, so subclasses must set them before
     * calling super.onCreate.
     */
    protected PageIndicator mIndicator;
    protected boolean mEnableTab = true;
    protected PageIndicatorStyle mIndicatorStyle = PageIndicatorStyle.Tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Log.d(TAG, "onCreateView");
	RelativeLayout rlt = new RelativeLayout(this);
	// Generated ids let the RelativeLayout rules below refer to sibling views.
	rlt.setId(ViewUtils.generateViewId());
	rlt.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		RelativeLayout.LayoutParams.MATCH_PARENT));
	setContentView(rlt);

	View indicatorView = null;
	if (mIndicatorStyle == PageIndicatorStyle.Line) {
	    LinePageIndicator lPageIndicator = new LinePageIndicator(this);
	    lPageIndicator.setId(ViewUtils.generateViewId());
	    int iPadding = this.getResources()
		    .getDimensionPixelSize(R.dimen.Commons_ViewMargin);
	    lPageIndicator.setPadding(iPadding, iPadding, iPadding, iPadding);
	    mIndicator = lPageIndicator;
	    indicatorView = lPageIndicator;
	} else {
	    TabPageIndicator tPageIndicator = new TabPageIndicator(this);
	    tPageIndicator.setId(ViewUtils.generateViewId());
	    mIndicator = tPageIndicator;
	    indicatorView = tPageIndicator;
	}
	RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	rlt.addView(indicatorView, indicatorParams);

	// NO_ID marks that there is no toolbar. Only a positive id gets the ABOVE rule.
	int bottomToolbarID = View.NO_ID;
	// Put the bottom toolbar under
	View toolView = getToolbarView(getLayoutInflater());
	if (toolView != null) {
	    toolView.setId(ViewUtils.generateViewId());
	    RelativeLayout.LayoutParams toolParams = new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // TRUE is the value verb-only rules such as ALIGN_PARENT_BOTTOM expect.
	    toolParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    rlt.addView(toolView, toolParams);
	    bottomToolbarID = toolView.getId();
	}

	mViewPager = new brarolor.commons.widget.ViewPager(this);
	mViewPager.setId(ViewUtils.generateViewId());
	RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	// The pager sits below the indicator and, when present, above the bottom toolbar.
	viewPagerParams.addRule(RelativeLayout.BELOW, indicatorView.getId());
	if (bottomToolbarID > 0) {
	    viewPagerParams.addRule(RelativeLayout.ABOVE, bottomToolbarID);
	}
	rlt.addView(mViewPager, viewPagerParams);

	indicatorView.setVisibility(mEnableTab ? View.VISIBLE : View.GONE);
	mActionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);

	mFragmentPagerAdapter = getFragmentAdapter();
	// A null adapter aborts creation, since the pager and indicator cannot work without one.
	if (mFragmentPagerAdapter == null
		|| !(mFragmentPagerAdapter instanceof FragmentPagerAdapter)) {
	    throw new IllegalArgumentException(
		    "getFragmentAdapter method must return an object which is subclass of AFFragmentPagerAdapter and must be not null.");
	}
	mViewPager.setAdapter(mFragmentPagerAdapter);
	mIndicator.setViewPager(mViewPager);
	// The listener goes on the indicator, which is bound to the pager. Each page switch
	// reconfigures the action bar for that page's fragment.
	mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
	    @Override
	    public void onPageSelected(int position) {
		Log.d(TAG, "Selected page: " + position);
		configureTopBar();
	    }
	});
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean bok = true;
	BaseFragment currentFragment = getCurrentFragment();
	switch (item.getItemId()) {
	case android.R.id.home:
	    // This ID represents the Home or Up button. Use NavUtils to allow
	    // users to navigate up one level in the application structure.
	    boolean bRet = currentFragment.handleHomeButtonAction();
	    // The fragment declined, so navigate to the parent activity declared for this one. Either
	    // way the break skips the menu item handling below.
	    if (!bRet) {
		NavUtils.navigateUpFromSameTask(this);
	    }
	    break;
	default:
	    if (currentFragment.handleMenuItemSelected(item)) {
		Log.d(TAG, "Handled menu action.");
	    } else {
		bok = super.onOptionsItemSelected(item);
	    }

	}
	return bok;
    }

    /**
     * Configure the top navigation bar.
     */
    @Override
    public void configureTopBar() {
	// Configure the top navigation bar
	Log.d(TAG, "configure top navigation bar");
	// The top bar always follows the currently selected page.
	BaseFragment fragment = mFragmentPagerAdapter.getItem(mViewPager
		.getCurrentItem());
	if (fragment != null) {
	    fragment.configureHomeButton();
	}
	// Configure the context menu on action bar
	if (mContextMenu != null && fragment != null) {
	    fragment.configureMenuOptions(mContextMenu);
	}
    }

    /**
     * Overridable method used to get the bottom toolbar view. Returns null by
     * default, meaning no toolbar is shown. The id of the returned view is set
     * by this activity.
     *
     * @param inflater
     */
    protected View getToolbarView(LayoutInflater inflater) {
	return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Loop through each pager fragment
	FragmentPagerAdapter adapter = getFragmentAdapter();
	if (adapter != null) {
	    // Each page is offered the result in order. The first page that returns true stops the
	    // loop.
	    for (int i = 0; i < adapter.getCount(); i++) {
		BaseFragment item = adapter.getItem(i);
		if (item != null && item.handleOnActivityResult(requestCode,
			resultCode, data)) {
		    break;
		}
	    }
	}
    }

    /**
     * Get the fragment pager adapter instance. Subclasses of this activity can
     * overwrite this method to provide custom fragment pager adapter.
     */
    public FragmentPagerAdapter getFragmentAdapter() {
	// Created once and then reused. Subclasses that override this must not return null, or
	// onCreate throws.
	if (mFragmentPagerAdapter != null) {
	    return mFragmentPagerAdapter;
	}
	mFragmentPagerAdapter = new FragmentPagerAdapter(
		getSupportFragmentManager());
	return mFragmentPagerAdapter;
    }

    @Override
    public BaseFragment getCurrentFragment() {
	// Valid only after onCreate has set both the adapter and the pager.
	return mFragmentPagerAdapter.getItem(mViewPager.getCurrentItem());
    }
}
