/*
 * Shows up to four air-conditioner timers as rows with power, time, days of week and an enable
 * switch, and sends switch changes to the unit over HTTP. initialize looks up the four rows,
 * creates an HttpACTimer with this view registered as its response callback, and calls refresh to
 * copy the stored ACTimerInfo into the rows. A switch tap updates that stored info, shows a
 * progress dialog and sends a set request. The reply arrives in onReceiveResponse for ACTimerInfo,
 * which closes the dialog and either saves the returned info or shows an error dialog whose OK
 * leads back to the searching screen. The navigation bar offers back and an edit button that opens
 * the editing layout.
 */
package jp.co.peldarel.remoapp.view.timer;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;
import jp.co.peldarel.remoapp.net.OnHttpACReceiveResponse;
import jp.co.peldarel.remoapp.net.http.ac.HttpACTimer;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.TimerViewRow;

public class TimerSettingView extends MyLinearLayout implements
		NavigationBar.Controller, TimerViewRow.Controller, OnHttpACReceiveResponse {

	/**
	 * タイマーの行数（最大4行）
	 */
	public static final int TIMER_NUM = 4;

	/**
	 * タイマーカード
	 */
	protected TimerViewRow[] mTimerSettings;
	/**
	 * HTTP接続
	 */
	private HttpACTimer mHttpACTimer;

	/**
	 * コンストラクタ
	 */
	public TimerSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 */
	public TimerSettingView(Context context) {
		super(context);
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Row index i matches timer slot i in the ACTimerInfo key tables that refresh and the
		// switch handler index with the same value.
		mTimerSettings = new TimerViewRow[TIMER_NUM];
		mTimerSettings[0] = (TimerViewRow) findViewById(R.id.timerSettingElem1);
		mTimerSettings[1] = (TimerViewRow) findViewById(R.id.timerSettingElem2);
		mTimerSettings[2] = (TimerViewRow) findViewById(R.id.timerSettingElem3);
		mTimerSettings[3] = (TimerViewRow) findViewById(R.id.timerSettingElem4);
		for (int i = 0; i < mTimerSettings.length; i++) {
			mTimerSettings[i].initialize(this, mActivity.getAppDataManager());
			mTimerSettings[i].setBackgroundResource(R.drawable.option_style1);
		}

		// Registering this view as the callback is what routes the reply to a set request into
		// onReceiveResponse(ACTimerInfo).
		mHttpACTimer = new HttpACTimer(getResources(),
				mActivity.getAppDataManager(), mActivity.getActivityDelegate());
		mHttpACTimer.registerOnHttpACReceiveResponse(this);

		// refresh reads mTimerSettings and the data manager, so it runs only after the rows have
		// been set up.
		refresh();
	}

	/**
	 * 画面の更新
	 */
	protected final void refresh() {

		// 表示用の全行を非表示にする
		for (int i = 0; i < mTimerSettings.length; i++) {

			// Hiding every row first keeps rows for timers that no longer exist hidden when a
			// refresh sees a smaller count.
			mTimerSettings[i].setVisibility(View.GONE);
		}

		// 現状のエアコンタイマー情報を取得
		final ACTimerInfo acTimerInfo = mActivity.getAppDataManager()
				.getACTimerInfo();

		// タイマーの個数
		final int count = acTimerInfo.getCountValue();

		// count must lie between 0 and TIMER_NUM, since a larger value would index past
		// mTimerSettings and the key tables; with zero every row stays hidden.
		for (int i = 0; i < count; i++) {

			// 対応するタイマーの行を表示
			mTimerSettings[i].setVisibility(View.VISIBLE);

			// 曜日に一行表示する
			mTimerSettings[i].setDayOfWeekTopVisibility(View.GONE);
			mTimerSettings[i].setDayOfWeekBottomVisibility(View.VISIBLE);

			// スイッチを表示、三角なし
			mTimerSettings[i].setSwitchVisibility(View.VISIBLE);
			mTimerSettings[i].setRightArrowImageVisibility(View.INVISIBLE);

			// パワー
			mTimerSettings[i].setPow(acTimerInfo
					.getTimerPow(ACTimerInfo.TABLE_KEYS_TIMER_POW[i]));

			// 曜日
			mTimerSettings[i]
					.setDayOfWeekValue(acTimerInfo
							.getTimerWeekValue(ACTimerInfo.TABLE_KEYS_TIMER_WEEK[i]));

			// 有効無効
			mTimerSettings[i]
					.setSwitchCheck(acTimerInfo
							.getTimerEnable(ACTimerInfo.TABLE_KEYS_TIMER_ENABLE[i])
							.equals("1"));

			// A time value that convertTimeShortToString rejects only skips setTime for that row;
			// the row keeps its earlier time text and the loop goes on with the remaining rows.
			try {

				// 時間
				final String time = ACTimerInfo
						.convertTimeShortToString(acTimerInfo
								.getTimerTimeValue(ACTimerInfo.TABLE_KEYS_TIMER_TIME[i]));
				mTimerSettings[i].setTime(time);

			} catch (IllegalArgumentException e) {

				Log.w(TAG, "Illegal argument exception");
			}
		}
	}

	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");

		// Detaches this view as mHttpACTimer's response callback before dropping the row
		// references.
		mHttpACTimer.unregisterOnReceiveResponse();
		mNavigationBar = null;
		for (int i = 0; i < mTimerSettings.length; i++) {
			mTimerSettings[i] = null;
		}
	}

	/* TimerViewRow.Controller */

	/**
	 * スイッチのタップ
	 */
	@Override
	public void onTimerConfigSwitchChecked(TimerViewRow parentView,
			CompoundButton buttonView, boolean isChecked) {

		Log.d(TAG, "do onTimerConfigSwitchChecked : " + buttonView.toString()
				+ ", isChecked = " + isChecked);

		// index starts at 0, so an unknown row id is logged and then handled as the first timer.
		int index = 0;
		switch (parentView.getId()) {
		case R.id.timerSettingElem1:
			index = 0;
			break;
		case R.id.timerSettingElem2:
			index = 1;
			break;
		case R.id.timerSettingElem3:
			index = 2;
			break;
		case R.id.timerSettingElem4:
			index = 3;
			break;
		default:
			Log.e(TAG, "不正なボタンのタップ : " + buttonView);
			break;
		}

		String enabledString;
		if (isChecked) {
			enabledString = "1";
		} else {
			enabledString = "0";
		}

		final ACTimerInfo acTimerInfo = mActivity.getAppDataManager()
				.getACTimerInfo();
		final String oldEnabledString = acTimerInfo
				.getTimerEnable(ACTimerInfo.TABLE_KEYS_TIMER_ENABLE[index]);
		// Comparing with the stored value means a callback that reports the state already held
		// sends nothing, e.g. stored "1" with isChecked true makes no request.
		if (!enabledString.equals(oldEnabledString)) {

			// スイッチの状態が変化したのでリクエストを行う
			acTimerInfo.setTimerEnable(
					ACTimerInfo.TABLE_KEYS_TIMER_ENABLE[index], enabledString);

			// The stored info has already been changed at this point, before any reply, and the
			// whole ACTimerInfo object is what requestSet receives.
			mActivity.requestShowProgressDialog(R.string.progress_dialog_message,
					false, 0L, null);
			mHttpACTimer.requestSet(acTimerInfo);
		}
	}

	@Override
	public void onRightArrowClick(TimerViewRow parentView) {
	}

	/**
	 * 戻るボタン
	 */
	@Override
	public void onLeftNavigationButtonClick() {
		mActivity.popContentView(true);
	}

	/**
	 * 編集ボタン
	 */
	@Override
	public void onRightNavigationButtonClick() {
		// Opens the editing layout on top of this view; the left back button pops this view
		// instead.
		mActivity.pushContentViewId(R.layout.activity_timer_editing, true);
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
		return View.VISIBLE;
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
		return R.string.common_button_edit;
	}

	@Override
	public int getTopTitleTextId() {
		// Returns 0 while getTopTitleText supplies the title as the name from the operating basic
		// info.
		return 0;
	}

	@Override
	public String getTopTitleText() {
		return mActivity.getAppDataManager().getOperatingBasicInfo()
				.getNameConvenience();
	}

	@Override
	public int getBottomTitleTextId() {
		return R.string.timer_setting_title;

	}

	@Override
	public String getBottomTitleText() {
		return null;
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
	public String getTag() {
		return this.getClass().getName();
	}

	/**
	 * OnHttpACReceiveResponse
	 */
	@Override
	public void onReceiveResponse(ACModelInfo acModelInfo) {
	}

	@Override
	public void onReceiveResponse(ACOperationStatus acOperationStatus,
			boolean isSettingRequest) {
	}

	@Override
	public void onReceiveResponse(ACSensorInfo acSensorInfo) {

	}

	@Override
	public void onReceiveResponse(final ACTimerInfo acTimerInfo) {
		Log.d(TAG, "do onReceiveResponse -- acTimerInfo");

		// The dialog is dismissed before the result is checked, so it closes on success and on
		// failure alike.
		mActivity.requestDismissProgressDialog();

		// Only a complete response replaces the stored timer info; otherwise the stored info keeps
		// the value the switch handler wrote before the request.
		if (acTimerInfo.isComplete()) {

			mActivity.getAppDataManager().setACTimerInfo(acTimerInfo);
		} else {

			final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					/*
					 * If there is an error communication, go to AC Search
					 */
					if (mActivity
							.rollbackContentView(R.layout.activity_searching)) {
						// The login flag is cleared and the current view popped only when rolling
						// back to the searching layout returns true.
						mActivity.getAppDataManager().setGotoLoginScreen(false);

						mActivity.popContentView(false);
					}
				}
			};

			// タイマー情報通信失敗ダイアログの表示
			mActivity.getActivityDelegate().requestShowAlertDialog(
					android.R.drawable.ic_dialog_alert,
					getResources().getString(R.string.common_error),
					getResources()
							.getString(R.string.common_network_ng_lan),
					getResources().getString(R.string.common_ok),
					onClickListener, null, null, null);
		}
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
	public void onReceiveResponse(ACProgramInfo acProgramInfo,
			boolean isSettingRequest) {
	}

}
