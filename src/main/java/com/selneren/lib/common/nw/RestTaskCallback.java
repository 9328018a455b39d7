/*
 * Callback contract for the REST tasks: subclasses must handle the pre-call and completion steps,
 * progress defaults to doing nothing, and both failure forms only log an error unless overridden.
 */
package com.selneren.lib.common.nw;

import jp.co.peldarel.remoapp.util.Log;

public abstract class RestTaskCallback {
	public abstract void onPreRestCall();

	public abstract void onTaskComplete(RestResult restResult);

	public void onTaskProgress(RestProgress progress) {
	}

	public void onTaskFailure(int responseCode) {
		Log.e("GSLinkADK", "Response received, but unsuccessful; "
				+ "Response code: " + responseCode);
	}

	public void onTaskFailure(Throwable exception) {
		Log.e("GSLinkADK",
				"Exception while processing the request", exception);
	}
}
