/*
 * Sends the account setting to the server as a GET on /common/set_account with optional id, pw and
 * port query parameters. The ComAccount passed in is kept, and when the response body arrives it
 * is parsed into that same object and handed to the listener.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ComAccount;

/**
 * Serverのアカウント設定のHTTPバインダ
 *
 */
public class HttpComAccount extends HttpComBase
{
    /**
     * アカウント更新リスナー
     */
    private OnHttpComAccountReceiveResponse mListener;
    /**
     * Server情報
     */
    private ComAccount mAccount;

    /**
     * コンストラクタ
     * @param resources ActivityのResources
     * @param dataManager データマネージャ
     * @param activityDelegate ActivityDelegate
     * @param listener アカウント更新リスナー
     */
    public HttpComAccount(Resources resources,
                          RemoAppDataManager dataManager,
                          ActivityDelegate activityDelegate,
                          OnHttpComAccountReceiveResponse listener)
    {
        super(resources, dataManager, activityDelegate);
        mListener = listener;
    }

    /**
     * アカウント更新リスナー
     *
     */
    public interface OnHttpComAccountReceiveResponse
    {
        /**
         * アカウント更新通知
         * @param account Server情報
         */
        public void onReceiveResponse(ComAccount account);
    }

    /**
     * URIパス"/common/set_account"
     */
    private static final String REQUEST_PATH_SET = "/common/set_account";

    /**
     * アカウント設定を行う
     * @param dataObj アカウント設定値
     */
    public void requestSet(ComAccount dataObj)
    {
        // Kept so the response handler parses into this object; the handler uses whichever object
        // was stored last.
        mAccount = dataObj;
        Uri.Builder uriBuilder = getBuilder(REQUEST_PATH_SET, dataObj);
        // A null field is omitted rather than sent empty. For example, with only id and port set,
        // the query carries id then port, and parameters follow the fixed order id, pw, port.
        if (dataObj.getId() != null)
        {
            uriBuilder.appendQueryParameter("id",
                                            dataObj.getId());
        }
        if (dataObj.getPw() != null)
        {
            uriBuilder.appendQueryParameter("pw",
                                            dataObj.getPw());
        }
        if (dataObj.getPort() != null)
        {
            uriBuilder.appendQueryParameter("port",
                                            dataObj.getPort());
        }
        httpGet(uriBuilder);
    }

    /**
     * HTTPレスポンス受信
     * @param body 本文
     */
    @Override
    protected void onReceiveHttpResponseBody(String body)
    {
        mAccount.parse(body);
        // With a null listener the response is still parsed into mAccount but not reported.
        if (mListener != null)
        {
            mListener.onReceiveResponse(mAccount);
        }

    }

    /**
     * ログ出力のTAG取得
     */
    @Override
    protected String getTag()
    {
        // Uses the runtime class name, which works during base construction because it reads no
        // subclass field.
        return this.getClass().getName();
    }

}
