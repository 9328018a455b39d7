/*
 * Gets and sets the air conditioner's program schedule. requestSet flattens an ACProgramInfo into
 * query parameters: optional p and pmode, then a count with numbered CT/CC pairs, then a count
 * with numbered WT/WC pairs. Replies are parsed into the same object the caller passed and
 * reported to mOnHttpACReceive with the get/set flag.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;

public class HttpACProgramInfo extends HttpACBase {

    /** プログラム情報取得用URIパス. */
    private static final String REQUEST_PATH_GET = "/aircon/get_program";

    /** プログラム情報設定用URIパス. */
    private static final String REQUEST_PATH_SET = "/aircon/set_program";

    /** プログラム情報 */
    private ACProgramInfo mACProgramInfo;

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
    public HttpACProgramInfo(Resources resources, RemoAppDataManager dataManager,
            ActivityDelegate delegate) {
        super(resources, dataManager, delegate);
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
        mACProgramInfo.parse(line);

        // リスナに通知を送る
        if (mOnHttpACReceive != null) {
            // Passes the caller's object after parse has updated it; the flag comes from whichever
            // request method ran last.
            mOnHttpACReceive.onReceiveResponse(mACProgramInfo, mIsSetRequest);
        }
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
     * プログラム情報の取得
     * 
     * @param status
     *            プログラム情報
     */
    public void requestGet(ACProgramInfo status) {
        // リクエストに必要な情報などの初期化
        mACProgramInfo = status;

        // GET引数の設定
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_GET, status);

        // リクエスト判定のチェック
        mIsSetRequest = false; // 取得:false

        // The flag is set before the send so that the reply is reported as a get.
        super.httpGet(uriBuilder);
    }

    /**
     * プログラム情報の設定
     * 
     * @param status
     *            プログラム情報
     */
    public void requestSet(ACProgramInfo status) {

        // リクエストに必要な情報などの初期化
        mACProgramInfo = status;

        // GET引数の設定
        Uri.Builder uriBuilder = super.getBuilder(REQUEST_PATH_SET, status);

        // プログラムステータス
        if (status.getP() != null) {
            // p and pmode are optional and are left out of the query when they are null.
            uriBuilder.appendQueryParameter("p", status.getP());
        }
        if (status.getPMODE() != null) {
            uriBuilder.appendQueryParameter("pmode", status.getPMODE());
        }

        // ccnt件数分のCT/CC項目を設定
        int cCntMax = status.getCCNT();
        // ccnt is always sent, even when it is 0 and no pairs follow.
        uriBuilder.appendQueryParameter("ccnt", String.valueOf(status.getCCNT()));
        if (cCntMax != 0) {
            for (int nCnt = 1; nCnt <= cCntMax; nCnt++) {
                // Keys are taken from index 1 upward, so TABLE_KEYS_CT and TABLE_KEYS_CC must have
                // more than cCntMax entries; for example, ccnt 2 appends ccnt=2, then CT[1],
                // CC[1], CT[2], CC[2] in that order. A negative count appends no pairs.
                uriBuilder.appendQueryParameter(ACProgramInfo.TABLE_KEYS_CT[nCnt], status
                        .getCT(nCnt));
                uriBuilder.appendQueryParameter(ACProgramInfo.TABLE_KEYS_CC[nCnt], status
                        .getCC(nCnt));
            }
        }

        // wcnt件数分のWT/WC項目を設定
        int wCntMax = status.getWCNT();
        // The second group uses the same layout: wcnt is always sent, followed by WT/WC pairs for
        // indices 1 to wcnt.
        uriBuilder.appendQueryParameter("wcnt", String.valueOf(status.getWCNT()));
        if (wCntMax != 0) {
            for (int nCnt = 1; nCnt <= wCntMax; nCnt++) {
                // Like the CT/CC loop, this one indexes from 1, so the WT and WC key arrays need
                // more than wCntMax entries.
                uriBuilder.appendQueryParameter(ACProgramInfo.TABLE_KEYS_WT[nCnt], status
                        .getWT(nCnt));
                uriBuilder.appendQueryParameter(ACProgramInfo.TABLE_KEYS_WC[nCnt], status
                        .getWC(nCnt));
            }
        }

        // リクエスト判定のチェック
        mIsSetRequest = true;

        // 実際の送信処理
        super.httpGet(uriBuilder);
    }

}
