/*
 * Finds adapters on the local network by broadcasting a fixed UDP request and collecting their
 * basic info replies. sendReceive starts a worker thread that runs udpSendReceive a configured
 * number of rounds and adds accepted replies to mBasicInfoList. At the end, the worker always
 * stores the list in the data manager and reports OK or CANCEL to mOnUdpReceive. Callers stop the
 * worker through the volatile mCancelRequest flag. The worker checks that flag during the port
 * search, after each receive wait and between rounds.
 */
package jp.co.peldarel.remoapp.net.udp;

import android.content.res.Resources;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnDeviceListUpdateListener;
import jp.co.peldarel.remoapp.net.RemoAppNetBase;
import jp.co.peldarel.remoapp.net.RemoAppNetConstants;
import jp.co.peldarel.remoapp.net.http.HttpComNotifyDateTime;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.NetworkUtil;

/**
 *
 *         UDP送受信を処理するクラス
 */
public class AsyncUdpSocket extends RemoAppNetBase {

	// UDPの受信結果リスト
	private ArrayList<ControlInstBasicInfo> mBasicInfoList;

	// 現在使用中のポート番号
	private  int mCurrentUsingPortNumber;

	// 送受信実行スレッド
	private volatile Thread mSendReceiveThread;

	// キャンセル要求フラグ
	private volatile Boolean mCancelRequest;

	/***************************************************
	 * タグ取得
 	 ***************************************************/
	@Override
	protected String getTag() {
		return getClass().getName() ;
	}

	/**
	 * コンストラクタ
	 * @param resources
	 * @param dataManager
	 * @param activityDelegate
	 */
	public AsyncUdpSocket( Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate ) {
		super(resources, dataManager, activityDelegate);
		mCurrentUsingPortNumber = 0;
		mCancelRequest = false;
		// Replies accumulate here across every round of one run and are deduplicated by IP
		// address. The worker clears the list when it starts.
		mBasicInfoList = new ArrayList<ControlInstBasicInfo>();

	}

	/**
	 * UDP送受信実行
	 */
	public void sendReceive() {

		// 通信開始時刻記録
		mProgressStartTime = System.currentTimeMillis();

		// 送受信スレッドが動いていたらキャンセル
		if ( mSendReceiveThread != null  ) {
			// Cancelling joins the old worker, so this call can block until the worker notices the
			// flag. That can take up to one UDP receive timeout.
			cancelSendReceive();
		}

		// GWへのネットワーク時刻送信オブジェクト作成
		// GW累積時刻監視設定
		HttpComNotifyDateTime notifyDateTime = new HttpComNotifyDateTime(mResources, mDataManager, mActivityDelegate);
		// A new HttpComNotifyDateTime is registered as the data manager's basic info listener on
		// every run.
		mDataManager.setOnBasicInfoArrayUpdateListener(notifyDateTime);

		// キャンセル要求フラグをリセット
		mCancelRequest = false;

		// 送受信スレッド生成
		mSendReceiveThread = new Thread(new SendReceiver());
		mSendReceiveThread.setName("UdpSendReceiver");

		// UDP送受信スレッド実行
		mSendReceiveThread.start();
	}

	/**
	 * 送受信スレッド終了待ち
	 */
	public void joinSendReceiver() {
		Thread thread = mSendReceiveThread;
		if ( thread != null ) {
			try {
				// Waits for the worker to end without asking it to cancel. The field is cleared
				// even if the wait was interrupted.
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSendReceiveThread = null;
		}
	}

	/**
	 * 送受信スレッドキャンセル
	 */
	public void cancelSendReceive() {
		Thread thread = mSendReceiveThread;
		if ( thread != null ) {
			try {
				// The flag must be set before joining, because the worker leaves its receive loop
				// and its round loop only after seeing it.
				mCancelRequest = true;
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mCancelRequest = false;
			mSendReceiveThread = null;
		}
	}

	/**
	 * UDP送信リクエスト
	 *
	 *         UDPリクエストのフォーマット
	 */
	public class Request {
		public final String mBody;

		private static final String ADAPTER_REQUEST_BODY = "PELDAREL_UDP/common/basic_info";

		public Request() {
			this.mBody = ADAPTER_REQUEST_BODY;
		}
	}

	/**
	 * UDP送受信スレッド都のRunnable
	 */
	private class SendReceiver implements Runnable {

		/** (非 Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {

			// 受信バッファクリア
			mBasicInfoList.clear();

			try {
				for ( int count = 0; count < RemoAppNetConstants.getUdpCollectCount(); count++ ) {
					udpSendReceive();

					// 2回目を送信するまえにキャンセルされた場合ここで抜ける
					if ( mCancelRequest ) {
						break;
					}
				}

			} catch (IOException e) {
				// A failure here ends the run early, including an unresolvable broadcast address.
				// The finally block still publishes whatever was collected, and because the flag
				// is false it reports OK.
				e.printStackTrace();
				Log.w(TAG, "SendReceiver : IOException");
				return;

			} finally {
				// 得られたデータを Adapter に反映する
				mDataManager.setBasicInfoArray(mBasicInfoList);

				// コールバックを呼び戻す
				if ( mOnUdpReceive != null && mCancelRequest == false ) {
					// The flag read here chooses between OK and CANCEL. Both results pass the same
					// list, which may hold replies gathered before the cancellation.
					mOnUdpReceive.onDeviceListUpdate(OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_OK, mBasicInfoList);

				} else if ( mOnUdpReceive != null && mCancelRequest == true ) {
					mOnUdpReceive.onDeviceListUpdate(OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_CANCEL, mBasicInfoList);

				}
				mCancelRequest = false;

				mSendReceiveThread = null;
			}
		}
	}

	/**
	 * UDP送受信処理
	 *
	 * @throws IOException
	 */
	private void udpSendReceive() throws IOException {

		// ブロードキャストアドレス取得
		NetworkUtil nu = new NetworkUtil();
		InetAddress addr = InetAddress.getByName(nu.getBroadcastAddress());

		// UDPで使用するポートNOを検出する (キャンセル要求時は中断)
		mCurrentUsingPortNumber = 0;
		DatagramSocket sock = null;
		// Tries up to 1000 consecutive ports from the configured start and keeps the first one
		// that binds. For example, if the start port and the next one are busy, it binds start
		// plus 2. If every bind fails or a cancel is requested, sock stays null and the round
		// sends nothing.
		for (int portNumber = RemoAppNetConstants.getRemoAppUdpPortStart(); portNumber < RemoAppNetConstants.getRemoAppUdpPortStart() + 1000 && !mCancelRequest; portNumber++) {
			try {
				sock = new DatagramSocket(portNumber);
				sock.setReuseAddress(true);
				mCurrentUsingPortNumber = portNumber;
				break;

			} catch (SocketException e) {
				continue;
			}
		}

		if (sock != null) {
			try {
			sock.setBroadcast(true);
			sock.setReuseAddress(true);

			// アダプタ要求を作成
			AsyncUdpSocket.Request req = new AsyncUdpSocket.Request();

			// リクエストを送信
			// UDP　リクエストを必要回数分送信する
			byte[] data = req.mBody.getBytes(RemoAppNetConstants.getCharCode());
			DatagramPacket pack = new DatagramPacket(data, data.length, addr, RemoAppNetConstants.getAdapterUdpPort() );
			// With a send count of 3 this sends, sleeps 100 ms, sends, sleeps, then sends again.
			// That makes two waits, with none after the last packet.
			for ( int i = 0; i < RemoAppNetConstants.getUdpSendCount(); i++ ) {
				sock.send(pack);

				// 最終回以外送信したらWAIT入れる
				if ( i < RemoAppNetConstants.getUdpSendCount() - 1 ) {
					try {
						Thread.sleep(100L);
					} catch (Exception e) {
					}
				}
			}

			// 現在時刻を取得する
			long startTime = (new Date()).getTime();

			// タイムアウトが発生するまでデータ受信を無限ループで待つ.
			// タイムアウトが発生した場合は, その度に現在時刻を取得し, まだレスポンス取得可能時間内であれば受信待ち状態に戻る.
			// 範囲外であれば終了する.
			while (true) {
				try {
					// レスポンスデータ取得
					byte[] receiveBuffer = new byte[1024];
					DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
					// Each receive blocks for at most getUdpTimeout. The timeout is swallowed
					// below so the loop can check for cancellation and the collection window. The
					// window can therefore overrun by up to one timeout.
					sock.setSoTimeout(RemoAppNetConstants.getUdpTimeout());
					sock.receive(receivePacket);

					// Adapter の IP アドレスを取得
					InetAddress adapterIp = receivePacket.getAddress();

					// レスポンスの内容を読み込み
					String receiveMessage = new String(receivePacket.getData(), 0, receivePacket.getLength());

					// The reply is decoded with the platform default charset, while the request
					// was encoded with getCharCode.
					Log.d(TAG, "" + adapterIp + receiveMessage);
					ControlInstBasicInfo basicInfo = new ControlInstBasicInfo(mResources);
					basicInfo.parse(receiveMessage);
					basicInfo.setIpAddr(adapterIp);

					// RMTシリーズのみ追加する
					if (basicInfo.isCn() && basicInfo.getRet().equals("OK")) {
						// デバイスリストに追加する
						Boolean isExisting = false;
						// A reply from an IP already in the list is dropped, so the first accepted
						// reply for each address is the one kept across all rounds.
						for (int index = 0; index < mBasicInfoList.size(); index++) {

							// 既存のIPアドレスの場合は追加しない
							if (mBasicInfoList.get(index).getIpAddr().equals(basicInfo.getIpAddr())) {
								isExisting = true;
								break;
							}
						}
						if (!isExisting) {
							mBasicInfoList.add(basicInfo);
						}
					}
				} catch (SocketTimeoutException ex) {
				}

				// キャンセル要求待ち
				if (mCancelRequest) {
					break;
				}

				// レスポンス取得可能時間を超過したか
				if (((new Date()).getTime() - startTime) >= RemoAppNetConstants.getReceiveCollectTime()) {
					// Elapsed time is measured from after the last send, so the send waits do not
					// count against the collection window.
					break;
				}
			}

			} finally {
				if (sock != null) {
					// UDPポートを開放
					mCurrentUsingPortNumber = 0;
					sock.close();
				}
			}
		}
	}
}
