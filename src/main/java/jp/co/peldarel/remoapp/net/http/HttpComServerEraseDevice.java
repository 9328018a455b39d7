/*
 * Asks the server by HTTPS GET to remove the device registered on a given port of an account,
 * sending the ID, password and port. When the reply arrives it is parsed and the listener is
 * called every time. This class changes nothing in the data manager. The listener reads the
 * outcome through getRet(), getPort() and isComplete(), which all look up values in mTable.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import java.util.Hashtable;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 * サーバ用機器登録解除用HTTP通信データ取得クラス。<br>
 */
public class HttpComServerEraseDevice extends HttpComBase {

    /** 送信URLの末尾文字列 */
    private static final String REQUEST_PATH_GET = "/common/erase_device";

    /** 送信URLプロトコル選択 */
    private static final boolean IS_HTTPS = true;

    /** NETプロトコル送信用パラメータラベル */
    private static final String PARAM_ID = "id";

    private static final String PARAM_SPW = "spw";

    /**
     * Used both as the query label for the port to erase and as the key for the port echoed back
     * in the reply.
     */
    private static final String PARAM_PORT = "port";

    /** 結果通知クラス */
    protected OnHttpComServerEraseDeviceReceiveResponse mListener;

    /**
     * サーバ用機器登録解除用HTTP通信データ取得結果通知インタフェース。<br>
     */
    public interface OnHttpComServerEraseDeviceReceiveResponse {
        public void onReceiveResponse(HttpComServerEraseDevice httpCom);
    }

    /**
     * コンストラクタ。
     * 
     * @param res リソース
     * @param manager データ管理クラス
     */
    public HttpComServerEraseDevice(Resources res, RemoAppDataManager manager, ActivityDelegate context,
            OnHttpComServerEraseDeviceReceiveResponse listener) {

        super(res, manager, context);
        mListener = listener;
        mTable = new Hashtable<String, String>();

    }

    @Override
    protected String getTag() {
        return getClass().getName();
    }

    /**
     * 送信処理。<br>
     * 
     * @param id ID
     * @param spw パスワード
     * @param port 削除するポート
     */
    public void request(String id, String spw, String port) {

        Uri.Builder builder = getBuilderForServer(IS_HTTPS, REQUEST_PATH_GET, null, null);
        builder.appendQueryParameter(PARAM_ID, id);
        builder.appendQueryParameter(PARAM_SPW, spw);
        builder.appendQueryParameter(PARAM_PORT, port);
        httpGet(builder);

    }

    /**
     * リターン値取得処理。<br>
     * 
     * @return リターン値
     */
    public String getRet() {
        // Raw "ret" value, so a listener can tell different failure strings apart. Returns null
        // when the reply had none.
        return mTable.get("ret");
    }
    
    /**
     * 返信されたポートを取得するメソッド。<br>
     * 
     * @return 返信されたポート
     */
    public String getPort() {
        // Port value from the reply, or null when the reply did not include one.
        return mTable.get(PARAM_PORT);
    }

    /**
     * 返しが成功かどうかを判別するメソッド。<br>
     * 
     * @return true：成功　false：失敗
     */
    public boolean isComplete() {
        // Success depends only on "ret" being exactly "OK"; the echoed port is not checked.
        if (mTable.get("ret") == null)
            return false;
        if (!mTable.get("ret").equals("OK"))
            return false;
        else
            return true;       
    }

    @Override
    protected void onReceiveHttpResponseBody(String path) {
        parse(path);
        if (mListener != null) {
            // Called after every reply, successful or not, so the listener should check
            // isComplete() before acting.
            mListener.onReceiveResponse(this);
        }
    }

}
