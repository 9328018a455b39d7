/*
 * Sends one GET in the background and packs the status code, body, content type and any exception
 * into a RestResult for BaseRestTask to dispatch.
 */
package com.selneren.lib.common.nw;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class GetTask extends BaseRestTask {

	protected HttpGet mHttpGet;

	public GetTask(String restUrl,
			RestTaskCallback callback) {
		this (restUrl, callback, null, null);
	}

	public GetTask(String restUrl,
			RestTaskCallback callback, String userName, String password) {
		super(restUrl, callback, userName, password);
		if (mHttpGet == null)
			mHttpGet = new HttpGet(mRestUrl);
	}

	/**
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected RestResult doInBackground(String... params) {

		HttpResponse ajaxResponse = null;
		Throwable throwable = null;
		try {

			// Every exception from the request is kept as the throwable instead of escaping the
			// task.
			ajaxResponse = mHttpClient.execute(mHttpGet);

		} catch (ClientProtocolException e) {
			throwable = e;
		} catch (IOException e) {
			throwable = e;
		} catch (Exception e) {
			throwable = e;
		}

		String responseBody = null;
		// Stays -1 when no response arrived.
		int responseCode = -1;
		String contentType = null;

		if (ajaxResponse != null) {
			responseCode = ajaxResponse.getStatusLine().getStatusCode();
			HttpEntity entity = ajaxResponse.getEntity();
			if (entity != null && entity.getContentType() != null) {
				contentType = entity.getContentType().getValue();
			}

			// Only a 200 body is read; other statuses return their code with a null body.
			if (200 == responseCode) {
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
			// Shutting down the connection manager ends this client, so each task serves a single
			// request.
			mHttpClient.getConnectionManager().shutdown();
		}

		return new RestResult(responseCode, responseBody, contentType, throwable);
	}
}
