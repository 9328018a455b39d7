/*
 * Switches the device between Wi-Fi and mobile data on a background thread, polls until the chosen
 * network reports connected, and reports the outcome through a caller callback. Connect records
 * the chosen device and starts the task. doInBackground turns the other link off and the chosen
 * one on, then checks every two seconds. onPostExecute then calls the Wi-Fi or mobile callback
 * according to the recorded device. The listener, activity and chosen device are static, so each
 * new instance replaces them for every instance and for the one-argument IsConnected.
 */
package jp.co.peldarel.remoapp.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.lang.reflect.Method;

import jp.co.peldarel.remoapp.RemoAppUncaughtExceptionHandler;

/**
 * モバイル回線及びＷｉＦｉの接続状態を処理するクラス.
 *
 */
public class MobileWiFiConnection extends AsyncTask<Object, Integer, Boolean>
{

    /**
     * 接続確認のリトライ回数.
     */
    private static final int CONFIG_RETRY_COUNT = 3;

    /**
     * 呼び出し元のイベントインターフェース.
     *
     */
    public interface IResultConnection
    {
        /**
         * 3G接続完了通知.
         * @param isResult true:接続成功,false:接続失敗
         */
        void is3GConnection(boolean isResult);

        /**
         * WiFi接続完了通知.
         * @param isResult true:接続成功,false:接続失敗
         */
        void isWifiConnection(boolean isResult);

    }

    /**
     * ネットワークデバイス.
     *
     */
    public enum NetworkDevice
    {
        /**
         * 無線LAN.
         */
        WiFi,
        /**
         * モバイル回線.
         */
        Mobile;
    }

    private static NetworkDevice mSelectNetworkDevice;
    private static IResultConnection mIResultConnection;
    private static Activity mActivity;

    /**
     * Per instance, and used only to build the uncaught exception handler in doInBackground.
     */
    private Context mContext;

    /**
     * コンストラクタ.
     * @param resultConnection イベントインターフェース
     * @param pactivity アクティビティ
     * @param context コンテキスト
     */
    public MobileWiFiConnection(IResultConnection resultConnection, Activity pactivity, Context context)
    {
        mIResultConnection = resultConnection;
        mActivity = pactivity;

        mContext = context;
    }

    /**
     * ネットワークデバイスの接続処理.
     * @param netDev ネットワークデバイス
     */
    public void Connect(NetworkDevice netDev)
    {
        mSelectNetworkDevice = netDev;
        // An AsyncTask instance runs only once, so a second Connect on the same object throws
        // IllegalStateException; netDev arrives in doInBackground as params[0].
        this.execute(netDev);
    }

    @Override
    protected Boolean doInBackground(Object... params)
    {
        // デフォルトハンドラの設定
        Thread.setDefaultUncaughtExceptionHandler(new RemoAppUncaughtExceptionHandler(
                mContext));
        // Starts true and is passed as the enable flag to the switch helpers; it becomes false
        // only on timeout or on an exception while polling.
        boolean bReturn = true;
        NetworkDevice argNetworkDevice = (NetworkDevice) params[0];

        //モバイル回線とWIFIは同時に接続できないのでモバイル回線の設定ならＷifi断し、WIFIの設定だとモバイル回線を断とする。

        if (argNetworkDevice == NetworkDevice.WiFi)
        {
            // The helper's return value is not used here; success is decided only by the polling
            // loop below.
            wifiConnect(bReturn);
        } else
        {
            mobileConnect(bReturn);
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnect = true;
        int cnt = 0;
        try
        {
            while(isConnect)
            {
                // Worked trace: cnt runs 0 to 3 for four passes of a 2 s sleep, about 8 s in all;
                // at the fifth check cnt is 4, 3<4 holds, and the result is false.
                if (CONFIG_RETRY_COUNT<cnt)
                {
                    bReturn = false;
                    break;
                }
                try
                {
                    // The sleep comes before each check, so even a link that is already up is
                    // reported after at least 2 s.
                    Thread.sleep(2000);
                } catch (InterruptedException e)
                {
                    // An interrupt, such as cancel(true) from Cancel, only cuts the current wait
                    // short; polling carries on.
                    e.printStackTrace();
                }

                // 接続状態は毎回取得し直す
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                // Wi-Fi is matched by the exact type name "WIFI" and mobile by a case-insensitive
                // "mobile". The break leaves only the for loop; clearing isConnect ends the while
                // after cnt++.
                for (NetworkInfo ni : networkInfos)
                {
                    // WiFiステータス確認
                    if (argNetworkDevice == NetworkDevice.WiFi
                            && ni.getTypeName().equals("WIFI"))
                    {
                        if (ni.isConnected())
                        {
                            isConnect = false;
                            break;
                        }
                    } else if (argNetworkDevice == NetworkDevice.Mobile && ni.getTypeName().equalsIgnoreCase("mobile")) // モバイル回線
                    {
                        if (ni.isConnected())
                        {
                            isConnect = false;
                            break;
                        }
                    }
                }
                cnt++;
            }
        }
        catch (Exception e)
        {
            // Any runtime error during polling is reported as a failed connection.
            bReturn = false;
        }
        return bReturn;
    }

    @Override
    protected void onPostExecute(Boolean isResult)
    {
        // Null after Cancel, so a cancelled task delivers no callback.
        if (mIResultConnection != null)
        {
            // Reads the static field, which a later Connect on another instance may have changed.
            if (mSelectNetworkDevice == NetworkDevice.WiFi)
            {
                mIResultConnection.isWifiConnection(isResult);

            } else
            {
                mIResultConnection.is3GConnection(isResult);

            }
        }
    }

    /**
     * ＷｉＦｉの接続切替.
     * @param isEnabled true:接続切替
     * @return true:接続成功,false:接続失敗
     */

    private boolean wifiConnect(boolean isEnabled)
    {
        // WiFiを有効にするときにモバイル回線を無効にする
        if(isEnabled){
            // mobileConnect(false) does not call back into wifiConnect, so the two helpers' mutual
            // calls stop after one step.
            mobileConnect(false);
        }

        WifiManager wifiManager = (WifiManager) mActivity
                .getSystemService(Context.WIFI_SERVICE);

        return wifiManager.setWifiEnabled(isEnabled);
    }

    /**
     * モバイル回線の接続切替.
     * @param isEnabled true:接続切替
     * @return true:接続成功,false:接続失敗
     */
    private boolean mobileConnect(boolean isEnabled)
    {
        // モバイル回線を有効にするときにWiFiを無効にする
        if(isEnabled){
            wifiConnect(false);
        }
        boolean isSuccess = true;

        ConnectivityManager cm = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        Class c = null;
        // setMobileDataEnabledをリフレクションで呼び出して切り替える
        try
        {
            // The lookup uses the runtime class of the ConnectivityManager instance.
            c = Class.forName(cm.getClass().getName());

            Class<?> clazz = c;
            Method[] available_methods = clazz.getDeclaredMethods();
            Method myMethod = null;
            Method changeState;

            for (Method m : available_methods)
            {
                // Takes the first declared method whose name contains the text; if none matches,
                // myMethod stays null and invoke throws, which the generic catch turns into false.
                if (m.getName().contains("setMobileDataEnabled"))
                {
                    myMethod = m;
                    break;
                }
            }
            changeState = myMethod;
            // The boolean is boxed as the single argument; isSuccess stays true only if this call
            // returns without throwing.
            changeState.invoke(cm, isEnabled);
        } catch (ClassNotFoundException e)
        {
            isSuccess = false;
            e.printStackTrace();
        } catch (Exception e)
        {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 接続処理の中断.
     */
    public void Cancel()
    {
        if (!isCancelled())
        {
            // cancel(true) interrupts the running thread, and AsyncTask then skips onPostExecute.
            super.cancel(true);
        }
        // The field is static, so this drops the listener for every instance.
        mIResultConnection = null;
    }

    /**
     * 接続状態の取得.
     * @param netDev ネットワークデバイス
     * @return true:接続,false:未接続
     */
    public static boolean IsConnected(NetworkDevice netDev)
    {
        boolean isConnect = false;
        // Null until an instance has been constructed, and then false is returned without querying
        // the system.
        if (mActivity == null)
        {
            return isConnect;
        }
        return IsConnected(netDev,mActivity);
    }

    /**
     * 接続状態の取得.
     * @param netDev ネットワークデバイス
     * @param activity アクティビティ
     * @return true:接続,false:未接続
     */
    public static boolean IsConnected(NetworkDevice netDev,Activity activity)
    {
        boolean isConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the loop below is inside the try; an exception there returns false, because true is
        // set just before a break.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        try
        {
            for (NetworkInfo ni : networkInfos)
            {
                // WiFiステータス確認
                if (netDev == NetworkDevice.WiFi
                        && ni.getTypeName().equals("WIFI"))
                {
                    if (ni.isConnected())
                    {
                        isConnect = true;
                        break;
                    }
                } else if (netDev == NetworkDevice.Mobile && ni.getTypeName().equalsIgnoreCase("mobile")) // モバイル回線
                {
                    if (ni.isConnected())
                    {
                        isConnect = true;
                        break;
                    }
                }
            }
        } catch (Exception e)
        {

        }

        return isConnect;
    }
}
