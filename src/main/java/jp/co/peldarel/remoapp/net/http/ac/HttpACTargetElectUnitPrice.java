/*
 * Gets or sets the target electricity cost for the air conditioner. Each request stores the
 * caller's ACTargetElectUnitPrice and builds its query from it, adding target only on a set. The
 * reply is parsed into that object and reported to mOnHttpGraphReceive with a flag telling a get
 * from a set. A second request made before the first reply arrives replaces the stored object and
 * flag.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACTargetElectUnitPrice;

public class HttpACTargetElectUnitPrice extends HttpACBase {
    /** 目標電気料金取得用URIパス. */
    private static final String REQUEST_PATH_GET = "/aircon/get_target";
    /** 目標電気料金設定用URIパス. */
    private static final String REQUEST_PATH_SET = "/aircon/set_target";

    /** エアコン目標電気料金 */
    protected ACTargetElectUnitPrice mACTargetElectUnitPrice;

    /** リクエスト判定 取得:false, 設定:true */
    private boolean mIsSetRequest = false;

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
    public HttpACTargetElectUnitPrice(Resources resources, RemoAppDataManager dataManager,
            ActivityDelegate delegate) {
        super(resources, dataManager, delegate);
    }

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
     * 受信したレスポンスを解析し、リスナに通知する.
     * 
     * @param line
     *            解析する文字列
     */
    @Override
    protected void onReceiveHttpResponseBody(String line) {
        // ここにパーサ
        mACTargetElectUnitPrice.parse(line);

        // リスナに通知を送る
        if (mOnHttpGraphReceive != null) {
            // Delivers the caller's object as updated by parse, with the flag from the latest
            // request call.
            mOnHttpGraphReceive.onReceiveResponse(mACTargetElectUnitPrice, mIsSetRequest);
        }
    }

    /**
     * 目標電気料金を取得するリクエストを送信する.
     */
    public void requestGet(ACTargetElectUnitPrice elecUnitPrice) {
        // リクエストに必要な情報などの初期化
        mACTargetElectUnitPrice = elecUnitPrice;

        // GET引数の設定
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_GET, elecUnitPrice);

        // リクエスト判定のチェック
        mIsSetRequest = false; // 取得:false
        super.httpGet(uriBuilder);
    }

    /**
     * 目標電気料金を設定する
     * 
     * @param elecUnitPrice
     *            エアコン目標電気料金
     */
    public void requestSet(ACTargetElectUnitPrice elecUnitPrice) {
        // リクエストに必要な情報などの初期化
        mACTargetElectUnitPrice = elecUnitPrice;

        // GET引数の設定
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_SET, elecUnitPrice);

        // 目標電気料金
        if (elecUnitPrice.getTarget() != null) {
            // target is omitted when it is null, so a set with no target sends only the parameters
            // that getBuilder adds.
            uriBuilder.appendQueryParameter("target",
                    elecUnitPrice.getTarget());
        }

        // リクエスト判定のチェック
        mIsSetRequest = true; // 設定:true
        // The set flag is written before sending so that the reply handler reports a set.
        super.httpGet(uriBuilder);
    }
}
