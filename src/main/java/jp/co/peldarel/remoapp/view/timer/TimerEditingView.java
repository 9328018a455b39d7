/*
 * Shows the timer list in edit mode: a fixed add row on top plus one row per stored timer, each
 * with its switch hidden and a right arrow shown, and turns a tap into a request to open the
 * detail editor. initialize first lets the base class fill the rows, create the HTTP client and
 * refresh, then builds the row array again and applies the edit-mode styling on top. onClick and
 * onRightArrowClick both store the chosen timer index and an add/edit flag in the app data manager
 * before pushing the detail layout.
 */
package jp.co.peldarel.remoapp.view.timer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.data.ACTimerInfo;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.TimerViewRow;

public class TimerEditingView extends TimerSettingView implements View.OnClickListener {

	/**
	 * タイマーカード追加
	 */
	private TimerViewRow mTimerSettingAdd;

	/**
	 * コンストラクタ
	 */
	public TimerEditingView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 */
	public TimerEditingView(final Context context) {
		super(context);
	}

	@Override
	protected void initialize() {
		super.initialize();

		// The add row is kept apart from mTimerSettings, so it is not among the rows that are
		// hidden or shown by the timer count below.
		mTimerSettingAdd = (TimerViewRow) findViewById(R.id.timerSettingElem0);
		mTimerSettingAdd.initialize(this, mActivity.getAppDataManager());
		mTimerSettingAdd.setAddMode();
		mTimerSettingAdd.setOnClickListener(this);
		mTimerSettingAdd.setBackgroundResource(R.drawable.option_style1);

		mTimerSettings = new TimerViewRow[TIMER_NUM];
		mTimerSettings[0] = (TimerViewRow) findViewById(R.id.timerSettingElem1);
		mTimerSettings[1] = (TimerViewRow) findViewById(R.id.timerSettingElem2);
		mTimerSettings[2] = (TimerViewRow) findViewById(R.id.timerSettingElem3);
		mTimerSettings[3] = (TimerViewRow) findViewById(R.id.timerSettingElem4);
		int i;
		for (i = 0; i < mTimerSettings.length; i++) {
			mTimerSettings[i].initialize(this, mActivity.getAppDataManager());
			// INVISIBLE rather than GONE hides the switch but keeps its layout space in the row.
			mTimerSettings[i].setSwitchVisibility(View.INVISIBLE);
			mTimerSettings[i].setOnClickListener(this);
			mTimerSettings[i].setRightArrowImageVisibility(View.VISIBLE);
			mTimerSettings[i].setBackgroundResource(R.drawable.option_style1);
			// Every row is hidden first and only the first count rows are shown again; a count
			// above TIMER_NUM would index past the array.
			mTimerSettings[i].setVisibility(View.GONE);
		}
		final ACTimerInfo acTimerInfo = mActivity.getAppDataManager()
				.getACTimerInfo();
		final int count = acTimerInfo.getCountValue();
		for (i = 0; i < count; i++) {
			mTimerSettings[i].setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		super.finalize();
		mNavigationBar = null;
		for (int i = 0; i < mTimerSettings.length; i++) {
			mTimerSettings[i] = null;
		}
	}

	/**
	 * スイッチのタップ
	 */
	public void onTimerConfigSwitchChecked(CompoundButton buttonView,
			boolean isChecked) {
	}

	/**
	 * 右三角ボタンのタップ
	 */
	@Override
	public void onRightArrowClick(TimerViewRow parentView) {
		Log.d(TAG, "do onRightArrowClick");
		// Arrow taps pass the row itself to onClick, so they follow the same id-based add/edit
		// path as a tap on the row.
		onClick(parentView);
	}

	@Override
	public void onLeftNavigationButtonClick() {
	}

	/**
	 * 完了ボタン
	 */
	@Override
	public void onRightNavigationButtonClick() {
		// Finishes editing by popping back to the previous content view.
		mActivity.popContentView(true);
	}

	@Override
	public int getLeftButtonVisibility() {
		return View.GONE;

	}

	@Override
	public int getRightButtonVisibility() {
		return View.VISIBLE;

	}

	@Override
	public int getLeftButtonTextId() {
		return 0;
	}

	@Override
	public int getRightButtonTextId() {
		return R.string.common_button_complete;
	}

	@Override
	public int getBottomTitleTextId() {
		return R.string.timer_editing_title;
	}

	/**
	 * ボタンクリック
	 */
	@Override
	public void onClick(View v) {
		Log.d(TAG, "do onClick : " + v.toString());

		int addIndex = 0;
		boolean isAdd = false;

		final ACTimerInfo acTimerInfo = mActivity.getAppDataManager()
				.getACTimerInfo();
		final int count = acTimerInfo.getCountValue();

		switch (v.getId()) {
		case R.id.timerSettingElem0:
			// The add row proceeds only while fewer than four timers exist, and the new timer
			// takes the next free slot, e.g. count 2 gives addIndex 2; with four timers the tap
			// returns without navigating.
			if (count < 4) {
				addIndex = count;
				isAdd = true;
				Log.d(TAG, "--- timer add : " + addIndex);
			} else {
				return;
			}
			break;
		case R.id.timerSettingElem1:
			addIndex = 0;
			Log.d(TAG, "--- timer edit : " + addIndex);
			break;
		case R.id.timerSettingElem2:
			addIndex = 1;
			Log.d(TAG, "--- timer edit : " + addIndex);
			break;
		case R.id.timerSettingElem3:
			addIndex = 2;
			Log.d(TAG, "--- timer edit : " + addIndex);
			break;
		case R.id.timerSettingElem4:
			addIndex = 3;
			Log.d(TAG, "--- timer edit : " + addIndex);
			break;
		// An unexpected id leaves addIndex 0 and isAdd false, so execution continues as an edit of
		// the first timer.
		default:
			Log.e(TAG, "不正なViewのクリック");
			break;
		}
		// Both values are stored before the push, so they are already in place when the detail
		// layout is shown.
		mActivity.getAppDataManager().setEditingACTimerInfoIndex(addIndex);// [編集]か[追加]判定
		mActivity.getAppDataManager().setAcTimerAdd(isAdd);
		mActivity.pushContentViewId(R.layout.activity_timer_detail_editing,
				true);
	}

}
