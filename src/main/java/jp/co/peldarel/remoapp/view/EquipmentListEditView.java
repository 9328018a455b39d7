/*
 * Shows the equipment list in an edit mode, reusing the list set up by the parent view. initialize
 * turns the update timer flag off before the parent's setup, stores an empty lock code, sets the
 * equipment-list footprint, drops the bottom buttons and hides the time label. Tapping an icon
 * stores that device as the operating device. It then pushes the firmware-update start screen or
 * the detail-edit screen, routing through the device lock code screen first when the device flag
 * is "1". The navigation bar shows only a left "complete" button and a bottom title, and that
 * button and back both pop this view.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.Icon;
import jp.co.peldarel.remoapp.widget.LabelView;

/**
 * <p>
 * タイトル: リストビュークラス
 * </p>
 * <p>
 * 説明: 機器のリストを編集するビュー
 * </p>
 */
public class EquipmentListEditView extends EquipmentListView {

	public EquipmentListEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EquipmentListEditView(Context context) {
		super(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTag() {
		return getClass().getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void  onWindowVisibilityChanged (int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialize() {
		// Assigned before super.initialize() runs, so the flag is already false while the parent
		// initializes.
		mIsUpdateTimerOn = false;
		super.initialize();

		// ロックコードをクリア
		mActivity.getAppDataManager().setDeviceLockCode("");

		// 足跡を設定
		mActivity.getAppDataManager().setEquipmentListViewFootprint(true);

		// デバイスのボタンリストは表示しないのでクリア
		mBottomButtons = null;
		// 時刻表示は使わないので、Viewは完全に非表示にする
		LabelView lv = (LabelView)findViewById(R.id.eqlist_time );
		// findViewById must find a LabelView with this id in the inflated layout. A missing view
		// gives a NullPointerException, and another view type gives a ClassCastException.
		lv.setVisibility(View.GONE);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void finalize() {
		// Only drops the navigation bar and bottom button references; nothing else is released
		// here.
		Log.d(TAG, "do finalize");

		mNavigationBar = null;
		mBottomButtons = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onIconClick(final ControlInstBasicInfo basicInfo, final Icon icon) {
		Log.d(TAG, "do onIconClick : " + basicInfo.getIpAddr());
		// Stored before any navigation, so whichever screen is pushed next can read the device
		// being operated.
		mActivity.getAppDataManager().setOperatingBasicInfo(basicInfo);

		// Only the exact string "1" takes the lock-code route. A null flag or any other value,
		// such as "0", goes straight to the target screen.
		if (basicInfo.getFlag() != null &&
				basicInfo.getFlag().equals("1") == true) {
			// ロックコード入力を経由して遷移する

			if (icon.isUpdatableFirmware() == true) {
				// 対象ファームウェアのUpdate - Start
				mActivity.getAppDataManager().setCertificationAfterViewId(R.layout.activity_updatefirm_start);

				// ローカル接続の場合にはタイトルを変更
				int locktitle = R.string.update_fw_title;
				// Only a LAN connection passes the firmware-update title as the third lock
				// setting. Other connection methods pass 0 there, as the detail-edit route does.
				if (mActivity.getAppDataManager().getConnectMethod() == RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN) {
					mActivity.getAppDataManager().setLockActivitySettings(R.string.common_button_back,0,locktitle);
				} else {
					mActivity.getAppDataManager().setLockActivitySettings(R.string.common_button_back,0,0);
				}

				mActivity.pushContentViewId(R.layout.activity_device_lock_code,true);

			} else {
				mActivity.getAppDataManager().setLockActivitySettings(R.string.common_button_back,0,0);
				mActivity.getAppDataManager().setCertificationAfterViewId(R.layout.activity_equipment_detailedit);
				mActivity.pushContentViewId(R.layout.activity_device_lock_code,true);
			}
		} else {
			// 対象ファームウェアのUpdate - Start
			if (icon.isUpdatableFirmware() == true) {
				mActivity.pushContentViewId(R.layout.activity_updatefirm_start,true);
			} else {
				mActivity.pushContentViewId(R.layout.activity_equipment_detailedit,true);
			}
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNavigationBarVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTopTitleTextVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBottomTitleTextVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftButtonVisibility() {
		return VISIBLE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftButtonTextId() {
		// The left navigation button shows text only; its image id is 0 and the image button is
		// GONE.
		return (R.string.common_button_complete);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftButtonImageId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftImageButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightButtonTextId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightButtonImageId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightImageButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBottomTitleTextId() {
		return R.string.equipmentEdit_title;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLeftBottomButtonClick() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRightBottomButtonClick() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCenterBottomButtonClick() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftBottomButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightBottomButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCenterBottomButtonVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftBottomButtonTextId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightBottomButtonTextId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCenterBottomButtonTextId() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLeftBottomButtonImageId() {
		// Image ids are still returned for the bottom buttons, while getBottomButtonsVisibility
		// and each per-button visibility getter return GONE.
		return R.drawable.ic_tabbar_remocon;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRightBottomButtonImageId() {
		return R.drawable.icn_tabbar_setup;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCenterBottomButtonImageId() {
		return R.drawable.icn_tabbar_watt;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBottomButtonsVisibility() {
		return GONE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLeftNavigationButtonClick() {
		Log.d(TAG, "do onLeftNavigationButtonClick");
		// The "complete" button and onMyBackPressed make the same call, popping this view with
		// true.
		mActivity.popContentView(true);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRightNavigationButtonClick() {
		Log.d(TAG, "do onRightNavigationButtonClick");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed, so they pass on to other handlers.
		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMyBackPressed() {
		Log.d(TAG, "do onMyBackPressed");
		mActivity.popContentView(true);
	}

}
