/*
 * Runs the remote-operation screen for one air conditioner. It wires the child widgets to this
 * view, loads six records over HTTP, and redraws from the records cached in RemoAppDataManager.
 * refresh() sends six GET requests at once. Each onReceiveResponse overload stores a complete
 * reply, sets its own "got" flag and calls httpLoadFinishProcess, which draws only when all six
 * flags are set. mHttpSequence marks a load as idle, silent (auto) or user-triggered, and a
 * failure shows a dialog only during a user load. Power, mode, temperature and humidity edits
 * change the cached ACOperationStatus in place and send it with a fresh SET requester, whose reply
 * redraws the screen.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.co.peldarel.remoapp.R;

import java.util.Arrays;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;
import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnHttpACReceiveResponse;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComBasicInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.net.http.ac.HttpACModelInfo;
import jp.co.peldarel.remoapp.net.http.ac.HttpACOperationStatus;
import jp.co.peldarel.remoapp.net.http.ac.HttpACProgramInfo;
import jp.co.peldarel.remoapp.net.http.ac.HttpACSensorInfo;
import jp.co.peldarel.remoapp.net.http.ac.HttpACTimer;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.TimeUtil;
import jp.co.peldarel.remoapp.widget.BottomButtons;
import jp.co.peldarel.remoapp.widget.Icon;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.RemoteOperationBasicOperation;
import jp.co.peldarel.remoapp.widget.RemoteOperationInfo;
import jp.co.peldarel.remoapp.widget.RemoteOperationOption;
import jp.co.peldarel.remoapp.widget.RemoteOperationTimerConfig;

/**
 * Serves as the Controller for the navigation bar, bottom bar and four operation widgets, and as
 * the listener for AC and common HTTP replies and for dialog events; the fixed getters below tell
 * the bars which buttons, texts and images to show.
 */
public class RemoteOperationView extends MyLinearLayout implements NavigationBar.Controller, BottomButtons.Controller, RemoteOperationInfo.Controller,
		RemoteOperationBasicOperation.Controller, RemoteOperationOption.Controller, RemoteOperationTimerConfig.Controller,
		OnHttpACReceiveResponse, DialogInterface.OnCancelListener, OnHttpComReceiveResponse, DialogInterface.OnClickListener {

	// 自動更新の間隔 (ミリ秒)
	private static final long SYNC_TIME = 3600000L;

	/**
	 * Child widgets looked up in initialize(); drawAll and refresh push cached state into them,
	 * and they call back into this view through their Controller interfaces.
	 */
	protected RemoteOperationInfo mOperationInfo;
	protected RemoteOperationBasicOperation mBasicOperationWidget;
	protected RemoteOperationOption mOption;
	protected RemoteOperationTimerConfig mTimerConfig;

	/**
	 * Long-lived GET requesters, one per record kind, all registered to this view in initialize();
	 * power and setting changes use a fresh HttpACOperationStatus for each SET instead.
	 */
	protected HttpACOperationStatus mHttpAcOperation;
	protected HttpACSensorInfo mHttpACSensorInfo;
	protected HttpACTimer mHttpACTimer;
	protected HttpACModelInfo mHttpACModel;
	protected HttpACProgramInfo mHttpACProgramInfo;
	protected HttpComBasicInfo mHttpComBasicInfo;

	/**
	 * Basic info of the device being operated; refresh passes this object as the basic-info GET
	 * target, and the basic-info reply replaces it.
	 */
	protected ControlInstBasicInfo mOperatingBasicInfo;

	protected RemoteOperationView mthis;

	/**
	 * Load states: NONE means idle, AUTO_RELOAD is a load without a progress dialog whose failures
	 * stay silent, and USER_RELOAD is a load with a progress dialog whose failures show an error
	 * dialog.
	 */
	private enum HttpSequenceStatus {
		HTTP_STATE_NONE,
		HTTP_STATE_AUTO_RELOAD,
		HTTP_STATE_USER_RELOAD
	}
	/**
	 * Read and written under synchronized(this) in refresh, the reply handlers and
	 * httpLoadFinishProcess; it returns to NONE when a load completes, when a silent load fails,
	 * or in finalize.
	 */
	protected HttpSequenceStatus mHttpSequence = HttpSequenceStatus.HTTP_STATE_NONE;

	/**
	 * Set only by the reload button; once it is true, a complete sensor reply with err "10000"
	 * shows the batting dialog instead of running the completion check.
	 */
	private boolean mIsShowBatting = false;

	/**
	 * One flag per outstanding GET. refresh clears all six, and each reply handler sets its own
	 * flag on arrival, complete or not, so the screen is drawn only after every reply of the load
	 * has come back.
	 */
	private boolean mIsACOperationInfoGot = false;
	private boolean mIsACSensorInfoGot = false;
	private boolean mIsACTimerInfoGot = false;
	private boolean mIsACModelInfoGot = false;
	private boolean mIsACProgramInfoGot = false;
	private boolean mIsControlInstBasicInfoGot = false;

	/**
	 * Time in milliseconds at which the last refresh started; while it is 0, any focus gain counts
	 * as older than SYNC_TIME.
	 */
	private long mLastUpdateTime = 0;

	/**
	 * Stops doOnSwitchClickedFromOutside from opening a second dialog while one is open; every
	 * button and cancel path of that dialog clears it.
	 */
	private boolean mIsSwitchSetting = false;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public RemoteOperationView(Context context) {
		super(context);
		// do nothing
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 */
	public RemoteOperationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// do nothing
	}

	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	/**
	 * Sets the footprint flag right after inflation; initialize() clears it and runs one user
	 * reload instead of drawing cached data.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mActivity.getAppDataManager().setEquipmentListViewFootprint(true);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The left tab belongs to this screen (isLeftBottomButtonPressed returns true), so it is
		// shown as selected whenever focus returns.
		if (hasWindowFocus && (mBottomButtons != null)) {
			mBottomButtons.leftButtonSelect();
		}

		long diffTime = System.currentTimeMillis() - mLastUpdateTime;
		Log.d(TAG, " --- last update time - current time = " + diffTime);
		// Example: focus comes back 3,700,000 ms after the last refresh, which is past the
		// 3,600,000 ms limit, so refresh(true) runs unless the connect method is LAN.
		if (hasWindowFocus && (diffTime >= SYNC_TIME) && !mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN)) {
			refresh(true);
		}
	}

	/**
	 * Does nothing until all six cached records are complete; then it posts the redraw to the
	 * activity's handler, so the widget updates run later, outside the caller's callback.
	 */
	protected void drawAll() {

		if (isAllInfoComplete()) {
			mActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					// The posted task can run after another screen has replaced this one;
					// returning early keeps it from updating widgets that are no longer shown.
					if (!mActivity.isCurrentContentView(RemoteOperationView.this)) {
						Log.w(TAG, "ignore drawAll: RemoteOperationView is already finished.");
						return ;
					}
					// Looks up the limit string for the current model. A null value or "ALLNG"
					// hides the info panel and puts the activity in limited mode; any other value
					// shows the panel and uses normal mode.
					String limit = mActivity.getAppDataManager().getmLimitHashtable(mActivity.getAppDataManager().getACModelInfo().getModel());

					mBasicOperationWidget.setLimitControl(limit);
					if ((limit == null) || limit.equals("ALLNG")) {
						mOperationInfo.setVisibility(View.GONE);
					} else {
						mOperationInfo.setVisibility(View.VISIBLE);
					}
					if ((limit == null) || limit.equals("ALLNG")) {
						mActivity.setViewMode(MainActivity.Mode.RemoteControlLimit);
					} else {
						mActivity.setViewMode(MainActivity.Mode.RemoteControl);
					}

					// Every enable flag starts as true and is applied once here, then narrowed by
					// the rules below and applied again after the widgets refresh.
					boolean operationModeEnabled = true;
					mBasicOperationWidget.setModeEnabled(operationModeEnabled);
					boolean temperatureEnabled = true;
					boolean temperatureVisible = true;
					mBasicOperationWidget.setTemperatureEnabled(temperatureEnabled);
					boolean humidityEnabled = true;
					boolean humidityVisible = true;
					mBasicOperationWidget.setHumidityEnabled(humidityEnabled);
					boolean timerEnabled = true;
					mTimerConfig.setButtonEnabled(timerEnabled);
					boolean programEnabled = true;
					mOption.setProgramButtonEnabled(programEnabled);

					// equals is called directly on both values, so the cached status and program
					// records must hold non-null mode and program strings.
					String mode = mActivity.getAppDataManager().getACOperationStatus().getMode();
					String programOneDriveStatus = mActivity.getAppDataManager().getACProgramInfo().getP();

					// Program status "1" locks mode, temperature and humidity but leaves the
					// program button enabled.
					if ( programOneDriveStatus.equals("1") ) {
						operationModeEnabled = false;
						temperatureEnabled = false;		
						humidityEnabled = false;
					}
					// Mode "LND" locks the same three controls and the program button as well.
					if (mode.equals("LND"))	{
						operationModeEnabled = false;
						temperatureEnabled = false;
						humidityEnabled = false;

						programEnabled = false;
					}
					// These modes only disable the program button and leave the other controls as
					// they are.
					if ( mode.equals("1") || mode.equals("6") || mode.equals("2") || mode.equals("HUM")) {
						programEnabled = false;
					}

					// ADVモードの場合のモード制限処理
					// advモードはソートしておくこと。
					String[] splitStr = getAdvMode().split("/"); // ADVモード文字列の分解
					// Example: adv "7/3" sorts to ["3","7"]; "3" disables and blanks temperature
					// and humidity and disables the program button, then "7" blanks humidity
					// again. Sorting places any empty token first.
					Arrays.sort(splitStr);

					for (int i=0;i<splitStr.length;i++) {
						String cap = splitStr[i];
							// An empty token stops the scan. After sorting an empty token can only
							// come first, so an adv with an empty entry (an empty adv string
							// splits into one) applies no capability at all.
							if ((cap == null) || (cap.isEmpty())) break;
							boolean isCoolingOrHeating = false;
							// Depends only on mode, not on the token; capability "2" restricts the
							// controls only while mode is "4" or "3".
							if (mode.equals("4") || mode.equals("3") ) {
								isCoolingOrHeating = true;
							}
							// The capability rules are skipped entirely in mode "LND", whose
							// controls were already locked above.
							if (!mode.equals("LND"))	{
								if (cap.equals("1")) {
									operationModeEnabled = false;
								}
								// Capabilities "1" and "3" to "6", and "2" in modes "4" or "3",
								// disable and blank temperature and humidity and disable the
								// program button; only "1" also disables mode.
								if (cap.equals("1") || 
										(cap.equals("2") && isCoolingOrHeating) || 
										cap.equals("3") || 
										cap.equals("4") || 
										cap.equals("5") || 
										cap.equals("6") ) {
									temperatureEnabled = false;
									temperatureVisible = false;
									humidityEnabled = false;
									humidityVisible = false;
									programEnabled = false;
								}
								if (cap.equals("7") ) {
									humidityEnabled = false;
									humidityVisible = false;
								}
							}
					}

					// The flags are set after refresh() so they are the last values the widget
					// receives in this redraw.
					mBasicOperationWidget.refresh();
					mBasicOperationWidget.setModeEnabled(operationModeEnabled);

					mBasicOperationWidget.setTemperatureEnabled(temperatureEnabled);
					// A hidden value only means the text is blanked; the control's view visibility
					// is left as it is.
					if(!temperatureVisible) mBasicOperationWidget.setTemperatureText("");

					mBasicOperationWidget.setHumidityEnabled(humidityEnabled);
					if(!humidityVisible) mBasicOperationWidget.setHumidityText(""); 

					mTimerConfig.refresh(mActivity.getAppDataManager().getACTimerInfo());
					mTimerConfig.setButtonEnabled(timerEnabled);

					mOption.setProgramButtonEnabled(programEnabled);

					// ACプログラム情報表示
					// Prog OFF
					if ( programOneDriveStatus.equals("0") ) {
						mOption.setProgramValue(getResources().getString(R.string.remote_operation_label_Prog_OFF));
					} else if ( programOneDriveStatus.equals("1") ) {
						mOption.setProgramValue(getResources().getString(R.string.remote_operation_label_Prog_ON));
					}

					mOperationInfo.refreshSensorInfo(mActivity.getAppDataManager().getACSensorInfo(),
							mActivity.getAppDataManager().getACOperationStatus(),
							mActivity.getAppDataManager().getACModelInfo());

					NavigationBar navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
					// The bottom title is set from the basic info current at draw time, which the
					// basic-info reply may have replaced.
					navigationBar.setBottomTitleText(mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience());

				}
			});
		}
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Cached so refresh can pass the same object to the basic-info GET request.
		mOperatingBasicInfo = mActivity.getAppDataManager().getOperatingBasicInfo();

		mthis = this;			

		// Starts in normal mode; the error branch below and drawAll may switch to the limited
		// mode.
		mActivity.setViewMode(MainActivity.Mode.RemoteControl);

		mBottomButtons = (BottomButtons) findViewById(R.id.bottom_buttons);
		mBottomButtons.initialize(this, mActivity, R.layout.activity_remote_operation,
				R.layout.activity_power_consumption_graph,
				R.layout.activity_equipmentlist_other);

		mOperationInfo = (RemoteOperationInfo) findViewById(R.id.remote_operation_info);
		mOperationInfo.initialize(this, mActivity.getAppDataManager());

		mBasicOperationWidget = (RemoteOperationBasicOperation) findViewById(R.id.remote_operation_switch);
		mBasicOperationWidget.initialize(this, mActivity);

		mTimerConfig = (RemoteOperationTimerConfig) findViewById(R.id.remote_op_timer_config);
		mTimerConfig.initialize(this, mActivity.getAppDataManager());

		mOption = (RemoteOperationOption) findViewById(R.id.remote_op_option);
		mOption.initialize(this, mActivity);

		mHttpAcOperation = new HttpACOperationStatus(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		// Each requester is registered before any request is sent, so its reply reaches the
		// matching onReceiveResponse overload of this view.
		mHttpAcOperation.registerOnHttpACReceiveResponse(this);

		mHttpACSensorInfo = new HttpACSensorInfo(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		mHttpACSensorInfo.registerOnHttpACReceiveResponse(this);

		mHttpACTimer = new HttpACTimer(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		mHttpACTimer.registerOnHttpACReceiveResponse(this);

		mHttpACModel = new HttpACModelInfo(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		mHttpACModel.registerOnHttpACReceiveResponse(this);

		mHttpACProgramInfo = new HttpACProgramInfo(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		mHttpACProgramInfo.registerOnHttpACReceiveResponse(this);

		mHttpComBasicInfo = new HttpComBasicInfo(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		mHttpComBasicInfo.registerOnHttpComReceiveResponse(this);

		// An icon in error or batting state gets a fixed disabled screen instead of a load.
		Icon icon = mActivity.getAppDataManager().getSelectedIcon();
		boolean isIconError =  (icon.isError() || icon.isBatting());
		if (isIconError) {
			// The alert is shown only when the screen was opened from the equipment list, and its
			// OK button starts a user reload.
			if (mActivity.getAppDataManager().isFromEquipmentList()) {
				String positiveButtonText = getResources().getString(R.string.common_ok);
				String negativeButtonText = null;
				DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						refresh(true);
					}
				};
				DialogInterface.OnClickListener negativeButtonClickListener = null;

				// Every branch below replaces this default message: error number 255 is checked
				// first and wins even when the icon is also batting, then a non-batting error,
				// then batting.
				String message = getResources().getString(R.string.remote_operation_alert_outside_timer_ng_message);
				String title = getResources().getString(R.string.common_error);
				if (icon.getErrorNo() == 255) {
					message = getResources().getString(R.string.common_adp_error_msg_255);
				} else if (!icon.isBatting()) {
					message = getResources().getString(R.string.common_adp_error_msg_other);
				}else{
					message = getResources().getString(R.string.common_batting_mode_error);
				}
				mActivity.showAlertDialog(android.R.drawable.ic_dialog_alert, title, message, positiveButtonText, positiveButtonClickListener, negativeButtonText, negativeButtonClickListener, null);
			}
			// Disables mode, temperature and humidity and labels them invalid, hides the info
			// panel, disables the program button, hides the center tab and enters limited mode.
			mBasicOperationWidget.setModeEnabled(false);
			mBasicOperationWidget.setModeText(getContext().getResources().getString(R.string.common_invalid_label));

			int temperatureVisibility = View.VISIBLE;
			mBasicOperationWidget.setTemperatureEnabled(false);
			String temperatureText = getContext().getResources().getString(R.string.common_invalid_label)
					+ getContext().getResources().getString(R.string.remote_operation_label_temperature);
			mBasicOperationWidget.setTemperatureText(temperatureText);
			mBasicOperationWidget.setTemperatureVisibility(temperatureVisibility);

			int humidityVisibility = View.VISIBLE;
			mBasicOperationWidget.setHumidityEnabled(false);
			String humidityText = getContext().getResources().getString(R.string.common_invalid_label)
					+ getContext().getResources().getString(R.string.remote_operation_label_humidity);
			mBasicOperationWidget.setHumidityText(humidityText);
			mBasicOperationWidget.setHumidityVisibility(humidityVisibility);

			mOperationInfo.setVisibility(View.GONE);
			mOption.setProgramButtonEnabled(false);
			mOption.setProgramValue(R.string.remote_operation_label_Prog_OFF);
			mBottomButtons.setCenterVisible(View.GONE);
			mActivity.setViewMode(MainActivity.Mode.RemoteControlLimit);
			// With no alert to offer a reload, cached data is drawn if complete; drawAll then
			// overwrites parts of this disabled state, such as info-panel visibility and the
			// enable flags.
			if (!mActivity.getAppDataManager().isFromEquipmentList()) {
				drawAll();
			}
		} else {
			// The footprint set at inflation forces one fresh load; if it is already cleared, the
			// cached data is drawn.
			if (mActivity.getAppDataManager().getEquipmentListViewFootprint()) {
				mActivity.getAppDataManager().setEquipmentListViewFootprint(false);
				refresh(true);
			} else {
				drawAll();
			}
		}

	}

	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		mBasicOperationWidget.dismissDialog();

		if (mHttpAcOperation != null) {
			mHttpAcOperation.unregisterOnReceiveResponse();
			mHttpAcOperation = null;
		}
		if (mHttpACSensorInfo != null) {
			mHttpACSensorInfo.unregisterOnReceiveResponse();
			mHttpACSensorInfo = null;
		}
		if (mHttpACTimer != null) {
			mHttpACTimer.unregisterOnReceiveResponse();
			mHttpACTimer = null;
		}
		if (mHttpACModel != null) {
			mHttpACModel.unregisterOnReceiveResponse();
			mHttpACModel = null;
		}
		if (mHttpACProgramInfo != null) {
			mHttpACProgramInfo.unregisterOnReceiveResponse();
			mHttpACProgramInfo = null;
		}
		if (mHttpComBasicInfo != null) {
			mHttpComBasicInfo.unregisterOnReceiveResponse();
			mHttpComBasicInfo = null;
		}

		mNavigationBar = null;
		mBottomButtons = null;
		mOperationInfo = null;
		mHttpSequence = HttpSequenceStatus.HTTP_STATE_NONE;
		mActivity.dismissProgressDialog();
	}

	/**
	 * isProgressShow true is a user reload: during an auto reload it only upgrades that load by
	 * showing the progress dialog, and otherwise it starts a new load, even over one already
	 * running. false is an auto reload and is skipped while any load runs.
	 */
	private void refresh(boolean isProgressShow) {
		Log.d(TAG, "do refresh");
		synchronized(this) {
			if (isProgressShow) {
				if (mHttpSequence == HttpSequenceStatus.HTTP_STATE_AUTO_RELOAD) {
					// The running requests keep going; because the state is now USER_RELOAD, their
					// completion will dismiss this dialog.
					mActivity.requestShowProgressDialog(R.string.progress_dialog_message, true, 0, this);
					mHttpSequence = HttpSequenceStatus.HTTP_STATE_USER_RELOAD;
					return;
				}
			} else {
				if (mHttpSequence != HttpSequenceStatus.HTTP_STATE_NONE) {
					return;
				}
			}
		}

		if (isProgressShow) {
			// The state is set before any request goes out, so the reply handlers see which kind
			// of load they belong to.
			mHttpSequence = HttpSequenceStatus.HTTP_STATE_USER_RELOAD;
			mActivity.requestShowProgressDialog(R.string.progress_dialog_message, true, 0, this);
		} else {
			mHttpSequence = HttpSequenceStatus.HTTP_STATE_AUTO_RELOAD;
		}
		// Redraws the info panel and switch widget from the cached records before the new values
		// arrive.
		mOperationInfo.refreshSensorInfo(mActivity.getAppDataManager().getACSensorInfo(),
				mActivity.getAppDataManager().getACOperationStatus(),
				mActivity.getAppDataManager().getACModelInfo());

		mBasicOperationWidget.refresh();

		// The label shows the time the load started, not the time it finished.
		String update_time = getResources().getText(R.string.equipmentList_text_getTime) + " " + TimeUtil.getCurrentTime();
		LabelView lblTime = (LabelView) findViewById(R.id.eqlist_time);
		lblTime.setText(update_time);

		// Cleared before sending so httpLoadFinishProcess waits for every reply of this load.
		mIsACOperationInfoGot = false;
		mIsACSensorInfoGot = false;
		mIsACTimerInfoGot = false;
		mIsACModelInfoGot = false;
		mIsACProgramInfoGot = false;
		mIsControlInstBasicInfoGot = false;

		// Fresh empty records serve as request targets; the data manager keeps its cached records
		// until a handler stores a complete reply.
		ACOperationStatus acStatusTemp = new ACOperationStatus();
		ACSensorInfo acSensorInfoTemp = new ACSensorInfo();
		ACTimerInfo acTimerInfoTemp = new ACTimerInfo();
		ACModelInfo acModelInfo = new ACModelInfo();
		ACProgramInfo acProgramInfo = new ACProgramInfo();

		// Recorded at the start of the load, so the one-hour check in onWindowFocusChanged counts
		// from the request time.
		mLastUpdateTime = System.currentTimeMillis();

		mHttpAcOperation.requestGet(acStatusTemp);
		mHttpACSensorInfo.requestGet(acSensorInfoTemp);
		mHttpACTimer.requestGet(acTimerInfoTemp);
		mHttpACModel.requestGet(acModelInfo);
		mHttpACProgramInfo.requestGet(acProgramInfo);
		// The basic-info request reuses mOperatingBasicInfo instead of a fresh object.
		mHttpComBasicInfo.requestGet(mOperatingBasicInfo);

	}

	@Override
	public void onSwitchClick(boolean isOn) {
		RemoAppDataManager manager = mActivity.getAppDataManager();

		if (manager.getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING)) {
			Log.d(TAG, "do onSwitchClick : full controllable from outside");
			doOnSwitchClickedAtHome(isOn);	

		} else if (manager.getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING)) {
			doOnSwitchClickedFromOutside(isOn);
		} else if (manager.getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN)) {
			doOnSwitchClickedAtHome(isOn);
		} else {
			Log.e(TAG, "不正な接続方式");
		}
	}

	/**
	 * Asks before changing power. Switching on shows a notice whose OK or cancel turns the switch
	 * back off. Switching off asks yes or no: yes sends the change, no or cancel turns the switch
	 * back on.
	 */
	private void doOnSwitchClickedFromOutside(boolean isOn) {
		Log.d(TAG, "doOnSwitchClickedFromOutside");
		if (!mIsSwitchSetting) {
			mIsSwitchSetting = true;
			String message = null;
			String positiveButtonText = null;
			String negativeButtonText = null;
			DialogInterface.OnClickListener positiveButtonClickListener = null;
			DialogInterface.OnClickListener negativeButtonClickListener = null;
			DialogInterface.OnCancelListener cancelListener = null;

			if (isOn) {
				message = getResources().getString(R.string.remote_operation_alert_outside_operation_ng_message);
				positiveButtonText = getResources().getString(R.string.common_ok);
				negativeButtonText = null;
				positiveButtonClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBasicOperationWidget.setSwitch(false);
						mIsSwitchSetting = false;
					}
				};
				negativeButtonClickListener = null;
				cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mBasicOperationWidget.setSwitch(false);
						mIsSwitchSetting = false;
					}
				};
			} else {
				message = getResources().getString(R.string.remote_operation_alert_outside_operation_message);
				positiveButtonText = getResources().getString(R.string.common_yes);
				negativeButtonText= getResources().getString(R.string.common_no);
				positiveButtonClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doOnSwitchClickedAtHome(isOn);
						mIsSwitchSetting = false;
					}
				};
				negativeButtonClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBasicOperationWidget.setSwitch(true);
						mIsSwitchSetting = false;
					}
				};
				cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mBasicOperationWidget.setSwitch(true);
						mIsSwitchSetting = false;
					}
				};
			}

			mActivity.showAlertDialog(android.R.drawable.ic_dialog_alert, "", message, positiveButtonText, positiveButtonClickListener, negativeButtonText, negativeButtonClickListener, cancelListener);
		}
	}

	/**
	 * Edits the cached status in place and sends it; the tap is ignored while the cached status is
	 * incomplete.
	 */
	private void doOnSwitchClickedAtHome(boolean isOn) {
		Log.d(TAG, "doOnSwitchClickedAtHome");

		ACOperationStatus acStatus = mActivity.getAppDataManager().getACOperationStatus();
		if (acStatus.isComplete()) {
			String setValue;
			if (isOn) {
				setValue = "1";
			} else {
				setValue = "0";
				// LNDモードの場合、bMode,bStemp,bShumで設定値を復元する。
				if (acStatus.getMode().equals("LND"))	{
					// Restoring before the send means the power-off request carries the saved
					// mode, temperature and humidity; updateTemperatureProgramMode then copies the
					// restored mode into the program info.
					acStatus.setMode(acStatus.getBMode());
					acStatus.setStemp(acStatus.getBStemp());
					acStatus.setShum(acStatus.getBShum());
					updateTemperatureProgramMode();

				}
			}
			// No request is sent when power already matches, for example an off tap while pow is
			// "0"; any LND restore above stays in the cached status anyway.
			if (!acStatus.getPow().equals(setValue)) {
				mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, this);
				acStatus.setPow(setValue);
				// A fresh requester for each SET; when the reply arrives as a set request, it
				// dismisses the progress dialog and redraws.
				HttpACOperationStatus httpAcOperation = new HttpACOperationStatus(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
				httpAcOperation.registerOnHttpACReceiveResponse(this);
				httpAcOperation.requestSet(acStatus);
			}
		}
	}

	@Override
	public void onControlModeChanged(String mode) {

		ACOperationStatus acStatus = mActivity.getAppDataManager().getACOperationStatus();
		if ((mode != null) && acStatus.isComplete() && !acStatus.getMode().equals(mode)) {
			acStatus.setMode(mode);
			acStatus.setBMode(mode);
			String temperature = acStatus.getDefaultTemp();
			acStatus.setStemp(temperature);
			acStatus.setBStemp(temperature);
			acStatus.setShum(acStatus.getDefaultShum());
			acStatus.setBShum(acStatus.getDefaultShum());
			updateTemperatureProgramMode();
			mBasicOperationWidget.refresh();

			mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, this);
			HttpACOperationStatus httpAcOperation = new HttpACOperationStatus(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
			httpAcOperation.registerOnHttpACReceiveResponse(this);
			httpAcOperation.requestSet(acStatus);
		}

	}

	@Override
	public String getOperationMode() {
		return mActivity.getAppDataManager().getACOperationStatus().getMode();
	}

	@Override
	public String getProgramOperation() {
		return mActivity.getAppDataManager().getACProgramInfo().getP();
	}

	@Override
	public void onControlTemperatureChanged(String temperature) {
		Log.d(TAG, "do onControlTemperatureChanged : temperature = " + temperature);
		ACOperationStatus acStatus = mActivity.getAppDataManager().getACOperationStatus();
		// Example: LAN with saved mode "1" and temperature "M" fails every test, so nothing is
		// sent and no progress dialog appears.
		if ((temperature != null) && acStatus.isComplete() &&
				((mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING)) ?
					(!mActivity.getAppDataManager().getACOperationStatus().equalsStemp(temperature)) : 
						(!mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN)) ||
							((acStatus.getBMode().equals("1") || acStatus.getBMode().equals("0") || acStatus.getBMode().equals("7")) ? 
							(!temperature.equals("M")) : 
							(!mActivity.getAppDataManager().getACOperationStatus().equalsStemp(temperature))))) {
			acStatus.setStemp(temperature);
			acStatus.setBStemp(temperature);
			acStatus.updateDefaultStemp();
			mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, this);
			HttpACOperationStatus httpAcOperation = new HttpACOperationStatus(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
			httpAcOperation.registerOnHttpACReceiveResponse(this);
			httpAcOperation.requestSet(acStatus);
		}
	}

	@Override
	public String getSettingTemperature() {
		return mActivity.getAppDataManager().getACOperationStatus().getStemp();
	}

	@Override
	public void onControlHumidityChanged(String humidity) {
		Log.d(TAG, "do onControlTemperatureChanged : humidity = " + humidity);
		ACOperationStatus acStatus = mActivity.getAppDataManager().getACOperationStatus();
		if ((humidity != null) && acStatus.isComplete() &&
				(!(mActivity.getAppDataManager().getACOperationStatus().getShum().equals(humidity)))
			) {
			acStatus.setShum(humidity);
			acStatus.setBShum(humidity);
			acStatus.updateDefaultShum();
			mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0, this);
			HttpACOperationStatus httpAcOperation = new HttpACOperationStatus(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
			httpAcOperation.registerOnHttpACReceiveResponse(this);
			httpAcOperation.requestSet(acStatus);
		}
	}

	@Override
	public String getSettingHumidity() {
		return mActivity.getAppDataManager().getACOperationStatus().getShum();
	}

	@Override
	public RemoAppDataManager.ConnectMethod getConnectMethod() {
		return mActivity.getAppDataManager().getConnectMethod();
	}

	@Override
	public void notifyAirconParameterFailure() {
		showNgDialog(R.string.common_error, R.string.common_aircon_param_ng);
	}

	@Override
	public boolean getSwitchStatus() {
		ACOperationStatus acStatus = mActivity.getAppDataManager().getACOperationStatus();
		return (acStatus.getPow() != null) && acStatus.getPow().equals("1");
	}

	@Override
	public boolean getRemoteOperationInfoVisible() {
		return true;
	}

	@Override
	public ControlInstBasicInfo getRemoteOperationBasicInfo() {
		return mActivity.getAppDataManager().getOperatingBasicInfo();
	}

	@Override
	public void onLeftBottomButtonClick() {
		Log.d(TAG, "do onLeftBottomButtonClick");
	}

	@Override
	public void onRightBottomButtonClick() {
		Log.d(TAG, "do onRightBottomButtonClick");
		mActivity.getAppDataManager().setFromEquipmentList(false);

		mBottomButtons.rightButtonClick();
	}

	@Override
	public void onCenterBottomButtonClick() {
		Log.d(TAG, "do onCenterBottomButtonClick");
		mActivity.getAppDataManager().setFromEquipmentList(false);

		mBottomButtons.centerButtonClick();
	}

	@Override
	public int getBottomButtonsVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftBottomButtonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getRightBottomButtonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getCenterBottomButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getLeftBottomButtonTextId() {
		return R.string.remote_operation_button_bottomLeft;
	}

	@Override
	public int getRightBottomButtonTextId() {
		return R.string.remote_operation_button_bottomRight;
	}

	@Override
	public int getCenterBottomButtonTextId() {
		return R.string.remote_operation_button_bottomCenter;
	}

	@Override
	public void onLeftNavigationButtonClick() {
		Log.d(TAG, "do onLeftNavigationButtonClick");
		mActivity.popContentView(true);
	}

	@Override
	public void onRightNavigationButtonClick() {
		Log.d(TAG, "do onRightNavigationButtonClick");
		mActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				mIsShowBatting = true;
				refresh(true);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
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
		return View.VISIBLE;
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
		return R.string.remote_operation_button_topLeft;
	}

	@Override
	public int getRightButtonTextId() {
		return 0;
	}

	@Override
	public int getBottomTitleTextId() {
		return 0;
	}

	@Override
	public int getTopTitleTextId() {
		return 0;
	}

	@Override
	public String getBottomTitleText() {
		return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
	}

	@Override
	public String getTopTitleText() {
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
	public int getLeftBottomButtonImageId() {
		return R.drawable.ic_tabbar_remocon;
	}

	@Override
	public int getRightBottomButtonImageId() {
		return R.drawable.ic_tabbar_othermenu;
	}

	@Override
	public int getCenterBottomButtonImageId() {
		return R.drawable.icn_tabbar_watt;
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

	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	@Override
	public void onReceiveResponse(ACOperationStatus acOperationStatus, boolean isSetRequest) {
		Log.d(TAG, "do onReceiveResponse -- acOperationStatus");
		mIsACOperationInfoGot = true;

		if (acOperationStatus.isComplete()) {

			if (mActivity.getAppDataManager().getACOperationStatus().isComplete()) {
				String mode1 = mActivity.getAppDataManager().getACOperationStatus().getMode();
				String mode2 = acOperationStatus.getMode();

				int index1 = mBasicOperationWidget.getModeIndex(mode1);
				int index2 = mBasicOperationWidget.getModeIndex(mode2);
				if (index1 != index2){
					mBasicOperationWidget.dismissDialog();
				}

			}

			mActivity.getAppDataManager().setACOperationStatus(acOperationStatus);
			mActivity.getAppDataManager().getOperatingBasicInfo().setPow(acOperationStatus.getPow());
			// A SET reply dismisses the progress dialog and redraws at once; a GET reply joins the
			// completion check that covers all six replies.
			if (isSetRequest) {
				mActivity.requestDismissProgressDialog();
				drawAll();
			}
			if (!isSetRequest) {
				httpLoadFinishProcess();
			}
		} else if (acOperationStatus.getRet().equals("ADV NG")) {				
			showAdvNgDialog();
		} else if (acOperationStatus.getRet().equals("PART OK")) {
			refresh(true);
		} else {
			// Other failures: a SET shows the set-failure dialog, a user reload shows the network
			// dialog, and a failed auto reload silently returns to idle.
			synchronized(this){
				if (isSetRequest) {
					showNgDialog(R.string.common_error, R.string.common_aircon_set_status_failure);
				} else if (mHttpSequence == HttpSequenceStatus.HTTP_STATE_USER_RELOAD) {
					showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
				} else {
					mHttpSequence = HttpSequenceStatus.HTTP_STATE_NONE;  // 自動リロードをNG時は何もしない
				}
			}
		}
	}

	@Override
	public void onReceiveResponse(ACSensorInfo acSensorInfo) {
		Log.d(TAG, "do onReceiveResponse -- acSensorInfo");
		mIsACSensorInfoGot = true;
		boolean isBatting = false;
		if (acSensorInfo.getRet() != null && acSensorInfo.getErr().compareTo("10000") == 0) 
			isBatting = true;

		if (acSensorInfo.isComplete()) {
			mActivity.getAppDataManager().setACSensorInfo(acSensorInfo);
			// When batting follows a reload-button press, the batting dialog is shown and this
			// reply does not run the completion check.
			if(isBatting && mIsShowBatting){
				showBattingDialog();
			}else{
				httpLoadFinishProcess();
			}
		} else {
			synchronized(this) {
				// Failure during a user reload shows the batting dialog when batting and the
				// network dialog otherwise; a failed auto reload returns to idle.
				if (mHttpSequence == HttpSequenceStatus.HTTP_STATE_USER_RELOAD) {
					if(isBatting){
						showBattingDialog();
					}else{
						showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
					}
				} else {
					mHttpSequence = HttpSequenceStatus.HTTP_STATE_NONE;  // 自動リロードをNG時は何もしない
				}
			}
		}
	}

	/**
	 * The dialog's OK button only closes it.
	 */
	private void showBattingDialog(){
		DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
				getResources().getString(R.string.common_error),
				getResources().getString(R.string.common_batting_mode_error),
				getResources().getString(R.string.common_ok),
				positiveButtonClickListener,
				null,
				null,
				null);
	}

	@Override
	public void onReceiveResponse(ACTimerInfo acTimerInfo) {
		Log.d(TAG, "do onReceiveResponse -- acTimerInfo");
		mIsACTimerInfoGot = true;
		if (acTimerInfo.isComplete()) {
			mActivity.getAppDataManager().setACTimerInfo(acTimerInfo);
			httpLoadFinishProcess();
		} else {
			synchronized(this) {
				if (mHttpSequence == HttpSequenceStatus.HTTP_STATE_USER_RELOAD) {
						showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
				} else {
					mHttpSequence = HttpSequenceStatus.HTTP_STATE_NONE;  // 自動リロードをNG時は何もしない
				}
			}
		}
	}

	@Override
	public void onReceiveResponse(ACModelInfo acModelInfo) {
		Log.d(TAG, "do onReceiveResponse -- acModelInfo");
		mIsACModelInfoGot = true;
		if (acModelInfo.isComplete()) {
			mActivity.getAppDataManager().setACModelInfo(acModelInfo);
			httpLoadFinishProcess();
		} else {
			synchronized(this) {
				if (mHttpSequence == HttpSequenceStatus.HTTP_STATE_USER_RELOAD) {
						showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
				} else {
					mHttpSequence = HttpSequenceStatus.HTTP_STATE_NONE;  // 自動リロードをNG時は何もしない
				}
			}
		}
	}

	@Override
	public void onReceiveResponse(ACProgramInfo acProgramInfo, boolean isSetRequest) {
		Log.d(TAG, "do onReceiveResponse -- acProgramInfo");
		mIsACProgramInfoGot = true;
		if (acProgramInfo.isComplete()) {
			mActivity.getAppDataManager().setACProgramInfo(acProgramInfo);
			httpLoadFinishProcess();
		} else {
			synchronized(this) {
				if (mHttpSequence == HttpSequenceStatus.HTTP_STATE_USER_RELOAD) {
						showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
				} else {
					mHttpSequence = HttpSequenceStatus.HTTP_STATE_NONE;  // 自動リロードをNG時は何もしない
				}
			}
		}
	}

	@Override
	public void onReceiveResponse(ControlInstBasicInfo basicinfo) {
		Log.d(TAG, "do onReceiveResponse -- acProgramInfo");
		mIsControlInstBasicInfoGot = true;
		mOperatingBasicInfo = basicinfo;
		mActivity.getAppDataManager().setOperatingBasicInfo(mOperatingBasicInfo);

		// Batting means err "10000". Error means ret is present and not "OK", or err is anything
		// but "0" or "10000". Example: ret "OK" with err "10000" gives batting true and error
		// false.
		boolean isBatting = false;
		if (basicinfo.getRet() != null && basicinfo.getErr().compareTo("10000") == 0)
			isBatting = true;

		boolean isError = false;
		if ((basicinfo.getRet() != null && !basicinfo.getRet().equals("OK")) ||
			  !(basicinfo.getErr().equals("0") || basicinfo.getErr().equals("10000") )  )
			isError = true;

		// The flags are written onto the selected icon, which initialize() reads to choose the
		// disabled screen.
		Icon icon = mActivity.getAppDataManager().getSelectedIcon();
			icon.setBatting(isBatting);
			icon.setIsError(isError);
			icon.setControlInstBasicInfo(basicinfo);
		mActivity.getAppDataManager().setSelectedIcon(icon);


		httpLoadFinishProcess();
	}

	@Override
	public boolean isCompleteAcOperationInfo() {
		return mActivity.getAppDataManager().getACOperationStatus().isComplete();
	}

	@Override
	public void onTimerSettingClick() {
		Log.d(TAG, "do onTimerSettingClick");

		if (mActivity.getAppDataManager().getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING)) {
			String message = getResources().getString(R.string.remote_operation_alert_outside_timer_ng_message);
			String positiveButtonText = getResources().getString(R.string.common_ok);
			String negativeButtonText= null;
			DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			DialogInterface.OnClickListener negativeButtonClickListener = null;
			mActivity.showAlertDialog(android.R.drawable.ic_dialog_alert, "", message, positiveButtonText, positiveButtonClickListener, negativeButtonText, negativeButtonClickListener, null);
		} else {
			mActivity.getAppDataManager().setFromEquipmentList(false);
			mActivity.pushContentViewId(R.layout.activity_timer_setting, true);
		}
	}

	@Override
	public void onOptionClicked(boolean isChecked) {
		if (isChecked) {
			final ScrollView view = (ScrollView) findViewById(R.id.scrollView1);
			view.post(new Runnable() {
				@Override
				public void run() {
					view.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	}

	@Override
	public void onLaundryClicked() {
	}

	@Override
	public void onProgramClicked() {
		Log.d(TAG, "do onProgramClicked");
		mActivity.getAppDataManager().setFromEquipmentList(false);

		mOption.setProgramValue(PresetTemperatureProgramView.getOnDrive());

		mActivity.pushContentViewId(R.layout.activity_preset_temperature_program, true);
	}

	@Override
	public RemoteOperationOption.FunctionAvailability getLaundryAvailability() {
		return null;
	}

	@Override
	public RemoteOperationOption.FunctionAvailability getProgramAvailability() {
		return null;
	}

	@Override
	public boolean getLeftButtonClickable() {
		return true;
	}

	@Override
	public boolean getRightButtonClickable() {
		return true;
	}

	/**
	 * Runs under the lock shared with refresh and the failure branches. Once all six flags are
	 * set, it draws, dismisses the progress dialog only for a user reload, and returns the load
	 * state to idle.
	 */
	private void httpLoadFinishProcess() {
		synchronized(this) {
			if (mIsACOperationInfoGot&& mIsACSensorInfoGot&& mIsACTimerInfoGot &&
				mIsACModelInfoGot && mIsACProgramInfoGot && mIsControlInstBasicInfoGot) {
				drawAll();
				if (mHttpSequence == HttpSequenceStatus.HTTP_STATE_USER_RELOAD) {
					mActivity.requestDismissProgressDialog();
				}
				mHttpSequence = HttpSequenceStatus.HTTP_STATE_NONE;
			}
		}
	}

	/**
	 * The OK button rolls back to the searching screen when rollbackContentView succeeds, and in
	 * that case also clears the go-to-login flag and pops the content view.
	 */
	private void showNgDialog(int titleId, int messageId) {
		DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mActivity.rollbackContentView(R.layout.activity_searching)){
					mActivity.getAppDataManager().setGotoLoginScreen(false);	//start flgを折る
					mActivity.popContentView(false);
				}
			}
		};

		mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
				getResources().getString(titleId),
				getResources().getString(messageId),
				getResources().getString(R.string.common_ok),
				positiveButtonClickListener,
				null,
				null,
				null);
	}

	/**
	 * Shown for an "ADV NG" status reply; its OK button starts a user reload.
	 */
	private void showAdvNgDialog() {
		DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				refresh(true);
			}
		};

		mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert,
				getResources().getString(R.string.common_error),
				getResources().getString(R.string.adv_ng_message),
				getResources().getString(R.string.common_ok),
				positiveButtonClickListener,
				null,
				null,
				null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// stop progress by Cancel button.
		mActivity.popContentView(true);
	}

	/**
	 * True only when all six cached records report complete; drawAll draws nothing otherwise.
	 */
	protected boolean isAllInfoComplete() {
		boolean isComplete = false;

		if (mActivity.getAppDataManager().getACOperationStatus().isComplete() && mActivity.getAppDataManager().getACSensorInfo().isComplete() && mActivity.getAppDataManager().getACTimerInfo().isComplete()
			&& mActivity.getAppDataManager().getACModelInfo().isComplete() && mActivity.getAppDataManager().getACProgramInfo().isComplete() && mActivity.getAppDataManager().getOperatingBasicInfo().isComplete()) {
			isComplete = true;
		}

		return isComplete;
	}

	/**
	 * Copies the operation mode into the program info: mode "3" sets PMODE "3", modes "4" and "5"
	 * set "4", and any other mode leaves it unchanged.
	 */
	protected void updateTemperatureProgramMode() {
		ACOperationStatus acStatus = mActivity.getAppDataManager().getACOperationStatus();
		ACProgramInfo acProgramInfo = mActivity.getAppDataManager().getACProgramInfo();
		if (acStatus.getMode().equals("3")) {
			acProgramInfo.setPMODE("3");
		} else if (acStatus.getMode().equals("4") || acStatus.getMode().equals("5")) {
			acProgramInfo.setPMODE("4");
		}
	}

	@Override
	public String getAdvMode() {
		return mActivity.getAppDataManager().getACOperationStatus().getAdv();
	}

	/**
	 * These common-config replies have empty bodies and change nothing on this screen.
	 */
	@Override
	public void onReceiveResponse(ComLpwConfig lpw_configInfo) {
	}

	@Override
	public void onReceiveResponse(ComLocationConfig locationInfo) {
	}

	@Override
	public void onReceiveResponse(ComInstNameConfig iconNameInfo) {
	}

	@Override
	public void onReceiveResponse(ComIconConfig iconInfo) {
	}

	@Override
	public void onReceiveResponse(HttpComServerSoftwareVersion softwareVersionInfo) {
	}

	@Override
	public void onReceiveResponse(HttpComServerSoftwareInfo softwareInfo) {
	}

	/**
	 * Empty body: clicks on dialogs that use this view as their click listener do nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
