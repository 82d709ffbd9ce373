/*
 * Gives every DialogCallback method a default, so a caller overrides only what it needs. The
 * defaults do nothing on taps, selection and dismissal, reject any field text, give no error
 * message, and disable the positive button once the dialog shows.
 */
package brarolor.commons.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public abstract class BaseDialogCallback implements DialogCallback {
	
	@Override
	public void didTapOnPositiveButton(DialogInterface dialog, String message) {}
	@Override
	public void didTapOnPositiveButton(DialogInterface dialog) {}
	@Override
	public void didTapOnNegativeButton(DialogInterface dialog) {}
	@Override
	public void didDismissDialog(DialogInterface dialog) {}

	@Override
	public boolean validateTextOnField(String text, boolean defaultValue) {
		// Returning false marks every entry invalid until a subclass overrides this.
		return false;
	}

	@Override
	public String getInvalidMessageForTextOnField(String text) {
		return null;
	}

	@Override
	public void didSelectItem(DialogInterface dialog, int item) {}
	@Override
	public void didLoadCustomView(View customView) {}

	@Override
	public void didShowDialog(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);		
	}

}
