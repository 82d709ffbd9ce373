/*
 * Exercises BaseFragment's dialog and toast helpers under Robolectric, with a fragment pushed onto
 * a NavigationActivity before each test. Every dialog gets the shared callback, which appends a
 * tag to events for each report. Each test therefore checks the exact order of callbacks by
 * comparing events to a list. The helpers latest, click and buttonText work on the most recent
 * AlertDialog that Robolectric recorded. click drains the main looper after the tap, so posted
 * handlers and dismissals have run before the assertions.
 */
package brarolor.commons.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarolor.commons.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentDialogsTest {

    private BaseFragment fragment;
    /**
     * The callback fills this in call order and nothing clears it during a test, so later
     * assertions in a test still include the earlier entries.
     */
    private final List<String> events = new ArrayList<String>();

    /** Records what the dialogs report; a field's text is valid from three letters on. */
    private final BaseDialogCallback callback = new BaseDialogCallback() {
        @Override
        public void didTapOnPositiveButton(DialogInterface dialog, String text) {
            events.add("ok:" + text);
        }

        @Override
        public void didTapOnPositiveButton(DialogInterface dialog) {
            events.add("ok");
        }

        @Override
        public void didTapOnNegativeButton(DialogInterface dialog) {
            events.add("cancel");
        }

        @Override
        public void didSelectItem(DialogInterface dialog, int item) {
            events.add("item:" + item);
        }

        @Override
        public void didLoadCustomView(View customView) {
            events.add("loaded");
        }

        @Override
        public void didDismissDialog(DialogInterface dialog) {
            events.add("dismissed");
        }

        @Override
        public boolean validateTextOnField(String text, boolean defaultValue) {
            // Rejects 0 to 2 characters, so "Al" fails and "Alice" passes; defaultValue plays no
            // part here.
            return text.length() >= 3;
        }

        @Override
        public String getInvalidMessageForTextOnField(String text) {
            return "Too short";
        }
    };

    @Before
    public void setUp() {
        // setupActivity takes the activity through create, start and resume, so pushFragment runs
        // on a live activity.
        NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
        fragment = new BaseFragmentTest.ContentFragment();
        activity.pushFragment(fragment);
        // Draining the main looper lets the fragment transaction commit, so the fragment has a
        // view before any helper is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each show call below is followed by latest() to fetch the dialog that call just opened.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work the click posted, such as the callback and any dismissal, before the
        // caller checks events or isShowing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String buttonText(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    @Test
    public void theOneFieldDialogValidatesAndHandsOverTheText() {
        // The initial text "Ann" would pass validation, yet the test expects OK to start disabled;
        // the button only follows validation once the text changes.
        fragment.showOnFieldDialog("Name", "Ann", R.string.Commons_Share, callback);
        AlertDialog dialog = latest();
        EditText field = (EditText) dialog.findViewById(R.id.Commons_TextField);
        TextView message = (TextView) dialog.findViewById(R.id.Commons_Message);
        assertEquals("Ann", field.getText().toString());
        assertEquals("Share", field.getHint().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

        // Two letters fail validateTextOnField, so OK stays off and the message view shows the
        // text from getInvalidMessageForTextOnField.
        field.setText("Al");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Too short", message.getText().toString());

        // Five letters pass: OK turns on and the message view becomes GONE.
        field.setText("Alice");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(View.GONE, message.getVisibility());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // "loaded" comes from didLoadCustomView when the dialog was built, before any tap; the
        // positive tap then passes the field's current text.
        assertEquals(List.of("loaded", "ok:Alice"), events);
    }

    @Test
    public void doneOnTheKeyboardActsAsOk() {
        fragment.showOnFieldDialog("Name", callback);
        AlertDialog dialog = latest();
        EditText field = (EditText) dialog.findViewById(R.id.Commons_TextField);
        // This overload takes no hint, so the field has none.
        assertNull(field.getHint());
        field.setText("Bo");
        // With "Bo" the Done action is refused and the dialog stays open; with "Bob" it reports
        // ok:Bob and closes, as a tap on OK would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(dialog.isShowing());
        field.setText("Bob");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of("loaded", "ok:Bob"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogsShowOnlyTheButtonsGiven() {
        fragment.showDialogWithMessage("Title", "Body", callback);
        AlertDialog dialog = latest();
        assertEquals("Cancel", buttonText(dialog, AlertDialog.BUTTON_NEGATIVE));
        // Both buttons are tapped on the same dialog; only the order of the two reports is
        // checked.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("ok", "cancel"), events);

        // A -1 label for the negative button means no Cancel; the test expects the button to exist
        // but be GONE.
        fragment.showDialogWithMessage("Title", "Body", R.string.Commons_Done, -1, callback);
        dialog = latest();
        assertEquals("Done", buttonText(dialog, AlertDialog.BUTTON_POSITIVE));
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void listsReportTheItemPicked() {
        ArrayList<String> items = new ArrayList<String>(List.of("Red", "Green", "Blue"));
        fragment.showDialogToSelectItem(R.string.Commons_Share, items, callback);
        // clickOnItem calls the list listener directly, and the index comes back unchanged as
        // item:2.
        shadowOf(latest()).clickOnItem(2);

        // Position 0 starts checked; picking position 1 reports item:1 and closes the
        // single-choice dialog.
        fragment.showDialogToSelectSingleItem("Colour", items, 0, callback);
        AlertDialog single = latest();
        shadowOf(single).clickOnItem(1);
        assertFalse(single.isShowing());
        assertEquals(List.of("item:2", "item:1"), events);
    }

    @Test
    public void theCustomViewDialogLoadsItsLayoutWithOkOff() {
        // The layout is inflated and returned to the caller, OK starts disabled, and Cancel
        // reports "cancel" and then "dismissed", after the "loaded" report from creation.
        View view = fragment.showDialogWithCustomView("Pick", R.layout.section_listview_item, callback);
        AlertDialog dialog = latest();
        assertTrue(view.findViewById(R.id.SectionListView_Title) != null);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("loaded", "cancel", "dismissed"), events);
    }

    @Test
    public void confirmationDialogsCallBack() {
        // The yes/no, continue/cancel and ok/cancel helpers all report through the callback's
        // plain positive and negative methods, so one events list collects all three dialogs.
        fragment.showYesNoDialog(0, R.string.Commons_Share, R.string.Commons_Done, callback);
        AlertDialog dialog = latest();
        assertEquals("Yes", buttonText(dialog, AlertDialog.BUTTON_POSITIVE));
        assertEquals("No", buttonText(dialog, AlertDialog.BUTTON_NEGATIVE));
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        fragment.showContinueCancelDialog(0, "Go on?", "Body", callback);
        dialog = latest();
        assertEquals("Continue", buttonText(dialog, AlertDialog.BUTTON_POSITIVE));
        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        fragment.showOkCancelDialog(0, "Sure?", "Body", callback);
        click(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("ok", "cancel", "ok"), events);
    }

    @Test
    public void okAndErrorDialogsCloseOnOk() {
        // This dialog takes no callback; the test checks only its message and that OK closes it.
        fragment.showOkDialog(0, "Saved", "All done");
        AlertDialog dialog = latest();
        assertEquals("All done", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());

        // The title comes from a string resource, and the single button is labelled OK.
        fragment.showErrorDialog(R.string.Commons_Error, "Disk full");
        dialog = latest();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("OK", buttonText(dialog, AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void toastsSayDoneErrorOrTheMessage() {
        // With no argument, the success and error toasts show the Done and Error strings; the
        // message toast shows a given string or a resource.
        fragment.showSuccessToast();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        fragment.showErrorToast();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        fragment.showMessageToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        fragment.showMessageToast(R.string.Commons_NoResults);
        assertEquals("No results", ShadowToast.getTextOfLatestToast());
    }
}
