/*
 * Posts a caller-built multipart entity once in the background and returns a RestResult the way
 * GetTask does, except that the body is read for any status other than 204, 304, 100 and 101.
 */
package com.selneren.lib.common.nw;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;

public class MultipartPostTask extends BaseRestTask {

	private HttpPost mHttpPost;
	private MultipartEntity mMultipartEntity;

	/**
	 * Constructor without credentials
	 *
	 * @param restUrl
	 *            REST URL
	 */
	public MultipartPostTask(String restUrl, RestTaskCallback callback, MultipartEntity multipart) {
		this (restUrl, callback, multipart, null, null);
	}

	public MultipartPostTask(String restUrl, RestTaskCallback callback, MultipartEntity multipart, String userName, String password) {
		super(restUrl, callback, userName, password);
		mMultipartEntity = multipart;

		if (mHttpPost == null)
			mHttpPost = new HttpPost(mRestUrl);

        // The request is fully built in the constructor; doInBackground only executes it.
        mHttpPost.setEntity(mMultipartEntity);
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
			// These statuses carry no body, so no read is attempted. For 300 or more,
			// BasicResponseHandler throws, so for a 500 the body stays null and the throwable is
			// set, yet dispatch still reports onTaskFailure(500) because the code is checked
			// first.
			if (HttpStatus.SC_NO_CONTENT != responseCode
					&& HttpStatus.SC_NOT_MODIFIED != responseCode
					&& HttpStatus.SC_CONTINUE != responseCode
					&& HttpStatus.SC_SWITCHING_PROTOCOLS != responseCode) {

				try {
					responseBody = mResponseHandler.handleResponse(ajaxResponse);
				} catch (ClientProtocolException e) {
					throwable = e;
				} catch (IOException e) {
					throwable = e;
				}
			}
		}

		if (mHttpClient != null) {
			// Shutdown closes this client after the single request.
			mHttpClient.getConnectionManager().shutdown();
		}

		return new RestResult(responseCode, responseBody, contentType, throwable);
	}
}
