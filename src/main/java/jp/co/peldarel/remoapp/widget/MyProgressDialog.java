/*
 * An abstract dialog with no title bar, a transparent window and no cancel option. It keeps a
 * message and a progress bar for subclasses to show.
 */
package jp.co.peldarel.remoapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

public abstract class MyProgressDialog extends Dialog {

	protected ProgressBar progressBar;
	protected CharSequence message;

	private MyProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

		// The window features are set in the constructor, before any subclass adds content.
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public MyProgressDialog(Context context) {
		this(context, false, null);
	}

	public void setMessage(int resId) {
		message = getContext().getString(resId);
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void setProgress(int value) {
		// Progress values are ignored until a subclass assigns progressBar.
		if (progressBar != null)
			progressBar.setProgress(value);
	}
}
