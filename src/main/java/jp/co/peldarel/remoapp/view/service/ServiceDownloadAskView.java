/*
 * Shows a progress dialog, asks the server for the latest firmware version, and then picks the
 * next screen: a download screen when no matching local copy exists under the app's fwup_temp
 * folder, or a not-download screen otherwise. HttpComFirmwareUpdate reports back through
 * notifyLatestFirmwareVersion. A null result starts a chain of connection attempts whose
 * callbacks, is3GConnection and isWifiConnection, either repeat the version check or give up and
 * pop this view. mListMobileWiFiConnection is the retry counter shared by these callbacks. The
 * download device type, version and folder are stored in the app data manager for the screens
 * pushed next.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import java.io.File;
import java.util.ArrayList;

import jp.co.peldarel.remoapp.net.MobileWiFiConnection;
import jp.co.peldarel.remoapp.net.http.HttpComFirmwareUpdate;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class ServiceDownloadAskView extends MyLinearLayout implements
		View.OnClickListener, NavigationBar.Controller,
		MobileWiFiConnection.IResultConnection,
		HttpComFirmwareUpdate.FirmupdateListener {

	/**
	 * Created anew on each initialize call with this view as its listener, so version results
	 * arrive at notifyLatestFirmwareVersion.
	 */
	protected HttpComFirmwareUpdate mHttpComFirmwareUpdate;

	/**
	 * Holds one entry per mobile connection attempt made since the last successful check. Its size
	 * is the retry count read by is3GConnection, and it is cleared on success, on giving up, and
	 * on each initialize.
	 */
	private ArrayList<MobileWiFiConnection> mListMobileWiFiConnection = new ArrayList<MobileWiFiConnection>();

	public String getTag() {
		return getClass().getName();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void initialize() {
		super.initialize();

		// The dialog is posted to the activity handler rather than shown directly, so it appears
		// once the current work on that handler's thread returns.
		mActivity.getHandler().post(new Runnable() {
			public void run() {
				mActivity
						.showProgressDialog(
								R.string.serviceMode_ask_server_dialog, false,
								null);
			}
		});
		// Resets the retry count so attempts from an earlier session do not shorten this one's
		// retries.
		this.mListMobileWiFiConnection.clear();
		this.mHttpComFirmwareUpdate = new HttpComFirmwareUpdate(this,
				mActivity.getAppDataManager(), this.mActivity.getHandler(),
				this.getContext(), this.mActivity);
		refresh();

	}

	/**
	 * Only issues the request; the result comes back later through notifyLatestFirmwareVersion.
	 */
	private void refresh() {
		this.mHttpComFirmwareUpdate.requestLatestVersionCheck(getResources()
				.getString(R.string.serviceMode_target_type_aircon), false);
	}

	protected void finalize() {
		Log.d(TAG, "do finalize");

		mNavigationBar = null;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void notifyLatestFirmwareVersion(String deviceType,
			String latestFirmwareVersion) {
		// A null version means the check failed. Try a mobile connection and count the attempt;
		// is3GConnection then repeats the check or keeps retrying.
		if (latestFirmwareVersion == null) {
			MobileWiFiConnection mobileWiFiConnection = new MobileWiFiConnection(
					this, this.mActivity, this.getContext());
			mobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.Mobile);
			this.mListMobileWiFiConnection.add(mobileWiFiConnection);

			return;
		}

		this.mListMobileWiFiConnection.clear();

		// ダウンロード処理
		// バージョンチェック
		int startPrevLatestFirmwareVersion = 0;
		// Underscores are stripped before parsing, so "1_02" becomes 102. If parsing fails the
		// value stays 0 and the error is only logged.
		try {
			startPrevLatestFirmwareVersion = Integer
					.parseInt(latestFirmwareVersion.replace("_", ""));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		boolean isFirmware = false;
		// Each subfolder of fwup_temp is treated as a version folder whose name parses the same
		// way as the server version.
		String path = this.getContext().getFilesDir().getPath() + "/fwup_temp";
		File fileFolder = new File(path);
		if (!fileFolder.exists()) {
			// A folder created just now cannot hold any firmware, so a download is needed.
			if (fileFolder.mkdir()) {
				isFirmware = true;
			} else {
				Log.e(TAG, "フォルダ作成に失敗");
				this.mActivity.requestDismissProgressDialog();
				return;
			}
		} else {

			if (fileFolder.listFiles() != null) {

				// Each subfolder is named after a downloaded version. A download is needed unless
				// a non-empty folder for the same version exists.
				boolean isDownloaded = false;
				for (File file : fileFolder.listFiles()) {
					// A subfolder name that fails to parse also marks a download as needed, even
					// if a matching folder turns up later in the loop. A matching entry that is a
					// plain file gives a null listing, and the exception that follows is caught
					// the same way.
					try {
						int lastestFirmwareVersion = Integer.parseInt(file
								.getName().replace("_", ""));
						if (lastestFirmwareVersion == startPrevLatestFirmwareVersion) {
							File[] fileFirmVer = file.listFiles();

							if (fileFirmVer.length != 0) {
								isDownloaded = true;
								break;
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						Log.e(TAG, file.getName());
						isFirmware = true;
					}
				}
				if (!isDownloaded) {
					isFirmware = true;
				}

				if (fileFolder.listFiles().length == 0) {
					isFirmware = true;
				}
			} else
				isFirmware = true;
		}
		// Dismissed on every path that reaches this point, whichever screen is pushed next.
		this.mActivity.requestDismissProgressDialog();

		this.mActivity.getAppDataManager().setDownloadDeviceType(deviceType);
		this.mActivity.getAppDataManager().setDownloadFWVersion(
				latestFirmwareVersion);
		if (isFirmware) {
			// ファームウェアが存在しない
			File fileVersionFolder = new File(fileFolder.getPath() + "/"
					+ latestFirmwareVersion);
			fileVersionFolder.mkdir();

			this.mActivity.getAppDataManager().setDownloadFolder(
					fileVersionFolder.getPath());

			this.mActivity.pushContentViewId(
					R.layout.activity_service_download_now, true);

		} else {
			// 既にファームがダウンロードされている
			this.mActivity.pushContentViewId(
					R.layout.activity_service_not_download, true);
		}

	}

	@Override
	public void is3GConnection(boolean isConnect) {

		// Repeats the same check as refresh. A further null result adds another entry to the retry
		// list.
		if (isConnect) {
			// 3G接続OK
			// 通信再開
			this.mHttpComFirmwareUpdate.requestLatestVersionCheck(
					getResources().getString(
							R.string.serviceMode_target_type_aircon), false);
		} else {
			// 3G接続失敗
			if (3 <= this.mListMobileWiFiConnection.size()) {
				MobileWiFiConnection mobileWiFiConnection = new MobileWiFiConnection(
						this, this.mActivity, this.getContext());
				mobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.WiFi);

			} else {
				MobileWiFiConnection mobileWiFiConnection = new MobileWiFiConnection(
						this, this.mActivity, this.getContext());
				mobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.Mobile);
				this.mListMobileWiFiConnection.add(mobileWiFiConnection);
			}

		}
	}

	@Override
	public void isWifiConnection(boolean isConnect) {
		// Runs for either result of the Wi-Fi attempt: the retries end, the dialog is dismissed,
		// and this view is popped through the handler.
		this.mListMobileWiFiConnection.clear();
		Log.e(TAG, "3gに切り替え失敗");
		this.mActivity.requestDismissProgressDialog();
		this.mActivity.getHandler().post(new Runnable() {
			public void run() {
				mActivity.popContentView(true);
			}
		});
	}

	@Override
	public void onLeftNavigationButtonClick() {

	}

	@Override
	public void onRightNavigationButtonClick() {

	}

	@Override
	public int getNavigationBarVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getLeftImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getRightButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getRightImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getTopTitleTextVisibility() {
		return View.GONE;
	}

	@Override
	public int getBottomTitleTextVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonTextId() {
		return 0;
	}

	@Override
	public int getRightButtonTextId() {
		return 0;
	}

	@Override
	public int getTopTitleTextId() {
		return 0;
	}

	@Override
	public int getBottomTitleTextId() {
		return R.string.serviceMode_title;
	}

	@Override
	public String getTopTitleText() {
		return "";
	}

	@Override
	public String getBottomTitleText() {
		return "";
	}

	@Override
	public int getLeftButtonImageId() {
		return 0;
	}

	@Override
	public int getRightButtonImageId() {
		return 0;
	}

	@Override
	public boolean getLeftButtonClickable() {
		return false;
	}

	@Override
	public boolean getRightButtonClickable() {
		return false;
	}

	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	public ServiceDownloadAskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServiceDownloadAskView(Context context) {
		super(context);
	}

	@Override
	public void notifyFirmwareDownloadProgress(int progress) {

	}

	@Override
	public void notifyFirmwareUpdateEnd(HttpComFirmwareUpdate.FirmwareUpdateResult result) {

	}

	@Override
	public void notifyFirmwareUpdateStep(HttpComFirmwareUpdate.FirmwareUpdateStep step) {

	}

	@Override
	public void notifyFirmwareUploadProgress(int progress) {

	}

}
