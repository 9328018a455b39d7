/*
 * A callback through which other code asks an implementer to show an alert dialog. The dialog is
 * built from an icon, a title, a message, two labelled buttons with listeners, and a cancel
 * listener.
 */
package jp.co.peldarel.remoapp;

import android.content.DialogInterface;

public interface ActivityDelegate {
	abstract public void requestShowAlertDialog(final int iconRes, final String dialogTitle,
			final String dialogMessage, final String strPositiveButton, final DialogInterface.OnClickListener onPositiveButton, 
			final String strNegativButton, final DialogInterface.OnClickListener onNegativeButton,
					final DialogInterface.OnCancelListener onCancel);

}
