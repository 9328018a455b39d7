/*
 * Queries the server by HTTPS GET for the files of one software version of a device type, then
 * picks three firmware file names out of the reply. request() records the type and version and
 * sends them. After the reply is parsed, the mOnHttpComReceive callback, if set, is given this
 * object. The getters decode the "file" value into a slash-separated list and search it by name
 * pattern for the WLAN, APP1 and APP2 files; isComplete() is true only when all three are found.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.net.RemoAppNetConstants;

/**
 * サーバ用ソフトウェア情報関連HTTP通信データ取得クラス。<br>
 */
public class HttpComServerSoftwareInfo extends HttpComBase {

    // 送信パラメータ
    /** 送信URLの末尾文字列 */
    private static final String REQUEST_PATH_GET = "/common/get_software_info";
    
    /** SSL通信有効化 */
    private static final boolean IS_HTTPS = true;

    private static final String PARAM_TYPE = "type";

    private static final String PARAM_VER = "ver";

    /**
     * 機器タイプ。
     * （ex.wifiアダプター = 001, 無線アダプター = 002）
     */
    private String mDeviceType;

    /**
     * 指定するバージョン。
     * バージョンまたは"latest"
     */
    private String mVersion;

    /**
     * 戻り値
     */
    public static final String PARAM_VERSION_LIST = "list";

    /**
     * Reply key whose value is a URL-encoded, slash-separated list of file names.
     */
    private static final String PARAM_FILE = "file";

    /**
     * コンストラクタ。
     * 
     * @param res リソース
     * @param manager データ管理クラス
     */
    public HttpComServerSoftwareInfo(Resources res, RemoAppDataManager manager, ActivityDelegate context) {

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
     * @param version 指定するバージョン
     */
    public void request(String deviceType, String version) {

        // Stored so the callback can tell, through getDeviceType() and getVersion(), which type
        // and version this reply answers.
        mDeviceType = deviceType;
        mVersion = version;

        Uri.Builder builder = getBuilderForServer(IS_HTTPS, REQUEST_PATH_GET, null, null);

        builder.appendQueryParameter(PARAM_TYPE, mDeviceType);
        builder.appendQueryParameter(PARAM_VER, mVersion);

        // API(GET通信)を呼び出す
        httpGet(builder);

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
     * 要求したバージョンを返す。<br>
     * 
     * @return バージョン
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 正常に処理出来ているかを返す。
     * 
     * @return true：正常にHTTP通信完了、ロジック処理完了　false：正常に完了していない。
     */
    public boolean isComplete() {

        // The "ret" value is not looked at; completeness rests only on finding all three names.
        // Each getter decodes and splits the list again, so this check does that work three times.
        if (getWlanFileName() == null || getApp1FileName() == null || getApp2FileName() == null) {
            return false;
        }

        return true;
    }

    /**
     * サーバ側ファイル名リストをstring配列で返す。
     * 
     * @return ファイル名の配列。受信していない場合はnull値。
     */
    public String[] getFileNameList() {

        String[] fileListArray = null;
        if (mTable.get(PARAM_FILE) == null) {
            return null;
        }

        String list = mTable.get(PARAM_FILE);
        try {
            // Decoding happens before splitting, so "x.bin%2Fy.bin" becomes "x.bin/y.bin" and
            // yields two names.
            list = URLDecoder.decode(list, RemoAppNetConstants.getCharCode());
        } catch (UnsupportedEncodingException e) {
            // If the character code is not supported, the list becomes empty. Splitting "" gives
            // one empty name, which matches none of the patterns, so each name getter returns
            // null.
            list = "";
        }
        fileListArray = list.split("/");

        return fileListArray;
    }

    /**
     * サーバ側ファイル名リストの中から、WLAN関連ファイル名を抽出して返す。
     * 
     * @return WLAN関連ファイル名。見つからない場合はnull値。
     */
    public String getWlanFileName() {

        String fileName = null;
        String[] fileNameList = getFileNameList();

        if (fileNameList != null) {
            // find() looks for the pattern anywhere in a name, ignoring case, and the first match
            // in list order wins. For example, "wfw-rel-2.bin" matches.
            Pattern pattern = Pattern.compile("WFW-REL-.+.bin", Pattern.CASE_INSENSITIVE);
            for (int i = 0; i < fileNameList.length; i++) {
                Matcher matcher = pattern.matcher(fileNameList[i]);

                // 対象ラインか否かを判定
                if (matcher.find()) {
                    fileName = fileNameList[i];
                    break;
                }
            }
        }
        return fileName;
    }

    /**
     * サーバ側ファイル名リストの中から、APP1ファイル名を抽出して返す。
     * 
     * @return APP1ファイル名。見つからない場合はnull値。
     */
    public String getApp1FileName() {

        String fileName = null;
        String[] fileNameList = getFileNameList();

        if (fileNameList != null) {
            // Matches names such as "dkacc-1.0-app1.bin" in any case; the first such name in list
            // order is returned.
            Pattern pattern = Pattern.compile("dkacc-.+-app1.bin", Pattern.CASE_INSENSITIVE);
            for (int i = 0; i < fileNameList.length; i++) {
                Matcher matcher = pattern.matcher(fileNameList[i]);

                // 対象ラインか否かを判定
                if (matcher.find()) {
                    fileName = fileNameList[i];
                    break;
                }
            }
        }
        return fileName;
    }

    /**
     * サーバ側ファイル名リストの中から、APP2ファイル名を抽出して返す。
     * 
     * @return APP2ファイル名。見つからない場合はnull値。
     */
    public String getApp2FileName() {

        String fileName = null;
        String[] fileNameList = getFileNameList();

        if (fileNameList != null) {
            // Same search as getApp1FileName, but for the "-app2" suffix.
            Pattern pattern = Pattern.compile("dkacc-.+-app2.bin", Pattern.CASE_INSENSITIVE);
            for (int i = 0; i < fileNameList.length; i++) {
                Matcher matcher = pattern.matcher(fileNameList[i]);

                // 対象ラインか否かを判定
                if (matcher.find()) {
                    fileName = fileNameList[i];
                    break;
                }
            }
        }
        return fileName;
    }

    /**
     * HTTP通信受信完了処理メソッド。
     */
    @Override
    protected void onReceiveHttpResponseBody(String path) {

        parse(path);

        // This class takes no listener of its own and reports through mOnHttpComReceive. Without
        // that callback, the parsed reply can only be read through the getters.
        if (mOnHttpComReceive != null) {
            mOnHttpComReceive.onReceiveResponse(this);
        }

    }

}
