/*
 * Stand-in for GreenDroid's QuickActionWidget, which no package registry serves: a popup window
 * of actions shown beside an anchor view, with only the members that brarolor.commons'
 * QuickActionPopup and its callers use. Written for this project; it draws no arrow.
 */
package org.greendroid;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickActionWidget extends PopupWindow {

    public interface OnQuickActionClickListener {
        void onQuickActionClicked(QuickActionWidget widget, int position);
    }

    protected final Context mContext;
    /**
     * Whether an arrow should point at the anchor; this stand-in draws none either way.
     */
    protected boolean mShowArrow = true;

    private final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
    private OnQuickActionClickListener mOnQuickActionClickListener;
    private boolean mDismissOnClick = true;
    private int mPopupX;
    private int mPopupY;

    public QuickActionWidget(Context context) {
        super(context);
        mContext = context;
        // A background lets an outside touch dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(mContext).inflate(layoutId, null));
    }

    public Context getContext() {
        return mContext;
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Where show() puts the popup's top left corner, in screen coordinates.
     */
    protected void setWidgetSpecs(int x, int y, boolean onTop) {
        mPopupX = x;
        mPopupY = y;
    }

    public void addQuickAction(QuickAction action) {
        mQuickActions.add(action);
    }

    public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
        mOnQuickActionClickListener = listener;
    }

    public OnQuickActionClickListener getOnQuickActionClickListener() {
        return mOnQuickActionClickListener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        mDismissOnClick = dismissOnClick;
    }

    public boolean getDismissOnClick() {
        return mDismissOnClick;
    }

    /**
     * Fills the content with the actions, measures and places it beside the anchor, and shows it.
     */
    public void show(View anchor) {
        populateQuickActions(mQuickActions);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        onMeasureAndLayout(anchorRect, getContentView());
        showAtLocation(anchor, Gravity.NO_GRAVITY, mPopupX, mPopupY);
    }

    protected abstract void populateQuickActions(List<QuickAction> quickActions);

    protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);
}
