/*
 * Fetches air conditioner sensor readings with a single GET request. requestGet keeps the caller's
 * ACSensorInfo and builds the query from it. The reply is parsed into that same object and passed
 * to mOnHttpACReceive, without a set flag, because there is only the get request.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;

public class HttpACSensorInfo extends HttpACBase {

    /** センサー情報取得用URIパス. */
    private static final String REQUEST_PATH_GET = "/aircon/get_sensor_info";

    /** エアコンセンサー情報 */
    protected ACSensorInfo mAcSensorInfo;

    /**
     * TAG名を取得します.
     * 
     * @return TAG名
     */
    @Override
    public String getTag() {
        // 動的に決定
        return this.getClass().getName();
    }

    /**
     * エアコンセンサー情報を取得する.
     */
    public void requestGet(ACSensorInfo sensorInfo) {
        // リクエストに必要な情報などの初期化
        mAcSensorInfo = sensorInfo;

        // HTTPリクエストに必要なパラメータ取得
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_GET, mAcSensorInfo);

        // 実際の送信処理
        super.httpGet(uriBuilder);
    }

    /**
     * 取得したエアコンセンサー情報の解析及びインターフェースを利用した通知を処理する.
     */
    @Override
    protected void onReceiveHttpResponseBody(String line) {
        // ここにパーサ
        mAcSensorInfo.parse(line);

        // リスナーに結果を通知
        if (mOnHttpACReceive != null) {
            // This runs only after requestGet has stored mAcSensorInfo; without a listener, the
            // parsed values stay in the caller's object and nothing is notified.
            mOnHttpACReceive.onReceiveResponse(mAcSensorInfo);
        }
    }

    /**
     * コンストラクタ
     * 
     * @param resources
     *            リソース管理クラス
     * @param dataManager
     *            データ管理クラス
     * @param delegate
     *            アクティビティデリゲート
     */
    public HttpACSensorInfo(Resources resources, RemoAppDataManager dataManager,
            ActivityDelegate delegate) {
        super(resources, dataManager, delegate);
    }

}
