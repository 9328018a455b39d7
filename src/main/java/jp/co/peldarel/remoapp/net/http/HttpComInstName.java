/*
 * Sends a name setting to the current device by HTTP GET and reports the reply through the
 * inherited receiver. The ComInstNameConfig passed to requestSet is kept and later receives the
 * parsed reply, so a second call before the reply arrives makes the reply land in the newer
 * object.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;

/**
 * 名称設定.
 */
public class HttpComInstName extends HttpComBase {
	/* path */
	private static final String REQUEST_PATH_GET = "/common/set_name";
	private ComInstNameConfig mNameConfig;

	public HttpComInstName(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate) {
		super(resources, dataManager, activityDelegate);
	}
	
	/**
	 * 名称設定要求を送信.
	 * @param info ComInstNameConfig
	 */
	public void requestSet(ComInstNameConfig info) {
		mNameConfig = info;
		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, info);

		//値がある場合のみパラメータに追加
		if (info.getName() != null) uriBuilder.appendQueryParameter("name", info.getName());
		
		httpGet(uriBuilder);
	}
	
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		mNameConfig.parse(body);
		// The stored name changes only on a complete reply, but the receiver is told in every
		// case.
		if (mNameConfig.isComplete()) {
			//接続先の名称を保持
			mDataManager.getOperatingBasicInfo().setName(mNameConfig.getName());
		}
		if (mOnHttpComReceive != null) {
			mOnHttpComReceive.onReceiveResponse(mNameConfig);
		}
	}

	@Override
	protected String getTag() {
		return this.getClass().getName();
	}
}
