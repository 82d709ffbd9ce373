package brarolor.commons.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Events reported by a dialog. Extend BaseDialogCallback to override only the events needed. The
 * String overload of didTapOnPositiveButton carries the current text of the edit field.
 */
public interface DialogCallback {
	
	/**
	 * Call if user touch OK button:
	 * @param edittext Current text on editText field
	 */
	public void didTapOnPositiveButton(DialogInterface dialog, String edittext);
	/**
	 * Call if user touch OK button
	 */
	public void didTapOnPositiveButton(DialogInterface dialog);
	/**
	 * Call if user touch Cancel button
	 */
	public void didTapOnNegativeButton(DialogInterface dialog);
	/**
	 * Validate text entered
	 * @param edittext Text entered by user
	 * @param defaultValue Whether the entered text equals the default value
	 */
	public boolean validateTextOnField(String edittext, boolean defaultValue);
	/**
	 * Return string message to show when invalid text is entered
	 * @param edittext Text entered by user
	 */
	public String getInvalidMessageForTextOnField(String edittext);
	/**
	 * Call when the custom view has been loaded
	 * @param customView view loaded to be changed before dialog inflation
	 */
	public void didLoadCustomView(View customView);
	/**
	 * Call when dialog is shown
	 * @param alertDialog Reference on alert dialog instance
	 */
	public void didShowDialog(AlertDialog alertDialog);
	/**
	 * Call when dismissing dialog
	 * @param dialog Reference on dialog
	 */
	public void didDismissDialog(DialogInterface dialog);
	/**
	 * Call whenever user select one item in list
	 * @param dialog Reference on dialog
	 * @param whichItem Index of the item user selected
	 */
	public void didSelectItem(DialogInterface dialog, int whichItem);

}
