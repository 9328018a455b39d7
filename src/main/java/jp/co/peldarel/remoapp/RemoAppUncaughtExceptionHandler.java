/*
 * Handles uncaught exceptions by logging the thread name and dumping the throwable. If a delegate
 * is present, it asks the delegate to show a generic system-error dialog. It then always passes
 * the exception on to the default handler captured when the class was initialised.
 */
package jp.co.peldarel.remoapp;

import android.content.Context;
import android.content.DialogInterface;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;

public class RemoAppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final String TAG = this.getClass().getName();

	/**
	 * This field is read at class initialisation, which happens before any instance exists. It
	 * therefore holds the default handler that was in place before one of these could be
	 * installed.
	 */
	private static final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private Context mContext;
	private ActivityDelegate mActivityDelegate;
	private Log mLogUtil = Log.getInstance();

	public RemoAppUncaughtExceptionHandler(Context context) {
		this.mContext = context;
	}

	public RemoAppUncaughtExceptionHandler(Context context, ActivityDelegate activityDelegate) {
		this.mContext = context;
		this.mActivityDelegate = activityDelegate;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "do uncaughtException Thread Name : " + thread.getName());
		mLogUtil.dumpDyingMessage(ex);

		// Only the two-argument constructor sets a delegate. With the one-argument constructor, no
		// dialog is requested.
		if (this.mActivityDelegate != null) {
			final String dialogTitle = mContext.getResources().getString(R.string.common_error);
			final String dialogMessage = mContext.getResources().getString(R.string.common_system_error);
			final String strPositiveButton = mContext.getResources().getString(R.string.common_ok);
			final DialogInterface.OnClickListener onPositiveButton = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			};
			final String strNegativButton = null;
			final DialogInterface.OnClickListener onNegativeButton = null;
			mActivityDelegate.requestShowAlertDialog(android.R.drawable.ic_dialog_alert, dialogTitle, dialogMessage, strPositiveButton, onPositiveButton, strNegativButton, onNegativeButton, null);
		}

		// This call runs whether or not a dialog was requested, so the previously installed
		// handler still sees every exception.
		mDefaultHandler.uncaughtException(thread, ex);
	}
}
