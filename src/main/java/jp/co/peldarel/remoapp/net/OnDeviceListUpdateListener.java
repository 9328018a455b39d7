/*
 * Callback through which a device-list update reports one of four result codes, together with the
 * list of basic device information.
 */
package jp.co.peldarel.remoapp.net;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;

public interface OnDeviceListUpdateListener
{
    public enum DeviceListResult
    {
        DEVICE_LIST_RESULT_OK,                  // ＯＫ
        DEVICE_LIST_RESULT_ACCOUNT_NG,          // アカウントＮＧ
        DEVICE_LIST_RESULT_NETWORK_FAILURE,     // 無線LANアダプタがネットワークに接続していない
        DEVICE_LIST_RESULT_CANCEL                // 中止
    }

    public void onDeviceListUpdate(DeviceListResult result, ArrayList<ControlInstBasicInfo> mainInfo);
}
