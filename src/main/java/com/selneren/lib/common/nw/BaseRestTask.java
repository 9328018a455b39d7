/*
 * Shared setup and callback dispatch for one-shot REST calls run as an AsyncTask. The constructor
 * builds a DefaultHttpClient, parses the URL, applies 3000 ms connect and read timeouts, and
 * registers optional credentials and a BasicResponseHandler. Subclasses send the request in
 * doInBackground and return a RestResult. On the UI thread, the lifecycle methods turn the
 * response code and throwable into RestTaskCallback calls, where -1 means no response arrived.
 */
package com.selneren.lib.common.nw;

import android.os.AsyncTask;

import java.net.URI;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Serves as the base class for all REST task handlers
 *
 * @see GetTask
 * @see PostTask
 *
 */
abstract class BaseRestTask extends AsyncTask<String, RestProgress, RestResult> {

	protected RestMethod mRestMethod;
	protected String mRestUrl;
	protected HttpClient mHttpClient;
	protected URI mUri;
	protected HttpParams mHttpParams;
	protected AuthScope mAuthScope;
	protected RestTaskCallback mCallback;
	protected ResponseHandler<String> mResponseHandler;

	BaseRestTask(String restUrl, RestTaskCallback callback) {
		this(restUrl, callback, null, null);
	}

	BaseRestTask(String restUrl, RestTaskCallback callback, String userName, String password) {
		mRestUrl = restUrl;
		mCallback = callback;

		if (mHttpClient == null)
			mHttpClient = new DefaultHttpClient();

		// URI.create throws IllegalArgumentException on a malformed URL, and it must run before
		// setHttpCredentials, which reads host and port from mUri.
		mUri = URI.create(restUrl);

		if (mHttpParams == null) {
			// These are the client's own parameters, so the timeout setters change the client
			// directly and must be called before execute.
			mHttpParams = mHttpClient.getParams();
			setConnectionTimeout(3000);
			setResponseTimeout(3000);
		}

		setHttpCredentials(userName, password);

		mResponseHandler = new BasicResponseHandler();
	}

	/**
	 * Sets the connection timeout for a REST request
	 *
	 * @param connectionTimeout
	 *            Connection timeout in milliseconds
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		HttpConnectionParams.setConnectionTimeout(mHttpParams, connectionTimeout);
	}

	/**
	 * Sets the response timeout for a REST request
	 *
	 * @param responseTimeout
	 *            Response timeout in milliseconds
	 */
	public void setResponseTimeout(int responseTimeout) {
		HttpConnectionParams.setSoTimeout(mHttpParams, responseTimeout);
	}

	/**
	 * Credentials are registered only when both name and password are non-null, scoped to the
	 * URL's host and port, where -1 (no port in the URL) means any port to AuthScope; the cast
	 * relies on the DefaultHttpClient built in the constructor.
	 */
	public void setHttpCredentials(String userName, String password) {
		if (userName != null && password != null) {
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(userName, password);
			if (mAuthScope == null)
				mAuthScope = new AuthScope(mUri.getHost(), mUri.getPort());
			((DefaultHttpClient)mHttpClient).getCredentialsProvider().setCredentials(mAuthScope, creds);
		}
	}

	@Override
	protected void onPreExecute() {
		mCallback.onPreRestCall();
		super.onPreExecute();
	}

	/**
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(RestProgress... values) {

		RestProgress progress = values[0];
		int responseCode = progress.getResponseCode();
		Throwable throwable = progress.getThrowable();

		// A real non-200 status wins over any throwable, so a 404 gives onTaskFailure(404). With
		// 200 or -1, a throwable gives onTaskFailure(throwable). A clean 200 is passed on as
		// progress, and -1 without a throwable calls nothing.
		if (200 != responseCode && -1 != responseCode) {
			mCallback.onTaskFailure(responseCode);
		} else if (throwable != null) {
			mCallback.onTaskFailure(throwable);
		} else if (200 == responseCode) {
			mCallback.onTaskProgress(progress);
		}


		super.onProgressUpdate(values);
	}

	/**
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(RestResult result) {

		// Same dispatch as for progress, except that a clean 200 ends in onTaskComplete.
		int responseCode = result.getResponseCode();
		Throwable throwable = result.getThrowable();

		if (200 != responseCode && -1 != responseCode) {
			mCallback.onTaskFailure(responseCode);
		} else if (throwable != null) {
			mCallback.onTaskFailure(throwable);
		} else if (200 == responseCode) {
			mCallback.onTaskComplete(result);
		}
	}
}
