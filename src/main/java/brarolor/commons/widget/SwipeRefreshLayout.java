/*
 * Lets callers switch off the refresh gesture's touch interception while the layout stays enabled,
 * so that while the flag is false every touch goes on to the child list.
 */
package brarolor.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SwipeRefreshLayout whose pull to refresh can be suspended, so that dragging a row of its list
 * does not start a refresh.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    private boolean mEnabledDragging = true;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledDragging(boolean enabledDragging) {
        mEnabledDragging = enabledDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag false the superclass never sees these events, so no pull can begin.
        return mEnabledDragging && super.onInterceptTouchEvent(ev);
    }
}
