/*
 * Shows the operating device's current firmware version next to the server's latest one, and runs
 * the update for devices of type "aircon". initialize creates the HTTP helper with this view as
 * its listener, and refresh fills both version labels and wires the update button. The helper
 * reports steps, progress and a final result back through the listener methods; dialog changes are
 * posted to the activity's handler. When the completion dialog's OK is pressed, an adapter search
 * starts; its result, or a cancel of its progress dialog, ends in onDeviceListUpdate, which
 * returns to the equipment list.
 */
package jp.co.peldarel.remoapp.view.fw;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnDeviceListUpdateListener;
import jp.co.peldarel.remoapp.net.http.HttpComFirmwareUpdate;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.MyAlertDialog;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * Firmware update start view
 *
 */
public class UpdateFirmwareStartView extends MyLinearLayout implements
		NavigationBar.Controller,
		View.OnClickListener,
		DialogInterface.OnClickListener,
		HttpComFirmwareUpdate.FirmupdateListener,
		OnDeviceListUpdateListener,
		DialogInterface.OnCancelListener {

	/** 最新バージョンが発見された場合のテキスト */
	String mIsNewSoftwareFoundMessage = "";
	/** 読み込んだ最新バージョンのテキスト */
	String mLatestVersionMessage = "";
	/** FW更新可能かどうか */
	boolean mIsCanUpdate = true;

	/** 最新バージョン */
	String mLatestVersion;
	/** Firmware Update Result */
	HttpComFirmwareUpdate.FirmwareUpdateResult mFirmwareUpdateResult;
	/** 通信処理Ob */
	protected HttpComFirmwareUpdate mHttpComFirmwareUpdate;
	/** FW更新完了ダイアログ */
	private MyAlertDialog mCompleteDialog;
	/**
	 * コンストラクタ.
	 * @param context
	 */
	public UpdateFirmwareStartView(final Context context) {
		super(context);
	}
	/**
	 * コンストラクタ.
	 * @param context
	 * @param attrs
	 */
	public UpdateFirmwareStartView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initialize() {
		super.initialize();

		// The helper is created before refresh wires the update button, so the button handler
		// always finds a helper to call.
		mHttpComFirmwareUpdate = new HttpComFirmwareUpdate(this, mActivity.getAppDataManager(), mActivity.getHandler(),getContext(),mActivity);

		// サーバーバージョン
		String latestFirmwareVersion = mActivity.getAppDataManager().getServerLatestSoftwareVersion();

		// The raw server string is kept for the update request; only the display text below is
		// converted.
		mLatestVersion = latestFirmwareVersion;
		// Versions use underscores as separators, so for example "1_2_3" is shown as "Ver 1.2.3";
		// a null server version would throw here.
		mLatestVersionMessage = "Ver "+ latestFirmwareVersion.replaceAll("_", ".");

		refresh();
	}

	/**
	 * 画面リフレッシュ処理
	 */
	private void refresh() {
		ControlInstBasicInfo basicinfo = mActivity.getAppDataManager().getOperatingBasicInfo();
		LabelView textViewUpdateFirmStartVerNow = (LabelView) findViewById(R.id.textViewUpdateFirmStartVerNow);
		// The device's own version gets the same underscore-to-dot conversion, and an operating
		// entry must be set or this line throws.
		textViewUpdateFirmStartVerNow.setText("Ver "+basicinfo.getVer().replaceAll("_", "."));
		LabelView textViewUpdateFirmStartVerNewest = (LabelView) findViewById(R.id.textViewUpdateFirmStartVerNewest);
		textViewUpdateFirmStartVerNewest.setText(mLatestVersionMessage);

		Button updateButton = (Button) findViewById(R.id.buttonUpdateFirmStart);
		updateButton.setVisibility(View.VISIBLE);
		updateButton.setOnClickListener(this);
	}


	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		mNavigationBar = null;
		if(mHttpComFirmwareUpdate != null) {
			// Unregistering keeps later helper callbacks from reaching this view, and dismissing
			// the completion dialog keeps it from outliving the view.
			mHttpComFirmwareUpdate.unregistListener();
		}
		if(mCompleteDialog != null) {
			mCompleteDialog.dismiss();
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// 検索プロセス中断
		mActivity.releaseSearchAdapter();

		// The cancel path clears the shared device array and feeds the empty list into
		// onDeviceListUpdate as a success, so it leaves the screen by the same route as a finished
		// search.
		mActivity.getAppDataManager().getBasicInfoArray().clear();
		onDeviceListUpdate(DeviceListResult.DEVICE_LIST_RESULT_OK, mActivity.getAppDataManager().getBasicInfoArray());
	}


	/** OnClickListner.
	 * @param v View
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// ファームウェア更新ボタン

		case R.id.buttonUpdateFirmStart:
			if (mIsCanUpdate) {
				// 更新ボタン押下

				ControlInstBasicInfo basicinfo = mActivity.getAppDataManager().getOperatingBasicInfo();
				// Only an entry whose type equals "aircon" starts an update; a tap for any other
				// type does nothing.
				if (basicinfo.getType().equals("aircon")) {
					// The step is set to upload-start before the request is made.
					mHttpComFirmwareUpdate.updateStep(HttpComFirmwareUpdate.FirmwareUpdateStep.FWUP_STEP_UL_START);

					// The request carries the raw latest version, the device's IP address and the
					// app's files directory.
					mHttpComFirmwareUpdate.requestFirmwareUpdate(
							"aircon",
							mLatestVersion,
							basicinfo.getIpAddr(),
							getContext().getFilesDir(),
							false);		// ダウンロード開始
					// The download progress dialog is posted to the handler, so it appears after
					// this click handler returns.
					mActivity.getHandler().post(new Runnable(){
						@Override
						public void run() {
							mActivity.showProgressBarDialog(R.string.update_fw_progressbar_title_dl);
						}
					});
				}
			}
			break;
		}
	}

	/**
	 * 更新可能Verの取得結果をActivityに通知
	 *
	 * @param deviceType デバイス種別
	 * @param latestFirmwareVersion バージョン情報
	 */
	@Override
	public void notifyLatestFirmwareVersion(final String deviceType, final String latestFirmwareVersion) {
		// nop
	}

	/**
	 * FW更新終了通知
	 *
	 * @param result FW更新結果
	 */
	@Override
	public void notifyFirmwareUpdateEnd(HttpComFirmwareUpdate.FirmwareUpdateResult result) {
		// The result is stored before posting because showUpdateCompletedDialog reads the field
		// later, when the handler runs the Runnable.
		mFirmwareUpdateResult = result;
		mActivity.getHandler().post(new Runnable(){
			@Override
			public void run() {
				mActivity.dismissProgressDialog();
				showUpdateCompletedDialog();
			}
		});
	}
	@Override
	public void notifyFirmwareUpdateStep(HttpComFirmwareUpdate.FirmwareUpdateStep step) {
		// Only the upload-start step changes the UI, swapping the download progress dialog for one
		// with the upload title; download-start and any other step are ignored.
		if(step != HttpComFirmwareUpdate.FirmwareUpdateStep.FWUP_STEP_DL_START) {
			if(step == HttpComFirmwareUpdate.FirmwareUpdateStep.FWUP_STEP_UL_START) {

				mActivity.getHandler().post(new Runnable(){
					@Override
					public void run() {
						mActivity.dismissProgressDialog();
						mActivity.showProgressBarDialog(R.string.update_fw_progressbar_title_ul);
					}
				});
			}
		}
	}
	/**
	 * FWダウンロード進捗
	 *
	 * @param progress 進捗
	 */
	@Override
	public void notifyFirmwareDownloadProgress(int progress) {
		// Download and upload progress both drive the same progress value in the activity; the
		// value is passed on unchanged.
		mActivity.setProgressValue(progress);
	}
	/**
	 * FWアップロード進捗
	 *
	 * @param progress 進捗
	 */
	@Override
	public void notifyFirmwareUploadProgress(int progress) {
		mActivity.setProgressValue(progress);
	}

	/**
	 * FW更新完了ダイアログ表示
	 */
	private void showUpdateCompletedDialog() {
		// A new dialog replaces the field on each end notice, and it cannot be cancelled, so only
		// its OK button closes it and starts the follow-up search.
		mCompleteDialog = new MyAlertDialog(getContext());
		mCompleteDialog.setCancelable(false);
		if(mFirmwareUpdateResult == HttpComFirmwareUpdate.FirmwareUpdateResult.FWUP_RESULT_SUCCESS) {
			// 成功
			String version = mActivity.getLocalVersion(getContext());
			version = version.replace("_", ".");
			mCompleteDialog.setMessage(getResources().getString(R.string.update_fw_complete_dialog_message) + version);
		} else {
			// 失敗
			mCompleteDialog.setTitle(R.string.common_error);
			// Any failure result other than a download failure gets the upload-failure message.
			if(mFirmwareUpdateResult == HttpComFirmwareUpdate.FirmwareUpdateResult.FWUP_RESULT_DL_FAILURE) {
				mCompleteDialog.setMessage(R.string.update_fw_dl_failure_dialog_message);
			} else {
				mCompleteDialog.setMessage(R.string.update_fw_ul_failure_dialog_message);
			}
		}

		mCompleteDialog.setIcon(R.drawable.ic_info);
		// This view is the button listener, so the press arrives in onClick(DialogInterface, int).
		mCompleteDialog.setPositiveButton(R.string.common_ok, this);
		mCompleteDialog.show();
	}

	/**
	 * アラートダイアログボタン押下
	 * @param dialog ダイアログ
	 * @param which ボタンID
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		Log.d(TAG, "do onClick : " + dialog.toString());

		// The identity check makes only the completion dialog's OK button start the search.
		if (dialog == mCompleteDialog && which == DialogInterface.BUTTON_POSITIVE) {
			// The search dialog gets this view as its cancel listener, so a cancel reaches
			// onCancel. The search gets this view as its device-list listener, so its result
			// arrives in onDeviceListUpdate.
			Log.d(TAG, "--- Button Positive");

			// 検索ダイアログ表示
			mActivity.requestShowProgressDialog(R.string.adapterSearch_message, true, 0L, this);
			// 再検索開始
			mActivity.startSearchAdapter(this);
		}
	}
	/**
	 * デバイスリスト更新ハンドラ
	 *
	 * @param result リスト取得結果
	 * @param basicInfoList デバイスリスト
	 */
	@Override
	public void onDeviceListUpdate(DeviceListResult result,
			ArrayList<ControlInstBasicInfo> basicInfoList) {
		mActivity.requestDismissProgressDialog();

		// 一覧画面にPOPする
		mActivity.getHandler().post(new Runnable(){
			@Override
			public void run() {
				// The view rolls back to the equipment-list layout, and only when that call
				// returns true is the current view also popped, with false as the flag.
				if(mActivity.rollbackContentView(R.layout.activity_equipmentlist)) {
					mActivity.popContentView(false);
				}
			}
		});
	}
	@Override
	public void onLeftNavigationButtonClick() {
		mActivity.popContentView(true);
	}

	@Override
	public void onRightNavigationButtonClick() {
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return false;
	}

	@Override
	public int getNavigationBarVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonVisibility() {
		return View.VISIBLE;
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
		return View.VISIBLE;
	}

	@Override
	public int getBottomTitleTextVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonTextId() {
		return R.string.common_button_back;
	}

	@Override
	public int getRightButtonTextId() {
		return 0;
	}

	@Override
	public int getTopTitleTextId() {
		return R.string.update_fw_title;
	}

	@Override
	public int getBottomTitleTextId() {
		return 0;
	}

	@Override
	public String getTopTitleText() {
		return null;
	}

	@Override
	public String getBottomTitleText() {
		// The lower title shows the operating device's convenience name, so it needs an operating
		// entry too.
		return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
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
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	@Override
	public boolean getLeftButtonClickable() {
		return true;
	}

	@Override
	public boolean getRightButtonClickable() {
		return true;
	}

	@Override
	public String getTag() {
		return getClass().getName();
	}
}
