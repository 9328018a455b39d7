package jp.co.peldarel.remoapp.net;

import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;

/**
 * A/Cの制御関連のHTTP受信レスポンスリスナー
 *
 */
public interface OnHttpACReceiveResponse
{
    /**
     * A/C動作情報の取得/設定通知
     * @param operationStatus A/C動作情報
     * @param isSet true:設定,false:取得
     */
    public void onReceiveResponse(ACOperationStatus operationStatus,boolean isSet);

    /**
     * A/C動作情報の取得/設定通知 (プログラム)
     * @param operationStatus A/C動作情報
     * @param isSet true:設定,false:取得
     */
    public void onReceiveResponse(ACProgramInfo operationStatus,boolean isSet);

    /**
     * A/C動作情報の取得通知 (タイマー)
     * @param operationStatus A/C動作情報
     */
    public void onReceiveResponse(ACTimerInfo operationStatus);

    /**
     * A/Cセンサー情報の取得通知
     * @param sensorInfo A/Cセンサー情報
     */
    public void onReceiveResponse(ACSensorInfo sensorInfo);

    /**
     * A/C機種情報の取得通知
     * @param operationStatus A/C機種情報
     */
    public void onReceiveResponse(ACModelInfo operationStatus);
}
