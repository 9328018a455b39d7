/*
 * Sends the current UTC date and time to every device in a list, one after another. requestSend
 * resolves each address, then startThread runs run() on a new thread for the entry at
 * mProcessIndex; the reply handler advances the index and starts the next thread, so requests
 * never overlap. A basic info list update starts a round, and the static running flag blocks new
 * rounds until the last address is handled.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;
import android.net.Uri;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;

/**
 * 
 *時刻情報を空調インスタンスへ登録する.
 */
public class HttpComNotifyDateTime extends HttpComBase implements Runnable,
		RemoAppDataManager.OnBasicInfoArrayUpdateListener {
	/* https */
	private static final boolean IS_HTTPS = false;
	/* path */
	private static final String REQUEST_PATH_GET = "/common/notify_date_time";
	/* パラメータキー */
	public static final String KEY_DATE = "date";
	public static final String KEY_TIME = "time";
	public static final String KEY_ZONE = "zone";
	
	/**
	 * Static, so shared by every instance; cleared only when startThread finds the index past the
	 * end, at once for an empty list.
	 */
	private static boolean mNowRunning = false;
	/** 通信先IP.*/
	private ArrayList<InetAddress> mIpAddrList;
	/** mIpAddrList の処理中のindex.*/
	private int mProcessIndex;
	
	public HttpComNotifyDateTime(Resources resources, RemoAppDataManager dataManager, ActivityDelegate activityDelegate) {
		super(resources, dataManager, activityDelegate);
	}
	
	/**
	 * 空調インスタンス情報更新通知を受けるコールバック.
	 *（from RemoAppDataManager)
	 */
	@Override
	public void onBasicInfoArrayUpdate(ArrayList<ControlInstBasicInfo> arrayBasicInfo) {
		requestSend(arrayBasicInfo);
	}
	
	/** 全ての接続先に対して時刻情報の通知を送信.*/
	public void requestSend(ArrayList<ControlInstBasicInfo> basicInfoList) {
		// A round under way or a polling connection makes the call return doing nothing.
		if ( mNowRunning || (mDataManager.getConnectMethod() == RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING) ) {
			return;
		}
		mIpAddrList = new ArrayList<InetAddress>();
		for (int i = 0; i < basicInfoList.size(); i++) {
			try {
				// An entry whose lookup throws is left out, so the list may be shorter than
				// basicInfoList.
				InetAddress ipAddr = InetAddress.getByName(basicInfoList.get(i).getIpAddr().getHostAddress());
				mIpAddrList.add(ipAddr);
			} catch (Exception e) {
			}
		}
		mNowRunning = true;			//時刻情報の通知を全ての空調インスタンスへ通知完了するまでtrue
		mProcessIndex = 0;
		startThread();
	}
	
	private void startThread() {
		if ( mProcessIndex < mIpAddrList.size() ) {
			Thread thread = new Thread(this);
			thread.start();
		} else {
			//時刻情報の通知を全ての空調インスタンスへ通知完了
			mNowRunning = false;
		}
	}
	
	@Override
	public void run() {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("http");
		uriBuilder.authority(mIpAddrList.get(mProcessIndex).getHostAddress());
		uriBuilder.path(REQUEST_PATH_GET);
		TimeZone tz = TimeZone.getTimeZone("UTC");
		Calendar cal = Calendar.getInstance(tz);
		// Date is year/month/day and time is 24-hour hours:minutes:seconds, zero-padded, from one
		// UTC calendar read; the zone goes as the fixed text GMT.
		String date = String.format("%1$tY/%1$tm/%1$td", cal);
		String time = String.format("%1$TH:%1$TM:%1$TS", cal);
		uriBuilder.appendQueryParameter(KEY_DATE, date);
		uriBuilder.appendQueryParameter(KEY_TIME, time);
		uriBuilder.appendQueryParameter(KEY_ZONE, "GMT");
		httpGet(uriBuilder);
	}
	
	/* (非 Javadoc)
	 * @see jp.co.peldarel.remoapp.net.http.HttpComBase#onReceiveHttpResponseBody(java.lang.String)
	 */
	@Override
	protected void onReceiveHttpResponseBody(String body) {
		parse(body);
		if ( mTable.get("ret")!=null ) {
			if ( !mTable.get("ret").equals("OK") ) {
				if ( mTable.get("ret").equals("THROUGH") ) {
					//OK
				} else {
					//予期せぬエラー
				}
			} else {
				//OK
			}
		} else {
			//予期せぬエラー
		}
		// The ret value does not change the flow: OK, THROUGH, another value or none all advance
		// to the next address.
		mProcessIndex++;
		startThread();
	}

	
	@Override
	protected String getTag() {
		return this.getClass().getName();
	}

}
