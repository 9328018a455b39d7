/*
 * Asks the current device to reboot by HTTP GET and hands this object, with the parsed reply, to
 * the listener given at construction.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 * 再起動要求.
 */
public class HttpComReboot extends HttpComBase {
	/* path */
	private static final String REQUEST_PATH_GET = "/common/reboot";
	private OnHttpComRebootReceiveResponse mListener;
	public HttpComReboot(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate,
				OnHttpComRebootReceiveResponse listener) {
		super(resources, dataManager, activityDelegate);
		mListener = listener;
	}
	
	/** 再起動を要求する.*/
	@Override
	public void requestGet() {
		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, mDataManager.getOperatingBasicInfo());
		httpGet(uriBuilder);
	}

	public boolean isComplete() {
		// Success means ret is exactly "OK"; a missing ret gives false.
		return ((mTable.get("ret")==null) ? false : (mTable.get("ret").equals("OK")));
	}
	
	/* (非 Javadoc)
	 * @see jp.co.peldarel.remoapp.net.http.HttpComBase#onReceiveHttpResponseBody(java.lang.String)
	 */
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		parse(body);
		if (mListener != null) {
			mListener.onReceiveResponse(this);
		}
	}

	@Override
	protected String getTag() {
		return this.getClass().getName();
	}

	public interface OnHttpComRebootReceiveResponse {
		void onReceiveResponse(HttpComReboot response);
	}
}
