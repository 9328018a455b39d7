/*
 * Shows the devices held in the app data manager as a grid of Icon widgets and lets the user
 * refresh, open, edit or search for them. refresh() stamps the current time and posts
 * updateIcons(), which rebuilds the rows on the activity's handler, or shows a "none found"
 * message whose text depends on the connect method. The right navigation button starts an adapter
 * search behind a cancelable progress dialog, and the result returns through
 * mDeviceListUpdateListener or onReceiveResponse, which both end in another refresh. Tapping an
 * icon stores the selection in the data manager and pushes the lock-code, firmware-update or
 * remote-operation view. Holding the bottom title for five seconds opens the service-mode password
 * view.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnDeviceListUpdateListener;
import jp.co.peldarel.remoapp.net.http.HttpComFirmwareUpdate;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.TimeUtil;
import jp.co.peldarel.remoapp.widget.BottomButtons;
import jp.co.peldarel.remoapp.widget.Icon;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class EquipmentListView extends MyLinearLayout implements NavigationBar.Controller, BottomButtons.Controller, Icon.Controller, DialogInterface.OnCancelListener {

	public EquipmentListView(Context context) {
		super(context);
	}
	public EquipmentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getTag() {
		return getClass().getName();
	}

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Sets up the screen state before drawing, and hands the bottom buttons the three layouts they
	 * switch between.
	 */
	@Override
	protected void initialize() {
		super.initialize();

		mActivity.setViewMode(MainActivity.Mode.EquipmentList);
		mActivity.getAppDataManager().setDeviceLockCode("");			// デバイスロックオキーのクリア.
		mActivity.getAppDataManager().setEquipmentListViewFootprint(true);
		mBottomButtons = (BottomButtons) findViewById(R.id.bottom_buttons);
		mBottomButtons.initialize(this, mActivity,
				R.layout.activity_equipmentlist,
				R.layout.activity_config_remote_operation,
				R.layout.activity_equipmentlist_other);

		// This must be set before refresh(), because updateIcons() passes mIconController to every
		// Icon it creates, and each icon reports clicks back through it.
		mIconController = this;
		refresh();
	}

	/**
	 * Runs only when the view is garbage-collected, so any pending UDP exchange on the activity is
	 * cancelled at an unpredictable time, not when the screen is left.
	 */
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		if(mActivity != null && mActivity.getAsyncUdpObj() != null){
			mActivity.getAsyncUdpObj().cancelSendReceive();
		}
	}

	/**
	 * mIsUpdating only covers updateTime() and the post inside updateIcons(). The icon rebuild
	 * itself runs later on the handler, after the flag is already false again.
	 */
	private void refresh() {
		Log.d(TAG, "do refresh");
		if (mIsUpdating)
		{
			Log.d(TAG, " ---> updating...");
			return;
		}

		mIsUpdating = true;

		updateTime();
		updateIcons(mActivity.getAppDataManager(), mIconController);

		mIsUpdating = false;
	}

	/**
	 * All view work is posted to the activity's handler. Callers on other threads, such as the
	 * search listener, can call this without touching views directly.
	 */
	private void updateIcons(final RemoAppDataManager appDataManager, final Icon.Controller iconController) {
		mActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				List<ControlInstBasicInfo> aclist = (List<ControlInstBasicInfo>) appDataManager.getBasicInfoArray().clone();
				LabelView text = (LabelView)findViewById(R.id.textViewNoAClist);
				LabelView textMessage  = (LabelView)findViewById(R.id.textViewMessageOut);
				ScrollView scrollView = (ScrollView) findViewById(R.id.eqlist_scrollView);
				ScrollView scrollViewNoAClist = (ScrollView)findViewById(R.id.eqlist_scrollViewNoAClist);

				// Empty list: hide the device list and show the message pane. LAN and polling each
				// get their own text. Any other method only logs, and the label keeps whatever
				// text it had before.
				if (aclist.size() == 0) {
					if (text != null && scrollView != null && scrollViewNoAClist != null) {
						scrollView.setVisibility(View.GONE);
						scrollViewNoAClist.setVisibility(View.VISIBLE);
						text.setVisibility(View.VISIBLE);
						textMessage.setVisibility(View.GONE);

						if(mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN)){
							text.setText(R.string.equipmentList_text_noserch_lan);
						} else if(mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING)){
							text.setText(R.string.equipmentList_text_noserch_polling);
						} else {
							Log.e(TAG, "不正な通信モード");
						}
					}
				} else {
					// Non-empty list: the extra message line is shown only in polling mode.
					if (text != null && scrollView != null && scrollViewNoAClist != null) {
						text.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						scrollViewNoAClist.setVisibility(View.GONE);

						if(mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN)){
							textMessage.setVisibility(View.GONE);
						} else if(mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING)){
							textMessage.setVisibility(View.VISIBLE);
						} else {
							Log.e(TAG, "不正な通信モード");
						}
					}

					LinearLayout layout = (LinearLayout) findViewById(R.id.eqlist_scrollViewLayout);
					// Clears the previous rows first, so repeated refreshes replace the grid
					// instead of appending to it.
					layout.removeAllViews();

					LayoutInflater inflator = (LayoutInflater) EquipmentListView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					layout.setGravity(Gravity.NO_GRAVITY);
					int i, j;
					final int n = aclist.size();
					// Two icons per row
					for (i = 0; i < n; i += 2) {
						LinearLayout row = (LinearLayout) inflator.inflate(R.layout.icon_table_row, null);
						Icon icons[] = { (Icon) row.findViewById(R.id.icon_row_left), (Icon) row.findViewById(R.id.icon_row_right) };
						// Both slots start INVISIBLE rather than GONE, so an unused right slot
						// still takes up space and the left icon keeps its column.
						for (j = 0; j < icons.length; j++)
							icons[j].setVisibility(View.INVISIBLE);
						for (j = 0; j < icons.length && i + j < n; j++) {
							// i + j is the icon's position in the list, so it matches the order of
							// the data manager's array.
							icons[j].initialize(iconController, i + j, aclist.get(i + j), false, appDataManager);
						}
						layout.addView(row);
					}
				}
			}
		});
	}

	/**
	 * Called on every refresh and on search cancel, so the label shows when the list was last
	 * redrawn.
	 */
	private void updateTime() {
		CharSequence time = getResources().getText(R.string.equipmentList_text_getTime) + " " + TimeUtil.getCurrentTime();
		((LabelView)findViewById(R.id.eqlist_time)).setText(time);
	}

	/**
	 * When focus comes back, the left bottom button is reselected to match
	 * isLeftBottomButtonPressed(). The null check covers focus arriving before initialize() has
	 * set mBottomButtons.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && mBottomButtons != null) {
			mBottomButtons.leftButtonSelect();
		}
	}

	@Override
	public void onLeftNavigationButtonClick() {
		Log.d(TAG, "do onLeftNavigationButtonClick");
		// Open the EquipmentListEditView.
		mActivity.pushContentViewId(R.layout.activity_equipmentlist_edit, true);
	}

	/**
	 * Clears the response flag, then shows a progress dialog with this view as its cancel
	 * listener, so onCancel() runs if the user aborts. Results arrive through
	 * mDeviceListUpdateListener.
	 */
	@Override
	public void onRightNavigationButtonClick() {
		Log.d(TAG, "do onRightNavigationButtonClick");
		mIsReceiveBasicInfoList = false;

		mActivity.requestShowProgressDialog(R.string.adapterSearch_message, true, 0L, this);

		// This function executes receiving BasicInfo asynchronously.
		mActivity.startSearchAdapter(mDeviceListUpdateListener);
	}

	/**
	 * Time of the last ACTION_DOWN on the bottom title. It is compared on ACTION_UP to decide
	 * whether the service-mode jump still stands.
	 */
	private long mTappedTime;

	/**
	 * Long-press detection on the bottom title. DOWN posts mRunnable with a 5000 ms delay, and UP
	 * removes it if released sooner. Releasing at 3200 ms cancels the jump, while at 5200 ms the
	 * runnable has already run. Only the title returns true; every other view returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, "do onTouch : " + event.toString());

		switch(v.getId())
		{
		case R.id.textViewNaviBottom:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "ACTION_DOWN");
				mTappedTime = System.currentTimeMillis();
				mActivity.getHandler().postDelayed(mRunnable, SERVICEMODE_TRANS_TIME);
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "ACTION_UP");
				if(System.currentTimeMillis() - mTappedTime < SERVICEMODE_TRANS_TIME)
				{
					mActivity.getHandler().removeCallbacks(mRunnable);
				}
				break;
			default:
				break;
			}

			break;
		default:
			return false;
		}

		return true;
	}

	@Override
	public int getBottomButtonsVisibility() {
		return VISIBLE;
	}

	@Override
	public int getNavigationBarVisibility() {
		return VISIBLE;
	}

	//navigation bar
	@Override
    public int getLeftButtonVisibility() {
		int visibilityFlag = GONE;

		//通信モードがLANか否か;
    	if(mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN)){
    		visibilityFlag = VISIBLE;
    	} else if(mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING)){
    		visibilityFlag = GONE;
    	} else {
    		Log.e(TAG, "不正な通信モード");
    	}

		return visibilityFlag;
    }

	@Override
	public boolean getLeftButtonClickable() {
		return true;
	}

	@Override
	public int getLeftImageButtonVisibility() {
		return GONE;
	}

	@Override
	public int getRightButtonVisibility() {
		return GONE;
	}

	@Override
	public boolean getRightButtonClickable() {
		return true;
	}

	@Override
	public int getRightImageButtonVisibility() {
		return VISIBLE;
	}

	@Override
	public int getTopTitleTextVisibility() {
		return GONE;
	}

	@Override
	public int getBottomTitleTextVisibility() {
		return VISIBLE;
	}

	@Override
	public int getLeftButtonTextId() {
		return R.string.common_button_edit;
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
		return R.string.equipmentList_title;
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
		return R.drawable.load_button;
	}

	@Override
	public boolean getTitleTapCallbackEnabled() {
		return true;
	}


	// Bottom buttons
	@Override
	public void onLeftBottomButtonClick() {
		Log.d(TAG, "do onLeftBottomButtonClick");
	}

	@Override
	public void onRightBottomButtonClick() {
		Log.d(TAG, "do onRightBottomButtonClick");
		mBottomButtons.rightButtonClick();
	}

	@Override
	public void onCenterBottomButtonClick() {
		Log.d(TAG, "do onCenterBottomButtonClick");
		mBottomButtons.centerButtonClick();
	}

	@Override
	public int getLeftBottomButtonVisibility() {
		return VISIBLE;
	}

	@Override
	public int getRightBottomButtonVisibility() {
		return VISIBLE;
	}

	@Override
	public int getCenterBottomButtonVisibility() {
		return VISIBLE;
	}

	@Override
	public int getLeftBottomButtonTextId() {
		return R.string.equipmentList_button_bottomLeft;
	}

	@Override
	public int getRightBottomButtonTextId() {
		return R.string.equipmentList_button_bottomRight;
	}

	@Override
	public int getCenterBottomButtonTextId() {
		return R.string.equipmentList_button_bottomCenter;
	}

	@Override
	public int getLeftBottomButtonImageId() {
		return R.drawable.ic_tabbar_everything;
	}

	@Override
	public int getRightBottomButtonImageId() {
		return R.drawable.ic_tabbar_othermenu;
	}

	@Override
	public int getCenterBottomButtonImageId() {
		return R.drawable.ic_tabbar_outsidecontrol;
	}

	@Override
	public boolean isLeftBottomButtonPressed() {
		return true;
	}

	@Override
	public boolean isRightBottomButtonPressed() {
		return false;
	}

	@Override
	public boolean isCenterBottomButtonPressed() {
		return false;
	}

	/**
	 * Stores the basic info, the icon and the from-list flag first, because the next view reads
	 * them from the data manager. A flag of "1" routes through the lock-code view, which then
	 * opens the view set as the certification target. Any other flag, including null, opens the
	 * target directly: firmware update if the icon reports an updatable firmware, otherwise remote
	 * operation.
	 */
	@Override
	public void onIconClick(ControlInstBasicInfo basicInfo, Icon icon) {
		// Open the RemotoOperationView.
		Log.d(TAG, "do onIconClick : " + basicInfo.getIpAddr());
		mActivity.getAppDataManager().setOperatingBasicInfo(basicInfo);
		mActivity.getAppDataManager().setSelectedIcon(icon);
		mActivity.getAppDataManager().setFromEquipmentList(true);
		if (basicInfo.getFlag() != null && basicInfo.getFlag().equals("1"))
		{
			// Device Lock Feature :
			//
			// The operation requires *ALWAYS* user key.
			//
			int lockTitle = 0;
			if (icon.isUpdatableFirmware())
			{
				mActivity.getAppDataManager().setCertificationAfterViewId(R.layout.activity_updatefirm_start);
				lockTitle = R.string.update_fw_title;
			}
			else
			{
				mActivity.getAppDataManager().setCertificationAfterViewId(R.layout.activity_remote_operation);
			}
			//通信モードがLANか否か;
	    	if(mActivity.getAppDataManager().getConnectMethod() == RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN){
	    		mActivity.getAppDataManager().setLockActivitySettings(R.string.common_button_back, 0, lockTitle);
	    	} else {
	    		mActivity.getAppDataManager().setLockActivitySettings(R.string.common_button_back, 0, 0);
	    	}
			mActivity.pushContentViewId(R.layout.activity_device_lock_code, true);
		}
		else
		{
			// NOT device locked : no user key required
			if (icon.isUpdatableFirmware())
			{
				mActivity.pushContentViewId(R.layout.activity_updatefirm_start, true);
			}
			else
			{
				mActivity.pushContentViewId(R.layout.activity_remote_operation, true);
			}
		}
	}

	/**
	 * The dialog is handled only if it is still showing; after a user cancel, onCancel() has
	 * already cleaned up. A result other than OK shows an alert whose OK rolls back to the
	 * searching layout, and empties the manager's list so the next refresh shows the empty
	 * message.
	 */
	private OnDeviceListUpdateListener mDeviceListUpdateListener = new OnDeviceListUpdateListener()
	{
		@Override
		public void onDeviceListUpdate(OnDeviceListUpdateListener.DeviceListResult result, ArrayList<ControlInstBasicInfo> basicInfoList)
		{
			if (mActivity.isShowingProgressDialog())
			{
				mActivity.requestDismissProgressDialog();

				if (result == OnDeviceListUpdateListener.DeviceListResult.DEVICE_LIST_RESULT_OK)
				{
					// OK
				}
				else
				{
					// NG or Timeout
					DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.rollbackContentView(R.layout.activity_searching);
						}
					};

					mActivity.getActivityDelegate().requestShowAlertDialog(
							android.R.drawable.ic_dialog_alert,
							getResources().getString(R.string.common_error),
							getResources().getString(R.string.common_network_ng_lan),
							getResources().getString(R.string.common_ok),
							mListener,
							null, null, null);
					mActivity.getAppDataManager().setBasicInfoArray(new ArrayList<ControlInstBasicInfo>());
				}
			}

			// Posted whatever the result or dialog state, so the grid always matches the manager's
			// list after a search callback.
			mActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					// Refresh
					refresh();
				}
			});
		}
	};

	/**
	 * Marks the list as received; responseCompleteFire() then releases the search adapter and
	 * redraws.
	 */
	public void onReceiveResponse(ArrayList<ControlInstBasicInfo> infos) {
		Log.d(TAG, "do onReceiveResponse");

		mIsReceiveBasicInfoList = true;
		responseCompleteFire();
	}

	/**
	 * Does nothing unless onReceiveResponse has set the flag, since the flag is reset whenever a
	 * new search starts.
	 */
	protected void responseCompleteFire()
	{
		if (mIsReceiveBasicInfoList)
		{
			mActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					mActivity.releaseSearchAdapter();

					// Refresh
					refresh();
				}
			});
		}
	}

	// End of possible interfaces.

	public void onReceiveResponse(ACOperationStatus status) {
	}

	public void onReceiveResponse(ACSensorInfo info) {
	}

	public void onReceiveResponse(ACModelInfo info) {
	}

	// End of not interested interfaces.

	//OnBackKeyPressed
	@Override
	public void onMyBackPressed() {
		// Back on this screen ends the activity instead of returning to an earlier content view.
		mActivity.finish();
	}

	/**
	 * The user cancelled the search dialog. The adapter search is released and the manager's list
	 * cleared, so the redraw that follows shows the empty-list message. This path calls
	 * updateTime() and updateIcons() directly, without the mIsUpdating check.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		mActivity.releaseSearchAdapter();
		mActivity.getAppDataManager().getBasicInfoArray().clear();
		updateTime();
		updateIcons(mActivity.getAppDataManager(), mIconController);
	}

    /**
     * Firmware-update callbacks are accepted and ignored on this screen.
     */
    public void notifyFirmwareUpdateEnd(HttpComFirmwareUpdate.FirmwareUpdateResult result) {}

    public void notifyFirmwareUpdateStep(HttpComFirmwareUpdate.FirmwareUpdateStep step) {}

    public void notifyFirmwareDownloadProgress(int byteCount) {}

    public void notifyFirmwareUploadProgress(int byteCount) {}

	/**
	 * False from the start of a search until onReceiveResponse arrives; it gates
	 * responseCompleteFire().
	 */
	protected boolean mIsReceiveBasicInfoList = false;
	protected boolean mIsUpdateTimerOn = true;
	private boolean mIsUpdating = false;		// Re-entrant block
	protected Icon.Controller mIconController;

	private static final long SERVICEMODE_TRANS_TIME = 5000;		// Recognition time of servicemode
	
	/**
	 * Posted with a delay by onTouch() and removed there if the press ends early.
	 */
	private Runnable mRunnable = new Runnable()
	{
		@Override
		public void run() {
			mActivity.pushContentViewId(R.layout.activity_servicemode_password, true);	//サービスモードビュー表示;
		}
	};

}
