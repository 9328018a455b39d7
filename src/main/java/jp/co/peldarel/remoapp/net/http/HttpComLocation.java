/*
 * Sends an installation location setting to the current device by HTTP GET and reports the reply
 * through the inherited receiver. The ComLocationConfig given to requestSet is kept in a field and
 * is the object the reply is parsed into and handed on.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;

/**
 * 設置場所設定.
 */
public class HttpComLocation extends HttpComBase {
	/* path */
	private static final String REQUEST_PATH_GET = "/common/set_location";
	private ComLocationConfig mLocationConfig;

	public HttpComLocation(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate) {
		super(resources, dataManager, activityDelegate);
	}
	
	/**
	 * 設置場所設定要求を送信.
	 * @param info ComLocationConfig
	 */
	public void requestSet(ComLocationConfig info) {
		mLocationConfig = info;
		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, info);

		//値がある場合のみパラメータに追加
		if (info.getLocation() != null) uriBuilder.appendQueryParameter("location", info.getLocation());
		
		httpGet(uriBuilder);
	}
	
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		mLocationConfig.parse(body);
		// The operating basic info is updated only on a complete reply; the receiver still gets
		// incomplete ones.
		if (mLocationConfig.isComplete()) {
			//接続先の設置場所を保持
			mDataManager.getOperatingBasicInfo().setLocation(mLocationConfig.getLocation());
		}
		if (mOnHttpComReceive != null) {
			mOnHttpComReceive.onReceiveResponse(mLocationConfig);
		}
	}
	
	@Override
	protected String getTag() {
		return this.getClass().getName();
	}
}
