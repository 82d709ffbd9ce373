/*
 * Checks that TabPageIndicator and LinePageIndicator follow a ViewPager and report page changes.
 * Pages is a three-page adapter with titles and an icon for page 0 only. Each test binds an
 * indicator to the pager, gives it listener, and show lays both out in a 300 x 400 vertical
 * column. Selecting a page by tapping a tab or by setting the pager's current item must change
 * what the indicator shows and reach the listener, which records each position. Native graphics
 * mode lets lineColour read the drawn pixels.
 */
package brarolor.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageIndicatorsTest {

    static class Pages extends PagerAdapter implements IconPagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

        @Override
        public int getIconResId(int position) {
            // A resource id of 0 means no icon, so only the first tab gets a left drawable.
            return position == 0 ? com.welrano.base.R.drawable.ic_launcher : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            // The page view is added to the container and returned as the page's key, which
            // isViewFromObject matches by identity and destroyItem removes.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private Activity activity;
    private ViewPager pager;
    private final List<Integer> selected = new ArrayList<Integer>();
    /**
     * The listener is set on the indicator, not the pager, so the positions recorded here show
     * that the indicator passes page changes on.
     */
    private final ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selected.add(position);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        pager = new ViewPager(activity);
        pager.setAdapter(new Pages());
    }

    private void show(View indicator) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The indicator is fixed at 300 wide and wraps its height; the pager gets 300 x 300 below
        // it.
        root.addView(indicator, new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(pager, new LinearLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        // Measure and layout run directly, so sizes are known as soon as show returns, with no
        // layout pass to wait for.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 400);
    }

    @Test
    public void tabsFollowThePagerAndATapSelectsAPage() {
        TabPageIndicator indicator = new TabPageIndicator(activity);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(listener);
        show(indicator);
        // The row of tabs is the indicator's first child, with one TextView per page in page
        // order.
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        TextView first = (TextView) tabs.getChildAt(0);
        assertEquals("Page 0", first.getText().toString());
        assertNotNull(first.getCompoundDrawables()[0]);
        assertNull(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[0]);
        // The current item, 0 at the start, is selected without any tap.
        assertTrue(first.isSelected());
        for (int i = 0; i < 3; i++) {
            // Every title fits on a single line within the 300 px width.
            assertEquals(1, ((TextView) tabs.getChildAt(i)).getLineCount());
        }

        // A tap on the third tab moves the pager to page 2, moves the selection there and reports
        // 2 to the listener.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(first.isSelected());

        // Changing the pager directly also moves the selection, and the listener then sees 1 after
        // 2.
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals(List.of(2, 1), selected);
    }

    @Test
    public void theLineOfTheCurrentPageIsHighlighted() {
        LinePageIndicator indicator = new LinePageIndicator(activity);
        // Passing a position also sets the pager's current item, and it is not reported to the
        // listener, which records only the later change to 2.
        indicator.setViewPager(pager, 1);
        indicator.setOnPageChangeListener(listener);
        show(indicator);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.DKGRAY, lineColour(indicator, 1));
        assertEquals(Color.LTGRAY, lineColour(indicator, 0));

        pager.setCurrentItem(2);
        assertEquals(Color.DKGRAY, lineColour(indicator, 2));
        assertEquals(Color.LTGRAY, lineColour(indicator, 1));
        assertEquals(List.of(2), selected);
    }

    /** The colour at the middle of line i: three 12dp lines 4dp apart, centred. */
    private static int lineColour(View indicator, int i) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        float density = indicator.getResources().getDisplayMetrics().density;
        float left = (indicator.getWidth() - 44 * density) / 2;
        return bitmap.getPixel((int) (left + (i * 16 + 6) * density), indicator.getHeight() / 2);
    }
}
