/*
 * Callback base for a GET whose parsed result is a T. Only onDataReceived must be overridden; the
 * other hooks default to doing nothing or to Log.e.
 */
package com.selneren.lib.common.callback;

import com.selneren.lib.common.model.IGetResponseData;

import jp.co.peldarel.remoapp.util.Log;

public abstract class GetResponseDataCallback<T extends IGetResponseData> {
	public void onPreGet() {
	}
	public abstract void onDataReceived(T data);
	public void onFailure(int responseCode) {
		Log.e("GSLinkADK", "Response received, but unsuccessful; Response code: " + responseCode);
	}
	/**
	 * Overload for an exception thrown during the request, as opposed to a response that arrived
	 * with an unsuccessful status.
	 */
	public void onFailure(Throwable throwable) {
		Log.e("GSLinkADK", "Exception while processing the request", throwable);
	}
}
///////////////////////////////////////////  END GetResponseDataCallback.java  ////////////////////////////////
