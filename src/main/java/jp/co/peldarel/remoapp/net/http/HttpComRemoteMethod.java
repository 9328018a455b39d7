/*
 * Reads or writes the device's communication method by HTTP GET. Both requests keep the
 * ComRemoteMethod they are given and a flag for set or get; the reply is parsed into that object,
 * which goes to the listener from the constructor together with the flag. A second request before
 * the first reply replaces both the object and the flag.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ComRemoteMethod;

/**
 * 通信方式取得/設定.
 */
public class HttpComRemoteMethod extends HttpComBase {
	/* path */
	private static final String REQUEST_PATH_GET = "/common/get_remote_method";
	private static final String REQUEST_PATH_SET = "/common/set_remote_method";

	private boolean mIsSet;
	private OnHttpComRemoteMethodReceiveResponse mListener;
	private ComRemoteMethod mRemoteMethod;

	public HttpComRemoteMethod(Resources resources, RemoAppDataManager dataManager, 
			ActivityDelegate activityDelegate, OnHttpComRemoteMethodReceiveResponse listener) {
		super(resources, dataManager, activityDelegate);
		mListener = listener;
	}
	
	/**
	 * 通信方式設定要求を送信.
	 * @param dataObj 設定する通信方式
	 */
	public void requestSet(ComRemoteMethod dataObj) {
		mRemoteMethod = dataObj;
		mIsSet = true;
		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_SET, dataObj);

		//値がある場合のみパラメータに追加
		if (dataObj.getMethod() != null) uriBuilder.appendQueryParameter("method", dataObj.getMethod());
		if (dataObj.getIpInt() != null) uriBuilder.appendQueryParameter("notice_ip_int", dataObj.getIpInt());
		if (dataObj.getSyncInt() != null) uriBuilder.appendQueryParameter("notice_sync_int", dataObj.getSyncInt());

		httpGet(uriBuilder);
	}
	
	/**
	 * 通信方式取得要求を送信.
	 * @param dataObj 応答を格納する通信方式
	 */
	public void requestGet(ComRemoteMethod dataObj) {
		// The inherited requestGet runs before the fields are set and this request is built.
		super.requestGet();
		mRemoteMethod = dataObj;
		mIsSet = false;
		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, dataObj);
		httpGet(uriBuilder);
	}
	
	
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		mRemoteMethod.parse(body);
		if (mListener != null) {
			mListener.onReceiveResponse(mRemoteMethod, mIsSet);
		}
	}

	@Override
	protected String getTag() {
		return this.getClass().getName();
	}

	public interface OnHttpComRemoteMethodReceiveResponse {
		void onReceiveResponse(ComRemoteMethod response, boolean isSet);
	}
}
