/*
 * Asks the server, by HTTPS GET with an ID and password, for the devices registered to an account
 * and turns the reply into ControlInstBasicInfo objects kept by the data manager. When the body
 * arrives, onReceiveHttpResponseBody parses it and maps "ret" to a DeviceListResult. Depending on
 * that result it replaces, clears or keeps the manager's device list, then passes the result and
 * the manager's current list to the listener. getDeviceList decodes the "device" string and drops
 * devices not seen within the last hour.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnDeviceListUpdateListener;
import jp.co.peldarel.remoapp.util.Log;

/**
 * サーバ用機器リスト取得HTTP通信データ取得クラス。<br>
 */

public class HttpComServerDeviceList extends HttpComBase {

    /** 機器リスト返信送信URLの末尾文字列 */
    private static final String REQUEST_PATH_GET = "/common/device_list";
    
    /** 送信URLプロトコル選択 */
    private static final boolean IS_HTTPS = true;

    /** 機器の生存時間[s] */
    private static final int DEVICE_LIVE_TIME = 3600;

    /** NETプロトコル送信用パラメータラベル */
    private static final String PARAM_ID = "id";

    private static final String PARAM_SPW = "spw";

    /**
     * リターン値
     */
    private final static String PARAM_IP = "ip";

    /**
     * Reply keys: "ip" holds one address shared by every device in the list, and "device" holds
     * the slash-separated device entries.
     */
    private final static String PARAM_DEVICE = "device";

    /** 結果通知クラス */
    protected OnDeviceListUpdateListener mListener;

    /**
     * コンストラクタ。
     * 
     * @param res リソース
     * @param manager データ管理クラス
     */
    public HttpComServerDeviceList(Resources res, RemoAppDataManager manager, ActivityDelegate context,
            OnDeviceListUpdateListener listener) {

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
     * @param spw SPW
     */
    public void request(String id, String spw) {

        Uri.Builder builder = getBuilderForServer(IS_HTTPS, REQUEST_PATH_GET, null, null);
        builder.appendQueryParameter(PARAM_ID, id);
        builder.appendQueryParameter(PARAM_SPW, spw);

        // API(GET通信)を呼び出す
        httpGet(builder);

    }

    /**
     * Raw "ip" value from the reply. getDeviceList resolves it with InetAddress.getByName for each
     * device.
     */
    public String getIpString() {
        return mTable.get(PARAM_IP);
    }

    public String getDeviceString() {
        return mTable.get(PARAM_DEVICE);
    }

    /**
     * Builds a new list on each call, and the list is empty unless isComplete() holds. Each
     * slash-separated entry is split on ':' and needs at least 11 fields, in this order: port,
     * elapsed time, access check, type, version, power, error, location, percent-encoded name,
     * icon and method. Fields past the eleventh are ignored; shorter entries are logged and
     * skipped.
     */
    public ArrayList<ControlInstBasicInfo> getDeviceList() {

        ArrayList<ControlInstBasicInfo> receiveBasicInfoArray = new ArrayList<ControlInstBasicInfo>();

        if (isComplete()) {
            String receiveString = mTable.get(PARAM_DEVICE);
            if (receiveString != null) {
                // An empty device string still splits into one empty entry, which is logged as
                // having 1 parameter and skipped.
                String[] listStringArray = receiveString.split("/");
                for (int i = 0; i < listStringArray.length; i++) {
                    String[] itemStringArray = listStringArray[i].split(":");
                    ControlInstBasicInfo basicInfo = new ControlInstBasicInfo(mResources);

                    if (itemStringArray.length >= 11) {
                        InetAddress ipaddr = null;
                        try {
                            // Every device gets the same address, taken from the reply's "ip"
                            // value. If resolving it throws, the address stays null and the entry
                            // is still used.
                            ipaddr = InetAddress.getByName(getIpString());
                        } catch (Exception e) {
                        }
                        basicInfo.setIpAddr(ipaddr);
                        basicInfo.setPort(itemStringArray[0]);
                        basicInfo.setElapseTime(itemStringArray[1]);
                        basicInfo.setAccessCheck(itemStringArray[2]);
                        basicInfo.setType(itemStringArray[3]);
                        basicInfo.setVer(itemStringArray[4]);
                        basicInfo.setPow(itemStringArray[5]);
                        basicInfo.setErr(itemStringArray[6]);
                        basicInfo.setLocation(itemStringArray[7]);
                        basicInfo.setName(HttpUtil.percentDecode(itemStringArray[8]));
                        basicInfo.setIcon(itemStringArray[9]);
                        basicInfo.setMethod(itemStringArray[10]);
                        // 本データから取得できないため、ブランクを設定しておく
                        basicInfo.setId("");
                        basicInfo.setPw("");
                        basicInfo.setFlag("0");

                        // Keeps only devices whose elapsed time is at most 3600 seconds: "3600" is
                        // kept and "3601" is dropped. A non-numeric value makes Integer.parseInt
                        // throw NumberFormatException out of this method.
                        if (Integer.parseInt(basicInfo.getElapseTime()) <= DEVICE_LIVE_TIME) {
                            receiveBasicInfoArray.add(basicInfo);
                        }
                    } else {
                        Log.e("ERR", "サーバから受信したデータのパラメータ数が足りない。パラメータ数：" + itemStringArray.length);
                    }

                }
            }
        }

        return receiveBasicInfoArray;

    }

    /**
     * Stricter than the result mapping in onReceiveHttpResponseBody: besides "ret" being "OK", the
     * "ip" and "device" values must both be present.
     */
    public boolean isComplete() {
        if (mTable.get("ret") == null)
            return false;
        if (!mTable.get("ret").equals("OK"))
            return false;
        if (mTable.get(PARAM_IP) == null)
            return false;
        if (mTable.get(PARAM_DEVICE) == null)
            return false;

        return true;
    }

    @Override
    protected void onReceiveHttpResponseBody(String path) {
        parse(path);

        // リターン値解析
        OnDeviceListUpdateListener.DeviceListResult retValue = OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_OK;
        // A missing "ret" and any value other than "OK" or "ACCOUNT NG" are both treated as a
        // network failure.
        if (mTable.get("ret") == null)
            retValue = OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_NETWORK_FAILURE;
        else if (mTable.get("ret").equals("OK"))
            retValue = OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_OK;
        else if (mTable.get("ret").equals("ACCOUNT NG"))
            retValue = OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_ACCOUNT_NG;
        else
            retValue = OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_NETWORK_FAILURE;

        // An "OK" reply that lacks "ip" or "device" fails isComplete(). getDeviceList then returns
        // an empty list, so the stored list is cleared in that case too.
        if( retValue == OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_OK ) {
            // 受信した機器リストを設定
            mDataManager.setBasicInfoArray(getDeviceList());
        } else if ( retValue == OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_NETWORK_FAILURE ) {
            // サーバへの接続が失敗した場合には機器リストを削除する
            mDataManager.setBasicInfoArray(new ArrayList<ControlInstBasicInfo>());            
        } else if ( retValue == OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_ACCOUNT_NG ) {
            // アカウント不正時には機器リストを変更しない
        }

        if (mListener != null) {
            // The listener gets the manager's list after the update, so on ACCOUNT NG it sees the
            // list that was held before this request.
            mListener.onDeviceListUpdate(retValue, mDataManager.getBasicInfoArray());
        }
    }

}
