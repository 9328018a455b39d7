/*
 * Sends a stop command to the device currently being operated, as an HTTP GET built from the data
 * manager's operating device info. requestSend() does nothing when the connection method is
 * polling, and then no reply arrives and the listener is not called. Otherwise the reply is parsed
 * and the listener is called whatever the outcome. isComplete() tells whether "ret" was "OK".
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 * LOOK ADAPTER動作停止用HTTP通信データ取得クラス。<br>
 */
public class HttpComStopLookAdapter extends HttpComBase {

    // 送信パラメータ
    /** 送信URLの末尾文字列 */
    private final static String REQUEST_PATH_GET = "/common/stop_look_adapter";
    
    /** SSL通信有効化 */
    private static final boolean IS_HTTPS = false;

    /** 結果通知クラス */
    private OnHttpComStopLookAdapterReceiveResponse mListener;

    /**
     * LOOK ADAPTER動作停止用HTTP通信データ取得結果通知インタフェース。<br>
     */
    public interface OnHttpComStopLookAdapterReceiveResponse {

        public void onReceiveResponse(HttpComStopLookAdapter httpCom);

    }

    /**
     * コンストラクタ。
     * 
     * @param res リソース
     * @param manager データ管理クラス
     */
    public HttpComStopLookAdapter(Resources res, RemoAppDataManager manager, ActivityDelegate context,
            OnHttpComStopLookAdapterReceiveResponse listener) {

        super(res, manager, context);
        mListener = listener;

    }

    /**
     * データ送信処理。<br>
     */
    public void requestSend() {

        // In polling mode the request is skipped entirely, so no callback follows a call made in
        // that mode.
        if (mDataManager.getConnectMethod() != RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING) {
            // Unlike the server requests, the URL comes from getBuilder with the operating
            // device's info rather than from getBuilderForServer.
            Uri.Builder builder = getBuilder(REQUEST_PATH_GET, mDataManager.getOperatingBasicInfo());
            httpGet(builder);
        }

    }

    /**
     * 受信完了しているかを返す。
     * 
     * @return true：受信完了　false：受信未了
     */
    public boolean isComplete() {
        if (mTable.get("ret") == null) {
            return false;
        }
        // True only when "ret" is exactly "OK"; a missing value is handled above so that equals is
        // never called on null.
        return mTable.get("ret").equals("OK");
    }

    @Override
    protected String getTag() {
        return getClass().getName();
    }

    @Override
    protected void onReceiveHttpResponseBody(String path) {
        parse(path);
        if (mListener != null) {
            mListener.onReceiveResponse(this);
        }
    }

}
