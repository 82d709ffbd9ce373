/*
 * Checks QuickActionPopup's list of actions, where it places itself beside an anchor view, and how
 * item clicks reach the listener. setUp lays out a 320 x 480 frame with a 40 x 30 anchor at (20,
 * 50). It adds three actions with states for only the first two and records every reported
 * position in clicked. The tests then read the popup's ListView, its adapter and the window layout
 * params of its root view.
 */
package brarolor.commons.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brarolor.commons.R;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.greendroid.QuickAction;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickActionPopupTest {

    private Activity activity;
    private View anchor;
    private QuickActionPopup popup;
    private final List<Integer> clicked = new ArrayList<Integer>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 30);
        params.leftMargin = 20;
        params.topMargin = 50;
        root.addView(anchor, params);
        activity.setContentView(root);
        // Laying out by hand gives the anchor real bounds, which show uses through the anchor's
        // screen location and height.
        root.layout(0, 0, 320, 480);

        popup = new QuickActionPopup(activity);
        popup.addQuickAction(new QuickAction("Copy"));
        popup.addQuickAction(new QuickAction("Paste"));
        popup.addQuickAction(new QuickAction("Delete"));
        // Only two states cover three actions: false disables Paste, and Delete, which has no
        // state, is still enabled below.
        popup.setItemStates(List.of(true, false));
        popup.setOnQuickActionClickListener((widget, position) -> clicked.add(position));
    }

    private ListView list() {
        return (ListView) popup.getContentView().findViewById(R.id.listView);
    }

    private int textColour(int position) {
        return ((TextView) list().getAdapter().getView(position, null, list())).getCurrentTextColor();
    }

    @Test
    public void actionsShowBesideTheAnchorWithDisabledRowsGreyed() {
        popup.show(anchor);
        assertTrue(popup.isShowing());
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Paste", ((TextView) list().getAdapter().getView(1, null, list())).getText().toString());
        assertFalse(list().getAdapter().isEnabled(1));
        assertTrue(list().getAdapter().isEnabled(2));
        // Disabled row 1 and enabled row 2 must show the two different text colours pinned here.
        assertEquals(0xFF9E9E9E, textColour(1));
        assertEquals(0xFF212121, textColour(2));

        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.Commons_ActionPopupMenuMargin);
        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // With room below, the popup sits one margin right of the anchor's left edge and one
        // margin below its bottom: anchor top 50 plus height 30 plus the margin.
        assertEquals(at[0] + margin, placed.x);
        assertEquals(at[1] + anchor.getHeight() + margin, placed.y);
        assertTrue(popup.getWidth() >= activity.getResources().getDimensionPixelSize(R.dimen.Commons_ActionPopupMenuMinWidth));
    }

    @Test
    public void besideALowAnchorThePopupShowsAboveIt() {
        // Moving the anchor down to y 400 in the 480-high frame makes show place the popup above
        // it, so that its bottom ends one margin above the anchor's top.
        anchor.layout(20, 400, 60, 430);
        popup.show(anchor);
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.Commons_ActionPopupMenuMargin);
        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // Even when shown above, the popup must fit within the display and still start below its
        // top edge.
        assertTrue(popup.getHeight() <= activity.getResources().getDisplayMetrics().heightPixels);
        assertEquals(at[1] - popup.getHeight() - margin, placed.y);
        assertTrue(placed.y > 0);
    }

    @Test
    public void aTapReportsItsPositionAndDismissesWhenAsked() {
        popup.setDismissOnClick(false);
        popup.show(anchor);
        // Clicking position 2 reports 2 to the listener, and with dismiss-on-click off the popup
        // stays open.
        list().performItemClick(null, 2, 2);
        assertTrue(popup.isShowing());

        popup.setDismissOnClick(true);
        // Once dismiss-on-click is on, the same click path closes the popup; positions reach the
        // listener in click order.
        list().performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals(List.of(2, 0), clicked);
    }
}
