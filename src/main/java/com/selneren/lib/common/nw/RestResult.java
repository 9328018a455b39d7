package com.selneren.lib.common.nw;

/**
 * The outcome of one REST call. The response code is -1 when no response arrived; the body and
 * content type are null when they were not read.
 */
public class RestResult {

	private final int mResponseCode;
	private final String mResponseBody;
	private final String mContentType;
	private final Throwable mThrowable;

	public RestResult(int responseCode, String responseBody, String contentType, Throwable throwable) {
		mResponseCode = responseCode;
		mResponseBody = responseBody;
		mContentType = contentType;
		mThrowable = throwable;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public String getResponseBody() {
		return mResponseBody;
	}

	public String getContentType() {
		return mContentType;
	}

	public Throwable getThrowable() {
		return mThrowable;
	}
}
