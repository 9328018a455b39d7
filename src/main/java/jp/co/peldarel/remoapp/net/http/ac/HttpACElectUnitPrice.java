/*
 * Gets or sets the air conditioner's electricity unit price over HTTP. requestGet and requestSet
 * keep the caller's ACElectUnitPrice, build the query from it through getBuilder, and send the
 * query with httpGet. The reply is parsed into that same object and passed to mOnHttpGraphReceive,
 * together with a flag saying which kind of request it answers. A call made before the previous
 * reply arrives replaces both the object and the flag.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACElectUnitPrice;

public class HttpACElectUnitPrice extends HttpACBase {
    /** 電気料金単価取得用URIパス. */
    private static final String REQUEST_PATH_GET = "/aircon/get_price";
    /** 電気料金単価設定用URIパス. */
    private static final String REQUEST_PATH_SET = "/aircon/set_price";

    /** エアコン電気料金 */
    protected ACElectUnitPrice mACElectUnitPrice;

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
    public HttpACElectUnitPrice(Resources resources, RemoAppDataManager dataManager,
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
        mACElectUnitPrice.parse(line);

        // リスナに通知を送る
        if (mOnHttpGraphReceive != null) {
            // The listener receives the caller's own object, now updated by parse; this relies on
            // a request method having set mACElectUnitPrice first.
            mOnHttpGraphReceive.onReceiveResponse(mACElectUnitPrice, mIsSetRequest);
        }
    }

    /**
     * 電気料金単価を取得するリクエストを送信する.
     */
    public void requestGet(ACElectUnitPrice elecUnitPrice) {
        // リクエストに必要な情報などの初期化
        mACElectUnitPrice = elecUnitPrice;

        // GET引数の設定
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_GET, elecUnitPrice);

        // リクエスト判定のチェック
        mIsSetRequest = false; // 取得:false
        super.httpGet(uriBuilder);
    }

    /**
     * 電気料金単価を設定する
     * 
     * @param elecUnitPrice
     *            エアコン電気料金
     */
    public void requestSet(ACElectUnitPrice elecUnitPrice) {
        // リクエストに必要な情報などの初期化
        mACElectUnitPrice = elecUnitPrice;

        // GET引数の設定
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_SET, elecUnitPrice);

        // 電気料金
        if (elecUnitPrice.getPriceInt() != null) {
            // The integer and decimal parts of the price are sent as separate parameters, each
            // only when it is non-null.
            uriBuilder.appendQueryParameter("price_int",
                    elecUnitPrice.getPriceInt());
        }
        if (elecUnitPrice.getPriceDec() != null) {
            uriBuilder.appendQueryParameter("price_dec",
                    elecUnitPrice.getPriceDec());
        }

        // リクエスト判定のチェック
        mIsSetRequest = true; // 設定:true
        // The flag is set before the send so that the response handler reports this request as a
        // set.
        super.httpGet(uriBuilder);
    }
}
