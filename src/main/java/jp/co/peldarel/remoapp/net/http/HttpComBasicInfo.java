/*
 * Sends the basic-info GET for one device and, when the reply arrives, lets that same
 * ControlInstBasicInfo object parse the body before passing it to the receive listener.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;

public class HttpComBasicInfo extends HttpComBase {

	private ControlInstBasicInfo mBasicInfo;

	private static final String REQUEST_PATH_GET = "/common/basic_info";

	public HttpComBasicInfo(Resources res, RemoAppDataManager dataManager, ActivityDelegate activityDelegate) {
		super(res, dataManager, activityDelegate);
	}

	// APIコマンドを投げる
	public void requestGet(ControlInstBasicInfo info){
		// Kept so that the asynchronous reply can be parsed into the same object that was passed
		// in.
		mBasicInfo = info;
		Uri.Builder builder = null;
		builder = getBuilder(REQUEST_PATH_GET, info);
		httpGet(builder);
	}

	// APIコマンドの結果を受け取り、解析へ
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		// The body may be null or "ret=Exception"; this class passes it unchanged to the info
		// object.
		mBasicInfo.parse(body);
		if(mOnHttpComReceive != null){
			mOnHttpComReceive.onReceiveResponse(mBasicInfo);
		}
	}

	@Override
	protected String getTag() {
		return getClass().getName();
	}
}
