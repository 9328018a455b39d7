/*
 * Sends a new local password to the current device by HTTP GET and hands the reply, parsed into
 * the ComLpwConfig given to requestSet, to the inherited receiver. Nothing from the reply is
 * copied into the operating basic info.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;

/**
 * ローカルパスワード設定.
 */
public class HttpComLpw extends HttpComBase {
	/* path */
	private static final String REQUEST_PATH_GET = "/common/set_lpw";
	private ComLpwConfig mLpwConfig;

	public HttpComLpw(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate) {
		super(resources, dataManager, activityDelegate);
	}
	
	/**
	 * ローカルパスワード設定要求を送信.
	 * @param info ComLpwConfig
	 */
	public void requestSet(ComLpwConfig info) {
		mLpwConfig = info;
		Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, info);

		//値がある場合のみパラメータに追加
		if (info.getNewLpw() != null) uriBuilder.appendQueryParameter("new_lpw", info.getNewLpw());
		
		httpGet(uriBuilder);
	}
	
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		mLpwConfig.parse(body);
		if (mOnHttpComReceive != null) {
			mOnHttpComReceive.onReceiveResponse(mLpwConfig);
		}
	}
	
	@Override
	protected String getTag() {
		return this.getClass().getName();
	}
}
