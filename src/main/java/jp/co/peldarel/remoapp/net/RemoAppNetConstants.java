/*
 * Holds network constants (character set, UDP ports, timeouts and repeat counts) behind static
 * getters. Instances cannot be made, and the class cannot be subclassed from outside.
 */
package jp.co.peldarel.remoapp.net;

/**
 * ネットワーク処理の定数定義
 *
 */
public abstract class RemoAppNetConstants
{
    /**
     * Together with abstract, the private constructor prevents instances and subclasses outside
     * this class.
     */
    private RemoAppNetConstants()
    {
    }

    /**
     * 文字コード
     */
    private static final String CHARACTER_CODE_NAME = "UTF-8";

    /**
     * RemoAppのUDP解放ポート開始ポート番号
     */
    private static final int REMO_APP_UDP_PORT_START = 30000;
    /**
     * Adapterのポート番号
     */
    protected static final short ADAPTER_UDP_PORT = 30050;
    /**
     * UDPタイムアウト（ミリ秒）
     */
    private static final int RECEIVE_UDP_TIMEOUT = 100;
    /**
     * 受信の全コネクション収集ミリ秒
     */
    private static final int RECEIVE_COLLECT_TIME = 1800;
    /**
     * UDP送信回数
     */
    private static final int UDP_SEND_COUNT = 3;
    /**
     * UDP収集回数
     */
    private static final int UDP_COLLECT_COUNT = 3;

    /**
     * 文字コードを取得する
     * @return 文字コード
     */
    public static String getCharCode()
    {
        return CHARACTER_CODE_NAME;
    }

    /**
     * Adapterのポート番号を取得する
     * @return Adapterのポート番号
     */
    public static int getAdapterUdpPort()
    {
        // The short is widened to int. 30050 fits under the short maximum of 32767, and a port
        // above that would not fit the field's type.
        return ADAPTER_UDP_PORT;
    }

    /**
     * RemoAppのUDP解放ポート開始ポート番号を取得する
     * @return RemoAppのポート番号
     */
    public static int getRemoAppUdpPortStart()
    {
        return REMO_APP_UDP_PORT_START;
    }

    /**
     * UDPタイムアウト（ミリ秒）を取得する
     * @return UDPタイムアウト（ミリ秒）
     */
    public static int getUdpTimeout()
    {
        return RECEIVE_UDP_TIMEOUT;
    }

    /**
     * 受信の全コネクション収集ミリ秒
     * @return 受信の全コネクション収集ミリ秒
     */
    public static int getReceiveCollectTime()
    {
        return RECEIVE_COLLECT_TIME;
    }

    /**
     * UDP送信回数を取得する
     * @return UDP送信回数
     */
    public static int getUdpSendCount()
    {
        return UDP_SEND_COUNT;
    }

    /**
     * UDP収集回数を取得する
     * @return UDP収集回数
     */
    public static int getUdpCollectCount()
    {
        return UDP_COLLECT_COUNT;
    }
}
