/*
 * Reads and writes the device's Wi-Fi settings over HTTP through the base class's getBuilder and
 * httpGet. The values live in the inherited mTable: the setters and the parsed response both write
 * there, requestSet copies ssid, security and key from it into the query, and isComplete and the
 * getters read it back. Each request call stores the listener and whether it was a set, so
 * onReceiveHttpResponseBody can tell the listener which kind of request finished. A later call
 * overwrites both, so one instance follows only its latest request.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

public class HttpComWifiSetting extends HttpComBase {

    /** 一時的な変更として処理するかを示すキー */
    public static final String PARAM_TEMPORARY_VALUE = "TEMPORARY_VALUE";

    /** SSID */
    public static final String PARAM_SSID = "ssid";
    /** セキュリティ設定 */
    public static final String PARAM_SECURITY = "security";
    /** 暗号化キー設定 */
    public static final String PARAM_KEY = "key";

    /** セキュリティ設定 none */
    public static final String VALUE_SECURITY_NONE = "none";
    /** セキュリティ設定 WEP */
    public static final String VALUE_SECURITY_WEP = "wep";
    /** セキュリティ設定 MIXED(WPA/WPA2) */
    public static final String VALUE_SECURITY_MIXED = "mixed";

    /** wifi設定取得用URIパス */
    private static final String REQUEST_PATH_GET = "/common/get_wifi_setting";
    /** wifi設定反映用URIパス */
    private static final String REQUEST_PATH_SET = "/common/set_wifi_setting";

    /** 正常受信時の通知リスナ */
    private OnHttpComWifiSettingReceiveResponse mListener;

    /** 設定リクエスト判定フラグ */
    private boolean mIsSet;

    /** 情報取得時のインターフェース */
    public interface OnHttpComWifiSettingReceiveResponse {
        /** インターフェースメソッド */
        void onReceiveResponse(HttpComWifiSetting obj, boolean isSet);
    }

    /**
     * コンストラクタ
     */
    public HttpComWifiSetting(Resources resource,
            RemoAppDataManager remoAppDataManager, ActivityDelegate delegate) {
        super(resource, remoAppDataManager, delegate);
    }

    /**
     * 設定処理
     * 
     * @param listener
     *            レスポンス受信用インタフェース
     */
    public void requestSet(OnHttpComWifiSettingReceiveResponse listener) {
        // Both fields are read back in onReceiveHttpResponseBody, so they are stored before the
        // request goes out.
        mIsSet = true;
        mListener = listener;

        // 設定リクエストの場合は一時的な値の指定を解除する
        if (mIsSet) {
            // Writes "0" under TEMPORARY_VALUE in the table, so getTemporaryMode reports false for
            // the values about to be sent.
            setTemporaryMode(false);
        }

        // HTTPリクエストに必要なパラメータ取得
        Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_SET, mDataManager.getOperatingBasicInfo());

        // WIFI設定
        if (this.getSsid() != null) {
            // Each field goes into the query only when the table holds a value for it; a null one
            // is left out of the request rather than sent empty.
            uriBuilder.appendQueryParameter(PARAM_SSID, this.getSsid());
        }
        if (this.getSecurity() != null) {
            uriBuilder.appendQueryParameter(PARAM_SECURITY, this.getSecurity());
        }
        if (this.getKey() != null) {
            uriBuilder.appendQueryParameter(PARAM_KEY, this.getKey());
        }

        // The settings travel as query parameters on a GET to the set path, and the answer comes
        // back through onReceiveHttpResponseBody.
        httpGet(uriBuilder);
    }

    /**
     * ＧＥＴ処理
     * 
     * @param listener
     *            レスポンス受信用インタフェース
     */
    public void requestGet(OnHttpComWifiSettingReceiveResponse listener) {
        // mIsSet is false here, so the listener sees isSet false for this reply and the temporary
        // flag in the table is left as it is.
        mIsSet = false;
        mListener = listener;

        // 設定リクエストの場合は一時的な値の指定を解除する
        if (mIsSet) {
            setTemporaryMode(false);
        }

        // HTTPリクエストに必要なパラメータ取得
        Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_GET, mDataManager.getOperatingBasicInfo());

        httpGet(uriBuilder);
    }

    /**
     * 通信から得られた情報でオブジェクトを満たしたかチェックします.<BR>
     * 主に通信から得られたtableより判定します.
     * 
     * @return 満たされた場合はtrue
     */
    public boolean isComplete() {
        // Returns true only when ret is exactly "OK" (a case-sensitive equals) and ssid, security
        // and key are all present; for example, ret "OK" with no key entry gives false.
        if (mTable.get("ret") == null) {
            // 取得できなかった場合はfalse
            return false;
        }
        if (!mTable.get("ret").equals("OK")) {
            // OKでなければfalse
            return false;
        }

        // OKであってもtableに項目がない場合はオブジェクトは満たされていない
        if (mTable.get(PARAM_SSID) == null || mTable.get(PARAM_SECURITY) == null
                || mTable.get(PARAM_KEY) == null) {
            return false;
        }

        // 全てトゥルー判定であればオブジェクトは満たされている
        return true;
    }

    /**
     * 一時的な値かを取得
     * 
     * @return 一時的な値であればtrue
     */
    public boolean getTemporaryMode() {
        String temporaryFlag = mTable.get(PARAM_TEMPORARY_VALUE);
        // Only the string "1" counts as temporary; a missing entry or "0" gives false.
        return (temporaryFlag != null && temporaryFlag.equals("1"));
    }

    /**
     * 一時的な値かを設定
     * 
     * @param on
     *            有効かの設定フラグ
     */
    public void setTemporaryMode(boolean on) {
        if (on) {
            updateTable(PARAM_TEMPORARY_VALUE, "1");
        } else {
            updateTable(PARAM_TEMPORARY_VALUE, "0");
        }
    }

    /**
     * retを取得
     * 
     * @return retの値
     */
    public String getRet() {
        return mTable.get("ret");
    }

    /**
     * 検出されたSSIDを取得
     * 
     * @return ssid
     */
    public String getSsid() {
        return mTable.get(PARAM_SSID);
    }

    /**
     * SSIDを設定
     * 
     * @param newSsid
     *            SSID
     */
    public void setSsid(String newSsid) {
        mTable.put(PARAM_SSID, newSsid);
    }

    /**
     * 検出されたセキュリティ設定を取得
     * 
     * @return security
     */
    public String getSecurity() {
        return mTable.get(PARAM_SECURITY);
    }

    /**
     * セキュリティ設定を設定
     * 
     * @param newSecurity
     *            セキュリティ設定
     */
    public void setSecurity(String newSecurity) {
        updateTable(PARAM_SECURITY, newSecurity);
    }

    /**
     * 検出された暗号化キー設定を取得
     * 
     * @return key
     */
    public String getKey() {
        return mTable.get(PARAM_KEY);
    }

    /**
     * 暗号化キー設定を設定
     * 
     * @param newKey
     *            キー設定
     */
    public void setKey(String newKey) {
        mTable.put(PARAM_KEY, newKey);
    }

    /** {@inheritDoc} */
    @Override
    protected void onReceiveHttpResponseBody(String line) {
        // ここにパーサ
        parse(line);

        if (mListener != null) {
            // Runs after parse(line), so the listener sees the table as parsing left it; with no
            // listener the parsed values are kept in the table and nothing is notified.
            mListener.onReceiveResponse(this, mIsSet);
        }
    }

    /**
     * The tag is the runtime class name, so a subclass gets its own tag without overriding this
     * method.
     */
    @Override
    protected String getTag() {
        // 動的に決定
        return this.getClass().getName();
    }
}
