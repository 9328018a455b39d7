/*
 * Requests the list of available software versions for a device type by HTTPS GET, passing a retry
 * count through to httpGet. After the reply is parsed, the mOnHttpComReceive callback, if set,
 * receives this object. isComplete() checks that "ret" is "OK" and that a "list" value exists.
 * getSortedList() turns that slash-separated list into a sorted list and leaves out pre-release
 * versions unless test mode is on.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 * サーバ用ソフトウェアバージョン取得～HTTP通信データ取得クラス。<br>
 */
public class HttpComServerSoftwareVersion extends HttpComBase {

    // 送信パラメータ
    /** 送信URLの末尾文字列 */
    private static final String REQUEST_PATH_GET = "/common/get_software_version";
    
    /** SSL通信有効化 */
    private static final boolean IS_HTTPS = true;

    private static final String PARAM_TYPE = "type";

    /**
     * 機器タイプ。
     * （ex.wifiアダプター = 001, 無線アダプター = 002）
     */
    private String mDeviceType;


    /**
     * 戻り値
     */
    public static final String PARAM_VERSION_LIST = "list";

    /** テスト用プリリリース版のバージョンマーク。 */
    private static final String PRE_MARK = "_pre";

    /**
     * コンストラクタ。
     * 
     * @param res リソース
     * @param manager データ管理クラス
     */
    public HttpComServerSoftwareVersion(Resources res, RemoAppDataManager manager, ActivityDelegate context) {

        super(res, manager, context);
        mTable = new Hashtable<String, String>();

    }

    @Override
    protected String getTag() {
        return getClass().getName();
    }

    /**
     * 送信処理。<br>
     * 
     * @param deviceType 機器タイプ
     * @param maxRetryCount 再試行回数
     */
    public void request(String deviceType, int maxRetryCount) {

        // Kept so the callback can tell, through getDeviceType(), which device type the reply
        // belongs to.
        mDeviceType = deviceType;

        Uri.Builder builder = getBuilderForServer(IS_HTTPS, REQUEST_PATH_GET, null, null);

        builder.appendQueryParameter(PARAM_TYPE, mDeviceType);

        // API(GET通信)を呼び出す
        httpGet(builder, maxRetryCount);

    }

//  ----------------------------------------------------------------------------------------------
//  ゲッター
//  ----------------------------------------------------------------------------------------------

    /**
     * 要求した機器タイプを返す。<br>
     * 
     * @return 机器タイプ
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * 正常に処理出来ているかを返す。
     * 
     * @return true：正常にHTTP通信完了、ロジック処理完了　false：正常に完了していない。
     */
    public boolean isComplete() {

        if (mTable.get("ret") == null) {
            return false;
        }
        if (!mTable.get("ret").equals("OK")) {
            return false;
        }
        if (mTable.get(PARAM_VERSION_LIST) == null) {
            return false;
        }

        return true;
    }

    /**
     * 受信したバージョンリストを返す。
     * 
     * @return バージョンリスト
     */
    public String getListString() {
        // Raw slash-separated version list from the reply, or null when absent.
        return mTable.get(PARAM_VERSION_LIST);
    }

    /**
     * 利用可能なバージョン番号を昇順にソートしたリストを返す。
     * テストモードでない場合は"_pre"を含むものを除く。
     * 
     * @param isTestMode 動作モード
     * @return 利用可能なバージョンのリスト
     */
    public ArrayList<String> getSortedList(boolean isTestMode) {

        ArrayList<String> usableList = new ArrayList<String>();

        // A reply with no list gives an empty result rather than null. An empty list string
        // instead splits into one empty entry, which passes the filter and is returned as the only
        // element.
        if (getListString() == null) {
            return usableList;
        }

        // リスト化してソート
        String arrayTemp[] = getListString().split("/");
        // Arrays.sort orders the strings by character, not by number, so "1.10" comes before
        // "1.9".
        Arrays.sort(arrayTemp);

        for (int i = 0; i < arrayTemp.length; i++) {
            // テストモード時、または、テストモードではない場合 かつ プリリリース版ではない場合に、利用可能リストに加える
            if (isTestMode || arrayTemp[i].indexOf(PRE_MARK) == -1) {
                usableList.add(arrayTemp[i]);
            }
        }

        return usableList;
    }

    /**
     * HTTP通信受信完了処理メソッド。
     */
    @Override
    protected void onReceiveHttpResponseBody(String path) {

        parse(path);

        if (mOnHttpComReceive != null) {
            mOnHttpComReceive.onReceiveResponse(this);
        }

    }

}
