/*
 * Fetches the smartphone password from the server by HTTPS GET, using the account ID and account
 * password. A reply is complete when "ret" is "OK" and an "spw" value is present. For a complete
 * reply, the password is saved to the data manager's account before the listener is told. The
 * listener is called on failure as well.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import java.util.Hashtable;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 * サーバ用スマートフォンパスワード取得用HTTP通信データ取得クラス。<br>
 */
public class HttpComServerGetSpw extends HttpComBase {

    /** 送信URLの末尾文字列 */
    private static final String REQUEST_PATH_GET = "/common/get_spw";

    /** 送信URLプロトコル選択 */
    private static final boolean IS_HTTPS = true;

    /** NETプロトコル送信用パラメータラベル */
    private static final String PARAM_ID = "id";

    /**
     * The request sends the account password under "apw"; the reply returns the smartphone
     * password under "spw".
     */
    private static final String PARAM_APW = "apw";

    /**
     * リターン値
     */
    private static final String PARAM_SPW = "spw";

    /** 結果通知クラス */
    protected OnHttpComServerGetSpwReceiveResponse mListener;

    /**
     * サーバ用スマートフォンパスワード取得用HTTP通信データ取得結果通知インタフェース。<br>
     */
    public interface OnHttpComServerGetSpwReceiveResponse {
        public void onReceiveResponse(HttpComServerGetSpw httpCom);
    }

    /**
     * コンストラクタ。
     * 
     * @param res リソース
     * @param manager データ管理クラス
     */
    public HttpComServerGetSpw(Resources res, RemoAppDataManager manager, ActivityDelegate context,
            OnHttpComServerGetSpwReceiveResponse listener) {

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
     * @param apw アカウントパスワード
     */
    public void request(String id, String apw) {

        Uri.Builder builder = getBuilderForServer(IS_HTTPS, REQUEST_PATH_GET, null, null);
        builder.appendQueryParameter(PARAM_ID, id);
        builder.appendQueryParameter(PARAM_APW, apw);
        httpGet(builder);

    }

    /**
     * スマートフォンパスワード取得処理。<br>
     * 
     * @return スマートフォンパスワード
     */
    public String getSpw() {
        return mTable.get(PARAM_SPW);
    }

    /**
     * 返しが成功かどうかを判別するメソッド。<br>
     * 
     * @return true：成功　false：失敗
     */
    public boolean isComplete() {
        if (mTable.get("ret") == null)
            return false;
        if (!mTable.get("ret").equals("OK"))
            return false;
        // An "OK" reply without an "spw" value still counts as a failure, so a null password is
        // never saved.
        if (getSpw() == null)
            return false;
        else
            return true;
    }

    @Override
    protected void onReceiveHttpResponseBody(String path) {

        parse(path);
        
        if( isComplete() ) {
            // Saved before the listener runs, so the callback already finds the new password in
            // the account.
            mDataManager.getComAccount().setSmartPhonePassword(getSpw());
        }
        
        if (mListener != null) {
            mListener.onReceiveResponse(this);
        }
        
    }

}
