package jp.co.peldarel.remoapp.net;

import jp.co.peldarel.remoapp.control.data.ACElectUnitPrice;
import jp.co.peldarel.remoapp.control.data.ACTargetElectUnitPrice;
import jp.co.peldarel.remoapp.control.data.ACWeekElectAmount;
import jp.co.peldarel.remoapp.control.data.ACYearElectAmount;

/**
 * グラフ画面のHTTP受信レスポンスリスナー
 *
 */
public interface OnHttpGraphReceiveResponse
{
    /**
     * A/C電力情報の取得/設定通知
     * @param targetElectUnitPrice A/C目標指定電力量
     * @param isSet true:設定,false:取得
     */
    public void onReceiveResponse(ACTargetElectUnitPrice targetElectUnitPrice, boolean isSet);

    /**
     * A/C電力情報の取得/設定通知
     * @param elect A/C電力料金
     * @param isSet true:設定,false:取得
     */
    public void onReceiveResponse(ACElectUnitPrice elect, boolean isSet);

    /**
     * A/Cのファイルディレクトリ内の情報取得（週）通知
     * @param weekInfo A/C電力量
     */
    public void onReceiveResponse(ACWeekElectAmount weekInfo);

    /**
     * A/Cのファイルディレクトリ内の情報取得（年）通知
     * @param weekInfo A/C電力量
     */
    public void onReceiveResponse(ACYearElectAmount weekInfo);
}
