/*
 * Builds a scrollable row of text tabs from the bound pager's adapter and keeps the selected tab
 * in step with the pager both ways: a tab click moves the pager, and the pager's onPageSelected
 * calls setCurrentItem, which marks that tab selected and bold. notifyDataSetChanged rebuilds
 * every tab from scratch and may only run once a pager is bound. Page events are passed on to one
 * optional listener.
 */
package brarolor.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of the bound ViewPager, titled by the adapter's page titles (with
 * the page icon when the adapter is an IconPagerAdapter). A tap on a tab selects its page, and
 * the tab of the current page is selected and bold.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedTabIndex;

    public TabPageIndicator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // The tab row fills the indicator's width when the tabs fit, and scrolls when they do not.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        // The row's height fills the indicator, while its width grows with the tabs.
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        // Builds the tabs at once; this also calls setCurrentItem with the kept index, so a newly
        // bound pager is moved to the page selected before.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // All tabs are dropped and made again, so each click listener gets its own index and any
        // earlier tab state is lost.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i for the click listener below.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            if (adapter instanceof IconPagerAdapter) {
                // The icon goes left of the title; an id of 0 shows no icon.
                tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Weight 1 shares any spare width equally among the tabs when they all fit.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps the old selection into the new range: with tab 4 of 5 selected and the adapter
        // shrunk to 3 pages the index becomes 2, and with no pages it becomes 0.
        mSelectedTabIndex = Math.min(mSelectedTabIndex, Math.max(0, adapter.getCount() - 1));
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        // The pager is moved even when the call comes from its own onPageSelected, where it
        // already shows that page.
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            // Only the tab at item is selected and bold; an item past the last tab leaves none
            // selected.
            tab.setSelected(i == item);
            tab.setTypeface(null, i == item ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is forwarded to; a new call replaces it and null stops forwarding.
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
