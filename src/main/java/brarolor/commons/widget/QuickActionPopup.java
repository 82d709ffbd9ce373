/*
 * Shows quick actions as a vertical list popup, one text row per action, greying out rows whose
 * entry in the optional item-state list is false. Before showing, it measures the list against the
 * screen and places it above or below the anchor, on whichever side has more room. It aligns the
 * popup to the anchor's left or right edge depending on which half of the screen the anchor starts
 * in. A row tap reports the row's index to the quick action click listener and dismisses the popup
 * when dismiss-on-click is set.
 */
package brarolor.commons.widget;

import brarolor.commons.R;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.greendroid.QuickAction;
import org.greendroid.QuickActionWidget;

public class QuickActionPopup extends QuickActionWidget {

    final static String TAG = "QuickActionPopup";

    private ListView mListView;
    /**
     * Enabled flag per row by position; null or shorter than the action list means the missing
     * rows use the adapter default.
     */
    private List<Boolean> mItemStates;


    public QuickActionPopup(Context context) {
        super(context);
        setContentView(R.layout.action_popup_menu);
        mShowArrow = false;
        View v = getContentView();
        mListView = (ListView) v.findViewById(R.id.listView);
    }

    /**
     * The list is read when rows are drawn and tapped, so it only takes effect for rows rendered
     * after this call.
     */
    public void setItemStates(List<Boolean> itemStates) {
        this.mItemStates = itemStates;
    }

    @Override
    protected void populateQuickActions(final List<QuickAction> quickActions) {
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as-is, so the text color must be set again on every
                // call rather than only on inflation.
                TextView textView = (TextView) convertView;
                if(convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    textView = (TextView) inflater.inflate(R.layout.action_popup_menu_item, mListView, false);
                }
                // The color depends on the adapter's own isEnabled below, so disabled rows look
                // grey and also ignore taps.
                int textColor = isEnabled(position) ? R.color.Commons_TextColor_Default : R.color.Commons_Disabled;
                textView.setTextColor(mContext.getResources().getColor(textColor));
                QuickAction action = quickActions.get(position);
                textView.setText(action.mTitle);
                return textView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return quickActions.size();
            }

            @Override
            public boolean isEnabled(int position) {
                // BaseAdapter's default isEnabled returns true, so rows past the end of the state
                // list stay enabled.
                if(mItemStates == null || position >= mItemStates.size()) return super.isEnabled(position);
                return mItemStates.get(position);
            }
        });
        mListView.setOnItemClickListener(mInternalItemClickListener);
    }

    @Override
    protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
        // we need to know the content view real height, at most the screen's, so the height spec is
        // AT_MOST the screen height
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width is unconstrained so the rows decide it, while height is capped at the screen
        // height so a long list still fits.
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST)
                );
        int rootHeight = contentView.getMeasuredHeight();
        int rootWidth = contentView.getMeasuredWidth();

        // Widens the popup to the minimum width from resources if the rows measured narrower.
        rootWidth = Math.max((int)getContext().getResources().getDimension(R.dimen.Commons_ActionPopupMenuMinWidth), rootWidth);
        int margin = (int) getContext().getResources().getDimension(R.dimen.Commons_ActionPopupMenuMargin);

        setWidth(rootWidth);
        setHeight(rootHeight);

        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // get on top/bottom
        boolean onTop = dyTop > dyBottom;

        // An anchor starting left of the screen's middle gets a left-aligned popup, otherwise a
        // right-aligned one.
        boolean onLeft = anchorRect.left < (screenWidth / 2);

        // For example, with a screen 1000 high and an anchor spanning 600 to 650, there is 600
        // above and 350 below, so the popup goes on top at 600 minus its height minus the margin.
        int yPosAnchor = onTop ? anchorRect.top - rootHeight - margin : anchorRect.bottom + margin;

        int xPosAnchor;
        if(onLeft) {
            xPosAnchor = Math.max(0, anchorRect.left) + margin;
        } else {
            // Right edges line up, e.g. screen 720, anchor right 700, popup width 300, margin 10
            // gives max(0, 400) = 400, then 400 - 10 = 390.
            xPosAnchor = Math.min(screenWidth, Math.max(0, anchorRect.right - rootWidth)) - margin;
        }

        setWidgetSpecs(xPosAnchor, yPosAnchor, onTop);
    }

    private AdapterView.OnItemClickListener mInternalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            getOnQuickActionClickListener().onQuickActionClicked(QuickActionPopup.this, position);
            if(getDismissOnClick()) dismiss();
        }
    };
}
