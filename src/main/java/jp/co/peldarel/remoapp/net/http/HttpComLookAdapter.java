/*
 * Asks the current device about its adapter by an HTTP GET and reports to the listener given at
 * construction. The reply is parsed into this object, so the listener reads the result through
 * isComplete.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 * アダプタ確認要求.
 */
public class HttpComLookAdapter extends HttpComBase {
	/* https */
	private static final boolean IS_HTTPS = false;
	/* path */
	private static final String REQUEST_PATH_GET = "/common/look_adapter";
	private OnHttpComLookAdapterReceiveResponse mListener;
	
	public HttpComLookAdapter(Resources resources, RemoAppDataManager dataManager,
			ActivityDelegate activityDelegate, OnHttpComLookAdapterReceiveResponse listener) {
		super(resources, dataManager, activityDelegate);
		mListener = listener;
	}
	
	/** 現在の接続先に対して要求を送信.*/
	public void requestSend() {
		//ポーリング接続のときは通信しない
		if ( mDataManager.getConnectMethod() != RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING ) {
			Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, mDataManager.getOperatingBasicInfo());
			httpGet(uriBuilder);
		}
	}
	
	public boolean isComplete() {
		// True only when the reply's ret value is exactly "OK"; a missing ret gives false.
		return ((mTable.get("ret")==null) ? false : (mTable.get("ret").equals("OK")));
	}

	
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

	public interface OnHttpComLookAdapterReceiveResponse {
		void onReceiveResponse(HttpComLookAdapter response);
	}
}
