/*
 * Tests the frame BaseFragment builds around a subclass's view. It has content, progress and empty
 * views whose visibility takes turns, and it can swap in a new content view. The tests also cover
 * the check that fails content calls before a view exists, the toolbar home button and hiding the
 * soft keyboard. ContentFragment inflates a section row as its content and exposes setEditing;
 * BaseFragmentDialogsTest reuses it. Each test starts from setUp, which pushes a fresh
 * ContentFragment onto a resumed NavigationActivity and drains the main looper so the view exists.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.R;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** A screen that shows a section item layout as its content. */
    public static class ContentFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // false keeps inflate from attaching the row to container; the test at the first test
            // expects getContentView to return a view holding the row's title.
            return inflate(inflater, container, R.layout.section_listview_item, false);
        }

        /**
         * Lets a test switch editing mode; configureHomeButton then picks a different navigation
         * icon.
         */
        void edit(boolean editing) {
            setEditing(editing);
        }
    }

    private NavigationActivity activity;
    private ContentFragment fragment;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(NavigationActivity.class);
        fragment = new ContentFragment();
        activity.pushFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both helpers look the id up under the fragment's root view, so they only work after setUp
     * has created it.
     */
    private int visibility(int id) {
        return fragment.getView().findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void progressContentAndEmptyViewsTakeTurns() {
        assertEquals(View.VISIBLE, visibility(R.id.BaseFragment_ContentContainer));
        assertEquals(View.GONE, visibility(R.id.BaseFragment_ProgressContainer));
        assertEquals(View.GONE, visibility(R.id.BaseFragment_EmptyView));
        assertTrue(fragment.getContentView().findViewById(R.id.SectionListView_Title) != null);

        // The text is set before the switch, and the NoAnimation variant changes visibility at
        // once, so it can be asserted without running animations.
        fragment.setProgressText("Loading");
        fragment.showProgressViewNoAnimation(true);
        assertEquals(View.VISIBLE, visibility(R.id.BaseFragment_ProgressContainer));
        assertEquals(View.GONE, visibility(R.id.BaseFragment_ContentContainer));
        assertEquals("Loading", text(R.id.BaseFragment_ProgressText));

        // The test expects the animated variant to have swapped visibility by the time it returns.
        fragment.showProgressView(false);
        assertEquals(View.GONE, visibility(R.id.BaseFragment_ProgressContainer));
        assertEquals(View.VISIBLE, visibility(R.id.BaseFragment_ContentContainer));

        fragment.setEmptyText(R.string.Commons_NoResults);
        // Empty mode hides the content view itself, not its container, and shows the empty view
        // with the resource text.
        fragment.setContentEmpty(true);
        assertTrue(fragment.isContentEmpty());
        assertEquals(View.VISIBLE, visibility(R.id.BaseFragment_EmptyView));
        assertEquals(View.GONE, fragment.getContentView().getVisibility());
        assertEquals("No results", text(R.id.BaseFragment_EmptyView));

        fragment.setContentEmpty(false);
        assertEquals(View.GONE, visibility(R.id.BaseFragment_EmptyView));
        assertEquals(View.VISIBLE, fragment.getContentView().getVisibility());
    }

    @Test
    public void aNewContentViewTakesThePlaceOfTheOld() {
        ViewGroup container = (ViewGroup) fragment.getView().findViewById(R.id.BaseFragment_ContentContainer);
        TextView replacement = new TextView(activity);
        // The old content leaves the container, so it holds exactly one child, the replacement.
        fragment.setContentView(replacement);
        assertSame(replacement, fragment.getContentView());
        assertEquals(1, container.getChildCount());
        assertSame(replacement, container.getChildAt(0));
    }

    @Test
    public void contentCallsBeforeTheViewExistsFail() {
        // This fragment is never pushed, so it has no view, and the content call must throw
        // IllegalStateException with the asserted message.
        ContentFragment detached = new ContentFragment();
        try {
            detached.setEmptyText("Nothing");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Content view not yet created", expected.getMessage());
        }
    }

    @Test
    public void titleAndHomeButtonFollowTheEditingState() {
        // The activity is rebuilt with the parentContextClzz extra. With it, the home button shows
        // the previous arrow when not editing and the home icon while editing.
        android.content.Intent fromParent = new android.content.Intent().putExtra("parentContextClzz", "org.example/.Parent");
        activity = Robolectric.buildActivity(NavigationActivity.class, fromParent).setup().get();
        fragment = new ContentFragment();
        activity.pushFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        // The appcompat action_bar id finds the Toolbar, and the resource id its navigation icon
        // was created from shows which drawable was set.
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);

        fragment.configureHomeButton();
        assertEquals("Barcode Scanner", activity.getSupportActionBar().getTitle());
        assertEquals(R.drawable.ic_action_navigation_previous, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());

        fragment.edit(true);
        fragment.configureHomeButton();
        assertEquals(R.drawable.ic_action_navigation_home, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
    }

    @Test
    public void hidingTheKeyboardOnAField() {
        // The field is attached to the fragment's root, focused and given the keyboard, so there
        // is a visible keyboard to hide.
        android.widget.EditText field = new android.widget.EditText(activity);
        ((ViewGroup) fragment.getView()).addView(field);
        field.requestFocus();
        android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(field, 0);

        fragment.hideKeyboardOnTextField(field);
        // Runs anything the hide call posted before the keyboard state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, shadowOf(keyboard).isSoftInputVisible());
    }
}
