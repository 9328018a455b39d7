/*
 * Reads and changes the air conditioner's operating state. Both request methods keep the caller's
 * ACOperationStatus and build the query from it; for a set, the object also writes its own
 * parameters through urlParamSet. The reply is parsed back into the same object and passed to
 * mOnHttpACReceive with a flag telling a get from a set.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;

/**
 * mAcOperationStatus is both the source of the request parameters and the target of parsing, so
 * the caller sees the results in the object it passed.
 */
public class HttpACOperationStatus extends HttpACBase {
    /** 運転状況取得用URIパス. */
    private static final String REQUEST_PATH_GET = "/aircon/get_control_info";

    /** 運転状況設定用URIパス. */
    private static final String REQUEST_PATH_SET = "/aircon/set_control_info";

    /** エアコン運転状況 */
    protected ACOperationStatus mAcOperationStatus;

    /** リクエスト判定 取得:false, 設定:true */
    private boolean mIsSetRequest = false;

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
     * エアコンの運転状況を取得するアクセスを行う.
     */
    public void requestGet(ACOperationStatus acOperationStatus) {
        // リクエストに必要な情報などの初期化
        mAcOperationStatus = acOperationStatus;

        // HTTPリクエストに必要なパラメータ取得
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_GET, acOperationStatus);

        // リクエスト判定のチェック
        mIsSetRequest = false; // 取得:false

        // 実際の送信処理
        super.httpGet(uriBuilder);
    }

    /**
     * エアコンの運転状況を設定するアクセスを行う.
     */
    public void requestSet(ACOperationStatus acOperationStatus) {
        // リクエストに必要な情報などの初期化
        mAcOperationStatus = acOperationStatus;

        // HTTPリクエストに必要なパラメータ取得
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_SET, acOperationStatus);

        // GET引数を設定する
        acOperationStatus.urlParamSet(uriBuilder);

        // リクエスト判定のチェック
        mIsSetRequest = true;

        // 実際の送信処理
        super.httpGet(uriBuilder);
    }

    /**
     * 取得したエアコン運転状況の解析及びインターフェースを利用した通知を処理する.
     */
    @Override
    protected void onReceiveHttpResponseBody(String line) {

        // ここにパーサ
        mAcOperationStatus.parse(line);

        if (mOnHttpACReceive != null) {
            // The flag is the one recorded by the latest request call, so when get and set calls
            // overlap on one instance, only the last kind is reported.
            mOnHttpACReceive.onReceiveResponse(mAcOperationStatus, mIsSetRequest);
        }
    }

    /**
     * Constructor
     * 
     * @param resources
     *            リソース管理クラス
     * @param dataManager
     *            データ管理クラス
     * @param delegate
     *            アクティビティデリゲート
     */
    public HttpACOperationStatus(Resources resources, RemoAppDataManager dataManager,
            ActivityDelegate delegate) {
        super(resources, dataManager, delegate);
    }
}
