/*
 * Posts a string body with a caller-given Content-type header once in the background. Response
 * handling matches MultipartPostTask: a body is read for every status except 204, 304, 100 and
 * 101, and exceptions are captured as the result's throwable.
 */
package com.selneren.lib.common.nw;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class PostTask extends BaseRestTask {

	private HttpPost mHttpPost;
	private String mRequestBody;
	private String mContentType;
	private StringEntity mEntity;

	/**
	 * Constructor without credentials
	 *
	 * @param restUrl
	 *            REST URL
	 */
	public PostTask(String restUrl, RestTaskCallback callback, String requestBody, String contentType) {
		this (restUrl, callback, requestBody, contentType, null, null);
	}

	public PostTask(String restUrl, RestTaskCallback callback, String requestBody, String contentType, String userName, String password) {
		super(restUrl, callback, userName, password);
		mRequestBody = requestBody;
		mContentType = contentType;
		if (mHttpPost == null)
			mHttpPost = new HttpPost(mRestUrl);
        // setHeader replaces any Content-type already on the request with the caller's value.
        mHttpPost.setHeader("Content-type", mContentType);
        try {
			// A null request body makes StringEntity throw IllegalArgumentException, which is not
			// caught here. On an encoding failure, the stack trace is printed and setEntity
			// receives null.
			mEntity = new StringEntity(mRequestBody);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        mHttpPost.setEntity(mEntity);
	}

	/**
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected RestResult doInBackground(String... params) {

		HttpResponse ajaxResponse = null;
		Throwable throwable = null;
		try {

			ajaxResponse = mHttpClient.execute(mHttpPost);

		} catch (ClientProtocolException e) {
			throwable = e;
		} catch (IOException e) {
			throwable = e;
		} catch (Exception e) {
			throwable = e;
		}

		int responseCode = -1;
		String responseBody = null;
		String contentType = null;

		if (ajaxResponse != null) {
			HttpEntity entity = ajaxResponse.getEntity();
			if (entity != null && entity.getContentType() != null) {
				contentType = entity.getContentType().getValue();
			}
			responseCode = ajaxResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_NO_CONTENT != responseCode
					&& HttpStatus.SC_NOT_MODIFIED != responseCode
					&& HttpStatus.SC_CONTINUE != responseCode
					&& HttpStatus.SC_SWITCHING_PROTOCOLS != responseCode) {

				try {
					// For statuses of 300 or more this handler throws, so the body stays null and
					// the throwable is set, while the code still selects the failure callback
					// first.
					responseBody = mResponseHandler.handleResponse(ajaxResponse);
				} catch (ClientProtocolException e) {
					throwable = e;
				} catch (IOException e) {
					throwable = e;
				}
			}
		}

		if (mHttpClient != null) {
			// Shutdown ends this client once the single request completes.
			mHttpClient.getConnectionManager().shutdown();
		}

		return new RestResult(responseCode, responseBody, contentType, throwable);
	}
}
