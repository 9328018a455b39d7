/*
 * Sends an icon setting to the current device by HTTP GET and returns the reply through the
 * inherited receiver. requestSet keeps the ComIconConfig it is given, and the reply is later
 * parsed into that same object before it is handed on.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ComIconConfig;

/**
 * アイコン設定.
 */
public class HttpComIcon extends HttpComBase {
	/* path */
	private static final String REQUEST_PATH_GET = "/common/set_icon";
	private ComIconConfig mIconConfig;

	public HttpComIcon(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate) {
		super(resources, dataManager, activityDelegate);
	}
	
	/**
	 * アイコン設定要求を送信.
	 * @param info ComIconConfig
	 */
	public void requestSet(ComIconConfig info) {
		mIconConfig = info;
		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, info);

		//値がある場合のみパラメータに追加
		if (info.getIcon() != null) uriBuilder.appendQueryParameter("icon", info.getIcon());
		
		httpGet(uriBuilder);
	}
	
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		mIconConfig.parse(body);
		// The icon is copied into the operating basic info only when a receiver is registered, and
		// before that receiver is called, so it already sees the stored value.
		if (mOnHttpComReceive != null) {
			//接続先のアイコン情報を保持
			mDataManager.getOperatingBasicInfo().setIcon(mIconConfig.getIcon());
			mOnHttpComReceive.onReceiveResponse(mIconConfig);
		}
	}
	
	@Override
	protected String getTag() {
		return this.getClass().getName();
	}
}
