package jp.co.peldarel.remoapp.net;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;

/**
* COMボード関連のHTTP受信レスポンスリスナー
*
*/
public interface OnHttpComReceiveResponse
{
    /**
     * COMボード基本情報の通知
     * @param comInfo COMボード基本情報
     */
    public void onReceiveResponse(ControlInstBasicInfo comInfo);

    /**
     * COMボードソフトウェア情報の通知
     * @param comInfo COMボードソフトウェア情報
     */
    public void onReceiveResponse(HttpComServerSoftwareInfo comInfo);

    /**
     * COMボードソフトウェアバージョン情報の通知
     * @param comInfo COMボードソフトウェアバージョン情報
     */
    public void onReceiveResponse(HttpComServerSoftwareVersion comInfo);

    /**
     * COMボード設置位置情報の取得/設定通知
     * @param comInfo COMボード設置位置情報
     */
    public void onReceiveResponse(ComLocationConfig comInfo);

    /**
     * COMボードアイコン情報の取得/設定通知
     * @param comInfo COMボードアイコン情報
     */
    public void onReceiveResponse(ComIconConfig comInfo);

    /**
     * COMボード表示名情報の取得/設定通知
     * @param comInfo COMボード表示名情報
     */
    public void onReceiveResponse(ComInstNameConfig comInfo);

    /**
     * LPW設定の取得/設定
     * @param comInfo COMボードLPW設定
     */
    public void onReceiveResponse(ComLpwConfig comInfo);


}
