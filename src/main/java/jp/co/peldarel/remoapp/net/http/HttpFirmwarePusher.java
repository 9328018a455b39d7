/*
 * Uploads three firmware files, under the part names wlan, app1 and app2, to a device as one
 * multipart HTTP POST and reports the outcome through HttpFirmwarePushListener. start checks that
 * each file can be read, builds the MultipartEntity and hands it to doMultipartPost. That method
 * posts a Runnable to the supplied Handler, which builds the URL and runs a MultipartPostTask
 * whose callbacks map the result to success or failure. killThread cancels that task once it
 * exists, and results reach the listener through resultNotify.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.Context;
import android.os.Handler;

import com.selneren.lib.common.nw.MultipartPostTask;
import com.selneren.lib.common.nw.RestResult;
import com.selneren.lib.common.nw.RestTaskCallback;

import java.io.File;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.peldarel.remoapp.RemoAppUncaughtExceptionHandler;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class HttpFirmwarePusher {

    /**
     * コンストラクタ.
     * 
     * @param listener
     *            イベントリスナ
     */
    public HttpFirmwarePusher(HttpFirmwarePushListener listener, Handler handler, Context context) {
        mListener = listener;
        mHandler = handler;
        mContext = context;
    }

    /**
     * FW ファイルを送信する.
     * 
     * @param targetIpAddr
     *            送信先アドレス
     * @param fileNameWlan
     *            送信するファイル名 wlan
     * @param fileNameApp1
     *            送信するファイル名 app1
     * @param fileNameApp2
     *            送信するファイル名 app2
     */
    public void start(InetAddress targetIpAddr, String fileNameWlan, String fileNameApp1,
            String fileNameApp2) {
        mTargetIpAddr = targetIpAddr;
        mFileNameWlan = fileNameWlan;
        mFileNameApp1 = fileNameApp1;
        mFileNameApp2 = fileNameApp2;

        File fileWlan = new File(mFileNameWlan);
        // canRead is also false for a missing file; the first unreadable file reports failure once
        // and returns before any upload is built.
        if (fileWlan.canRead() == false) {
            resultNotify(FirmwarePushResult.FW_PUSH_RESULT_FAILURE);
            return;
        }

        File fileApp1 = new File(mFileNameApp1);
        if (fileApp1.canRead() == false) {
            resultNotify(FirmwarePushResult.FW_PUSH_RESULT_FAILURE);
            return;
        }

        File fileApp2 = new File(mFileNameApp2);
        if (fileApp2.canRead() == false) {
            resultNotify(FirmwarePushResult.FW_PUSH_RESULT_FAILURE);
            return;
        }

        try {

            // パート名とファイルパスの対応
            Map<String, String> pathnames = new LinkedHashMap<String, String>();
            // LinkedHashMap keeps insertion order, so the parts are added to the entity as wlan,
            // app1, app2.
            pathnames.put("wlan", mFileNameWlan);
            pathnames.put("app1", mFileNameApp1);
            pathnames.put("app2", mFileNameApp2);

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (Iterator<Entry<String, String>> it = pathnames.entrySet().iterator(); it.hasNext();) {
                Entry<String, String> e = it.next();
                String partname = e.getKey();
                String pathname = e.getValue();
                entity.addPart(partname, new FileBody(new File(pathname)));
            }
            doMultipartPost(entity);

        } catch (Exception e) {
            // Any exception while building the entity or posting to the handler is reported to the
            // listener as failure instead of being thrown to the caller.
            resultNotify(FirmwarePushResult.FW_PUSH_RESULT_FAILURE);
            return;
        }
    }

    /**
     * 処理を中断する.
     */
    public void killThread() {
        // Until the posted Runnable has run, mMultipartPost is still null and this call does
        // nothing.
        if (mMultipartPost != null) {
            mMultipartPost.cancel(true);
        }
    }

    /**
     * イベントリスナに結果を通知する.
     * 
     * @param result
     */
    private void resultNotify(FirmwarePushResult result) {
        // With a null listener, results are dropped.
        if (mListener != null) {
            mListener.notifyFirmwarePushEnd(result);
        }
    }

    /**
     * マルチパート POST を行う.
     * 
     * @param entity
     *            パラメータ Entity
     */
    private void doMultipartPost(final MultipartEntity entity) {

        // ハンドラ経由で送信処理を行う
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // This sets the default handler for uncaught exceptions for the whole process, not
                // only for the current thread.
                Thread.setDefaultUncaughtExceptionHandler(
                        new RemoAppUncaughtExceptionHandler(mContext));

                String strPostUrl = "http:/" + mTargetIpAddr.toString() + ":" + 80;
                strPostUrl += FIRMWAREUPGRADE_URI;

                // The callback reports failure from both failure overloads and from any completed
                // response other than 200.
                mMultipartPost = new MultipartPostTask(strPostUrl, new RestTaskCallback() {

                    @Override
                    public void onTaskFailure(Throwable e) {
                        resultNotify(FirmwarePushResult.FW_PUSH_RESULT_FAILURE);
                    }

                    @Override
                    public void onTaskFailure(int nReason) {
                        resultNotify(FirmwarePushResult.FW_PUSH_RESULT_FAILURE);
                    }

                    @Override
                    public void onTaskComplete(RestResult result) {

                        // Only HTTP 200 counts as success; any other status, including other 2xx
                        // codes, is reported as failure.
                        if (result.getResponseCode() == 200) {
                            resultNotify(FirmwarePushResult.FW_PUSH_RESULT_SUCCESS);
                        } else {
                            resultNotify(FirmwarePushResult.FW_PUSH_RESULT_FAILURE);
                        }
                    }

                    @Override
                    public void onPreRestCall() {
                        // 何もなし
                    }
                }, entity);

                // mMultipartPost is assigned before execute, so killThread can reach the running
                // task.
                mMultipartPost.execute();
            }
        });
    }

    /** FW ファイル受信接続URI. */
    public static final String FIRMWAREUPGRADE_URI = "/selneren/system/fwuploc";

    /** イベントリスナ */
    private HttpFirmwarePushListener mListener;

    /** 送信対象ファイル名 wlan. */
    private String mFileNameWlan;
    /** 送信対象ファイル名 app1. */
    private String mFileNameApp1;
    /** 送信対象ファイル名 app2. */
    private String mFileNameApp2;
    /** 送信先アドレス. */
    private InetAddress mTargetIpAddr;

    /** ハンドラ */
    private Handler mHandler;

    /** Context */
    private Context mContext;

    /** 送信手続き. */
    private MultipartPostTask mMultipartPost;

    /** 送信結果イベントリスナインタフェース */
    public interface HttpFirmwarePushListener {
        /**
         * ファイル送信処理が終了したことを通知する.
         * 
         * @param result
         * 
         */
        void notifyFirmwarePushEnd(FirmwarePushResult result);
    }

    public enum FirmwarePushResult {
        /** 送信成功 */
        FW_PUSH_RESULT_SUCCESS,
        /** 送信失敗 */
        FW_PUSH_RESULT_FAILURE,
    }
}
