/*
 * Keeps a process-wide judgement of whether the API server supports HTTPS, computed on a
 * background thread, and offers small HTTP helpers. startServerHttpsSupportCheck runs this
 * Runnable on a new thread, which resolves the server name and writes the static flag that
 * isServerHttpsSupport reads. Until that thread finishes, the flag keeps its default of true.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.Context;

import java.net.InetAddress;
import java.net.URLDecoder;

import jp.co.peldarel.remoapp.RemoAppUncaughtExceptionHandler;
import jp.co.peldarel.remoapp.net.RemoAppNetConstants;

/**
 * サーバのHTTPS対応確認など、HTTP通信の補助処理を行うクラス.<BR>
 */

public class HttpUtil implements Runnable {

    protected Context mContext;
    protected static boolean mIsServerHttpsSupport = true;

    /**
     * コンストラクタ.
     * 
     */
    public HttpUtil(Context context) {
        mContext = context;
    }

    /***
     * getServerInetAddress サーバアドレスを取得する
     * 
     * @return InetAddress InetAddress情報を取り扱うクラス
     */
    public static InetAddress getServerInetAddress() {
        /* アドレス初期化 */
        InetAddress serverAddr = null;
        // getByName may block on a DNS lookup, which is why run calls it off the caller's thread;
        // any failure gives null.
        try {
            /* アドレスを取得する */
            serverAddr = InetAddress.getByName("api-server.example");
        } catch (Exception e) {
            serverAddr = null;
        }

        return serverAddr;
    }

    public void run() {
        Thread.setDefaultUncaughtExceptionHandler(new RemoAppUncaughtExceptionHandler(mContext));
        
        InetAddress serverAddr;
        serverAddr = getServerInetAddress();

        // ローカルネットワーク上のサーバであればHTTPS非対応とみなす
        if (serverAddr != null) {
            // This is a substring match on the textual address: any address containing
            // "192.168.3." sets the flag to false, while any other address, or an unresolved name,
            // leaves it true.
            if (serverAddr.getHostAddress().indexOf("192.168.3.") != -1) {
                mIsServerHttpsSupport = false;
            } else {
                mIsServerHttpsSupport = true;
            }
        } else {
            mIsServerHttpsSupport = true;
        }
    }

    public static void startServerHttpsSupportCheck(Context context) {
        HttpUtil utilObj = new HttpUtil(context);
        Thread thread = new Thread(utilObj);
        thread.start();
    }
    
    public static boolean isServerHttpsSupport() {
        return mIsServerHttpsSupport;
    }
    
    public static String percentDecode(String str) {
        String decodedString = "";
        try {
            // URLDecoder also turns '+' into a space; a malformed escape or null input is
            // swallowed and returns an empty string, so "a%2" gives "".
            decodedString = URLDecoder.decode(str, RemoAppNetConstants.getCharCode());
        } catch (Exception e) {
            
        }
        return decodedString;
    }
}
