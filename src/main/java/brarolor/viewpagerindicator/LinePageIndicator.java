/*
 * Draws one horizontal line per page of a bound ViewPager, centred in the view, with the current
 * page's line in the darker paint. Binding registers the indicator as the pager's page-change
 * listener; onPageSelected then records the page and redraws, and every page event is passed on to
 * one optional further listener. setViewPager must come before setCurrentItem, which throws
 * otherwise.
 */
package brarolor.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;

/**
 * A short line per page of the bound ViewPager, the line of the current page highlighted.
 */
public class LinePageIndicator extends android.view.View implements PageIndicator {

    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineWidth;
    private final float mGapWidth;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public LinePageIndicator(Context context) {
        super(context);
        // Sizes are in dp scaled by density: at density 2 a line is 24 px long, a gap 8 px and a
        // stroke 6 px.
        float density = getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGapWidth = 4 * density;
        mPaintUnselected.setStrokeWidth(3 * density);
        mPaintUnselected.setColor(Color.LTGRAY);
        mPaintSelected.setStrokeWidth(3 * density);
        mPaintSelected.setColor(Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the stroke width rounded up plus the vertical padding; the width is
        // whatever the parent allows.
        int height = (int) Math.ceil(mPaintSelected.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null) {
            return;
        }
        // The page count is read at every draw, so notifyDataSetChanged only has to invalidate.
        int count = mViewPager.getAdapter().getCount();
        // For 3 pages at density 1 this is 3 * 12 + 2 * 4 = 44 px; with no pages the loop draws
        // nothing.
        float totalWidth = count * mLineWidth + (count - 1) * mGapWidth;
        // Centres the run inside the padding: in a 100 px wide view with no padding, left = (100 -
        // 44) / 2 = 28.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
        // The vertical centre of the area inside the padding, where every line is drawn.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * (mLineWidth + mGapWidth);
            canvas.drawLine(x, y, x + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the listener is never added twice.
        if (mViewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (mViewPager != null) {
            // Unhooks from the old pager so that its page changes no longer move this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // mCurrentPage is set here as well as in onPageSelected, so the highlight follows even
        // without a page-change callback.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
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
        mCurrentPage = position;
        invalidate();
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
