/*
 * Callback base for a POST that returns no data: subclasses implement onPostSuccess, and both
 * failure overloads (status code or throwable) default to Log.d.
 */
package com.selneren.lib.common.callback;

import jp.co.peldarel.remoapp.util.Log;

public abstract class PostResponseCallback {
	public void onPrePost() {
	}
	public abstract void onPostSuccess();
	public void onPostFailure(int responseCode) {
		Log.d("GSLinkADK", "Response received, but unsuccessful; Response code: " + responseCode);
	}
	public void onPostFailure(Throwable throwable) {
		Log.d("GSLinkADK", "Exception while processing the request", throwable);
	}
}
///////////////////////////////////////////  END PostResponseCallback.java  ////////////////////////////////////
