/*
 * Fetches the air conditioner's model information with a single GET. requestGet stores the
 * caller's ACModelInfo, builds the query from it and sends it, and the reply is parsed into that
 * object and handed to mOnHttpACReceive. There is no set request, so the listener is called
 * without a set flag.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACModelInfo;

public class HttpACModelInfo extends HttpACBase {
    /** エアコン型番情報取得用URIパス */
    private static final String REQUEST_PATH_GET = "/aircon/get_model_info";

    /**
     * TAG名を取得します.
     * 
     * @return TAG名
     */
    @Override
    protected String getTag() {
        // 動的に決定
        return this.getClass().getName();
    }

    /**
     * エアコンの型番情報の取得に必要な情報の初期化.
     * 
     * @param resources
     *            リソース管理クラス
     * @param dataManager
     *            データ管理クラス
     * @param delegate
     *            アクティビティデリゲート
     */
    public HttpACModelInfo(Resources resources, RemoAppDataManager dataManager,
            ActivityDelegate delegate) {
        super(resources, dataManager, delegate);
    }

    /** エアコン型番情報 */
    protected ACModelInfo mAcModelInfo;

    /**
     * エアコンの型番情報を取得するアクセスを行う.
     */
    public void requestGet(ACModelInfo modelInfo) {
        // リクエストに必要な情報などの初期化
        mAcModelInfo = modelInfo;

        // HTTPリクエストに必要なパラメータ取得
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_GET, modelInfo);

        // 実際の送信処理
        super.httpGet(uriBuilder);
    }

    /**
     * 取得したエアコン型番情報の解析及びインターフェースを利用した通知を処理する.
     */
    @Override
    protected void onReceiveHttpResponseBody(String line) {

        // ここにパーサ
        mAcModelInfo.parse(line);

        // リスナーが設定されている場合は通知する
        if (mOnHttpACReceive != null) {
            // Receives the caller's object after parse has filled it; with no listener, the reply
            // only updates the object. requestGet must run first, because the object reference
            // comes from it.
            mOnHttpACReceive.onReceiveResponse(mAcModelInfo);
        }
    }

}
