/*
 * Runs the screen that adds or edits one air-conditioner timer entry: its time, its power on/off
 * and the weekdays it repeats on. initialize takes the shared ACTimerInfo and the editing index
 * from the app data manager, fills the widgets through refresh, then copies what is shown into
 * three pending strings (time, power, repeat). The time picker, the power RadioGroup and the
 * repeat dialog rewrite those strings and the shown text; the right navigation button writes them
 * into the indexed timer slot and sends the whole info through HttpACTimer, while the delete
 * dialog removes the slot and sends instead. onReceiveResponse(ACTimerInfo) ends both paths by
 * storing the info and leaving the screen, or by showing a network error. Repeat days form a 7-bit
 * mask, from Sunday at 0x40 down to Saturday at 0x01.
 */
package jp.co.peldarel.remoapp.view.timer;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import cn.co.peldarel.remoapp.R;

import java.util.Calendar;

import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;
import jp.co.peldarel.remoapp.net.OnHttpACReceiveResponse;
import jp.co.peldarel.remoapp.net.http.ac.HttpACTimer;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.TimeUtil;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.MyAlertDialog;
import jp.co.peldarel.remoapp.widget.MyTimePickerDialog;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.OptionItemView;

/**
 * Timer Edithing表示用の画面
 */
public class TimerDetailEditingView extends MyLinearLayout implements
		NavigationBar.Controller,
		View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnClickListener,
		TimePickerDialog.OnTimeSetListener,
		OnHttpACReceiveResponse {
	/** 週の数 */
	private static final int NUM_WEEKS = 7;
	/** 編集中のタイマー設定 */
	private ACTimerInfo mAcTimerInfo;
	/** 編集中のタイマーの位置 */
	private int mEditingIndex;
	/** [時刻]ボタン */
	private OptionItemView mCustomButtonTime;
	/** 電源RadioGroup */
	private RadioGroup mSwitch;
	/** [繰り返し]ボタン */
	private OptionItemView mCustomButtonRepeat;
	/** [削除]ボタン */
	private Button mButtonDelete;
	/** 繰り返し選択肢 */
	private MyAlertDialog mRepeatDialog;
	/** 設定する時刻の文字列 */
	private String mTimeForSetting;
	/** 設定する電源の文字列 */
	private String mPowForSetting;
	/** 設定する繰り返し曜日の文字列 */
	private String mRepeatForSetting;
	/** タイマーダイアログ */
	private MyTimePickerDialog mTimeDialog;
	/** AC Timer通信担当 */
	private HttpACTimer mHttpACTimer;
	/** ダイアログで選択した時(未選択時は-1) */
	private int mHourOfDay;
	/** ダイアログで選択した分(未選択時は-1) */
	private int mMinute;
	
	/**
	 * Uses the fully qualified class name as the tag.
	 */
	public String getTag() {
		return this.getClass().getName();
	}
	
	public TimerDetailEditingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TimerDetailEditingView(Context context) {
		super(context);
	}
	protected void initialize() {
		super.initialize();
		
		// 編集画面を更新する
		mAcTimerInfo = mActivity.getAppDataManager().getACTimerInfo();
		// Every read and write of the timer table goes through this index into the
		// TABLE_KEYS_TIMER_* arrays.
		mEditingIndex = mActivity.getAppDataManager().getsetEditingACTimerInfoIndex();
		mCustomButtonTime = (OptionItemView)findViewById(R.id.buttonTimerDetailEditingTime);
		mCustomButtonTime.setBackgroundResource(R.drawable.option_style1);
		mCustomButtonTime.setLeftText(R.string.timer_editing_set_time);
		mCustomButtonTime.setRightImage(R.drawable.icon_arrow); 
        mCustomButtonTime.setOnClickListener(this);
		mSwitch = (RadioGroup) findViewById(R.id.switchRemoteOpGroup);
        mSwitch.setOnCheckedChangeListener(this);        
		mCustomButtonRepeat = (OptionItemView)findViewById(R.id.buttonTimerDetailEditingRepeat);
		mCustomButtonRepeat.setBackgroundResource(R.drawable.option_style1);
		mCustomButtonRepeat.setLeftText(R.string.timer_editing_set_repeat);
		mCustomButtonRepeat.setRightImage(R.drawable.icon_arrow); 
        mCustomButtonRepeat.setOnClickListener(this);
        mButtonDelete = (Button)findViewById(R.id.buttonTimerDetailEditingDelete);
        
	    // Looks up the same view as mButtonDelete again to attach the shared click handler, which
	    // dispatches on the view id.
	    findViewById(R.id.buttonTimerDetailEditingDelete).setOnClickListener(this);
	    // 通信担当を準備する
		mHttpACTimer = new HttpACTimer(getResources(),
				mActivity.getAppDataManager(), mActivity.getActivityDelegate());
	    // Routes HTTP results to the onReceiveResponse overloads below; finalize unregisters them.
	    mHttpACTimer.registerOnHttpACReceiveResponse(this);
	    
	    // -1 means no time has been picked in the dialog yet, so showEditTimeDialog falls back to
	    // the clock or to the shown text.
	    mHourOfDay = -1;
	    mMinute = -1;
		
	    // 情報を更新する
		refresh();
		
		// 前回の設定値を保存する
		saveSettingValue();
	}
	
	/**
	 * 表示のrefresh
	 */
	private void refresh() {
		// Addのときは「時刻」を現在時刻にする
		if (mActivity.getAppDataManager().isAcTimerAdd()) {
			// Add mode has no stored entry to show, so defaults are shown instead.
			doRefreshAddMode();
		} else {
			doRefreshEditMode();
		}
	}
	
	/**
	 * Shows the current time, power off and the no-repeat label (mask 0), and hides Delete because
	 * there is no saved entry to remove.
	 */
	private void doRefreshAddMode () {
    	// 時刻：表示時の現在時刻
		mCustomButtonTime.setRightText(TimeUtil.getZeroFormattedTimer(TimeUtil.getCurrentTime()));
		
        // 電源：オフ
        mSwitch.check(R.id.switchRemoteOpOff);
		
    	// 繰り返し：繰り返しなし
        mCustomButtonRepeat.setRightText(getRepeatString((byte) 0));
        // 「削除」を非表示にする
        findViewById(R.id.buttonTimerDetailEditingDelete).setVisibility(View.GONE);
	}
	private void doRefreshEditMode () {
		// 時刻を更新する
		try {
			 // The stored time is a short that is converted to text and then zero-formatted; if
			 // the conversion throws, only a warning is logged and the time text keeps whatever it
			 // held before, which saveSettingValue later parses.
			 String strtime = ACTimerInfo.convertTimeShortToString(mAcTimerInfo.getTimerTimeValue(ACTimerInfo.TABLE_KEYS_TIMER_TIME[mEditingIndex]));
			 mCustomButtonTime.setRightText(TimeUtil.getZeroFormattedTimer(strtime));
		} catch (IllegalArgumentException e) {
		    Log.w(TAG, "Illegal argument exception");		
		}		
		// 電源を更新する
		int resourceId;	 
		// Only the string "1" counts as on; any other stored value shows as off. Because the
		// checked-change listener is already registered, check() also runs onCheckedChanged
		// whenever the selection changes.
		if (mAcTimerInfo.getTimerPow(ACTimerInfo.TABLE_KEYS_TIMER_POW[mEditingIndex])
				.equals("1")) {
			resourceId = R.id.switchRemoteOpOn;
			findViewById(R.id.switchRemoteOpOn).setBackgroundResource(R.drawable.btn_aircon_run_on);
		} else {
			resourceId = R.id.switchRemoteOpOff;
			findViewById(R.id.switchRemoteOpOn).setBackgroundResource(R.drawable.aircon_run_off);
		}
		mSwitch.check(resourceId);
		 
		// 繰り返しの文字列を更新する
		byte bt = mAcTimerInfo.getTimerWeekValue(ACTimerInfo.TABLE_KEYS_TIMER_WEEK[mEditingIndex]);
		mCustomButtonRepeat.setRightText(getRepeatString(bt));		 
	
		// 「削除」を表示にする
		findViewById(R.id.buttonTimerDetailEditingDelete).setVisibility(View.VISIBLE);
	}
	
    /**
    *  設定値保持<br>
    */    
	private void saveSettingValue() {
		// 時刻を設定する
		mTimeForSetting = Short.toString(ACTimerInfo.convertTimeStringToShort(mCustomButtonTime.getRightText()));		 
		// 電源を設定する
		if (mSwitch.getCheckedRadioButtonId() == R.id.switchRemoteOpOn) {
			 mPowForSetting =  "1";
		} else {
			mPowForSetting =  "0";
		}
		// 繰り返しの設定値を更新する
		mRepeatForSetting = Integer.toString(getRepeatValue(mCustomButtonRepeat.getRightText()),2);
		int value = Integer.parseInt(mRepeatForSetting);
		mRepeatForSetting = String.format("%07d", value);
		
		
	}
	
	/**
	 * Called by the garbage collector, not by the screen flow; it detaches the HTTP listener,
	 * closes any dialog still open and drops the widget references.
	 */
	protected void finalize() {
		Log.d (TAG, "do finalize");
	    mHttpACTimer.unregisterOnReceiveResponse();
	    if (mRepeatDialog != null) {
	    	mRepeatDialog.dismiss();
	    }
	    if (mTimeDialog != null) {
	    	mTimeDialog.dismiss();
	    }
		this.mNavigationBar = null;
		this.mCustomButtonTime = null;
		this.mSwitch = null;
		this.mCustomButtonRepeat = null;
		this.mButtonDelete = null;
	}
	/**
	 * Turns a repeat mask into the label shown on the Repeat button; getRepeatValue(String) parses
	 * this label back, so both methods must agree on the labels.
	 */
	private String getRepeatString(byte repeat) {
		String result;
		// 繰り返しなしの場合
		if (repeat == 0) {
			// Mask 0 gives the no-repeat label and a mask with all seven low bits set gives the
			// every-day label; any other mask lists the day names one by one.
			result = getContext().getResources().getString(
					R.string.remote_operation_timer_config_week_norepeat);
		} else if ((repeat & 0x7f)
				== 0x7f) {
			// 毎日繰り返す場合
			result = getContext().getResources().getString(
					R.string.remote_operation_timer_config_week_every);
		} else {
			// 曜日の指定を行う場合
			String[] results =
				new String[NUM_WEEKS];
			// Sunday is the highest bit (0x40) and Saturday the lowest (0x01); slots for unset
			// days stay null and are skipped when joining.
			if ((repeat & 0x40)
					== 0x40) {
				results[0] = getContext().getResources().getString(R.string.remote_operation_timer_config_week_sun);
			}
			if ((repeat & 0x20)
					== 0x20) {
				results[1] = getContext().getResources().getString(R.string.remote_operation_timer_config_week_mon);
			}
			if ((repeat & 0x10)
					== 0x10) {
				results[2] = getContext().getResources().getString(R.string.remote_operation_timer_config_week_tue);
			}
			if ((repeat & 0x08)
					== 0x08) {
				results[3] = getContext().getResources().getString(R.string.remote_operation_timer_config_week_wed);
			}
			if ((repeat & 0x04)
					== 0x04) {
				results[4] = getContext().getResources().getString(R.string.remote_operation_timer_config_week_thu);
			}
			if ((repeat & 0x02)
					== 0x02) {
				results[5] = getContext().getResources().getString(R.string.remote_operation_timer_config_week_fri);
			}
			if ((repeat & 0x01)
					== 0x01) {
				results[6] = getContext().getResources().getString(R.string.remote_operation_timer_config_week_sat);
			}
			StringBuilder builder = new StringBuilder();
			// A space follows every non-empty name except one in the Saturday slot, so mask 0x22
			// yields the Monday label, a space, the Friday label and a space.
			for (int i = 0; i < results.length; i++) {
				if (results[i] != null) {
					builder.append(results[i]);
					// 最後の文字列でない場合にはspaceを追加する
					if (!results[i].equals("") && (i < results.length - 1)) {
						builder.append(" ");
					}
				}
			}
			result = builder.toString();
		}
		
		return result;
	}
	
	/**
	 * 繰り返し文字列から設定値(1byte)への変換処理を行う
	 * @param strWeek 曜日の選択肢文字列
	 * @return 繰り返し設定値(1byte)の値
	 */
	private byte getRepeatValue(String strWeek) {
		// Rebuilds the mask by substring matching on the shown label, checking the no-repeat label
		// first, then every-day, then each weekday label in turn.
		Log.d (TAG, "do getRepeatValue : day of week = " + strWeek);
		
		byte result = 0;
		
		// 繰り返しなしの場合
	    if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_norepeat))) {
			result = 0;
	    } else if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_every))) {
	    	// 毎日の場合
			result = 127;
	    } else {
			// 曜日繰り返しの設定
		    if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_sun))) {
		    	// Weekday labels found add their bits, at most 64+32+…+1 = 127, which fits in a
		    	// byte; text holding the Monday and Friday labels gives 32+2 = 34.
		    	result += 64;
		    }
		    if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_mon))) {
		    	result += 32;
		    }
		    if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_tue))) {
		    	result += 16;
		    }
		    if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_wed))) {
		    	result += 8;
		    }
		    if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_thu))) {
		    	result += 4;
		    }
		    if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_fri))) {
		    	result += 2;
		    }
		    if (strWeek.contains(getContext().getResources().getString(R.string.remote_operation_timer_config_week_sat))) {
		    	result += 1;
		    }
	    }
	    
	    return result;
	}
	
	/**
	 * リスト選択状態から繰り返し設定値への変換処理を行う
	 * @param sp リスト選択状態のBoolean配列形式
	 * @return 繰り返し設定値(1byte)の値
	 */
	private byte getRepeatValue(SparseBooleanArray sp) {

		// Position i of the list in R.array.timer_repeat maps to weekArray[i], so position 0 is
		// Sunday (64) and position 6 is Saturday (1); the loop runs over the array's length, which
		// weekArray matches only while the array holds at most seven items.
		String[] itemsString = getContext().getResources().getStringArray(R.array.timer_repeat);
		byte[] weekArray = {
				64,
				32,
				16,
				8,
				4,
				2,
				1,
		};
		byte result = 0;
		
		// With no selection information the result is 0, the no-repeat mask.
		if (sp == null || sp.size() == 0) {
			return result;
		}
		
		// 選択された曜日のビットを加算する
		for (int i = 0; i<itemsString.length; i++) {
			// Positions missing from the sparse array count as unchecked; checking positions 1 and
			// 5 gives 32+2 = 34.
			if (sp.get(i, false) == true) {
				result = (byte) (result + weekArray[i]);
			}
		}
		
		return result;
	}
	
	/**
	 * 繰り返し選択肢を表示するダイアログを作成するする
	 * @return 繰り返し選択肢ダイアログ
	 */
	private MyAlertDialog showEditRepeatDialog() {
		
		Log.d (TAG, "do createEditRepeatDialog");
		
		String[] itemsString = getContext().getResources().getStringArray(R.array.timer_repeat);
		
		// 選択肢初期選択値の設定を行う
		byte repeatOldValue = (byte) Integer.parseInt(mRepeatForSetting,2);
		boolean[] itemsCheck = areCheckedDayOfWeek(repeatOldValue);
		
		MyAlertDialog alertDialogBuilder = new MyAlertDialog(getContext());
		alertDialogBuilder.setTitle(getResources().getString(R.string.remote_operation_timer_top_04));
		// The dialog can't be cancelled, so it closes only through its buttons, whose clicks reach
		// onClick(DialogInterface, int) and are matched against mRepeatDialog.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setMultiChoiceItems(itemsString, itemsCheck, this);
		alertDialogBuilder.setPositiveButton(R.string.common_set, this);
		alertDialogBuilder.setNegativeButton(R.string.common_cancel, this);
		
		alertDialogBuilder.show();
		
		return alertDialogBuilder;
	}    

	/**
	* 表示文字列用のboolean配列形式への変換処理を行う
	 * @param result 繰り返し設定値(1byte)の値
	 * @return boolean配列形式繰り返し選択肢
	 */
	private boolean[] areCheckedDayOfWeek(byte result) {

		// Builds one flag per list item from a mask, using the same bit order as
		// getRepeatValue(SparseBooleanArray).
		String[] itemsString = getContext().getResources().getStringArray(R.array.timer_repeat);
		boolean[] areChecked = new boolean[itemsString.length];
		// 全ての曜日をOFFに設定しておく
		for (int i = 0; i < areChecked.length; i++) {
			areChecked[i] = false;
		}
		// 全選択の場合は、全ての選択肢をONに設定する
		if (result == 127) {
			for (int i = 0; i < areChecked.length; i++) {
				areChecked[i] = true;
			}
			return areChecked;
		}
		byte[] week = {
				64,
				32,
				16,
				8,
				4,
				2,
				1,
		};
		// 個別曜日の選択の場合には、各選択肢設定を行う
		for (int i = 0; i < areChecked.length; i++) {
			if ((result & week[i]) == week[i]) {
				areChecked[i] = true;
			}
		}
		
		return areChecked;
	}
	
	/**
	 * タイマーダイアログ
     * @param fmtTime 時間文字列
	 */
	private MyTimePickerDialog showEditTimeDialog(String fmtTime) {
		Log.d (TAG, "do showEditTimeDialog");

		int hour;
		int minute;

		// The starting time is, in order of priority: the last time picked in this screen, the
		// current clock time in add mode, or the "HH:MM" text shown on the Time button.
		if (mHourOfDay != -1 && mMinute != -1) {
			hour = mHourOfDay;
			minute = mMinute;
		} else if (mActivity.getAppDataManager().isAcTimerAdd()) {
			hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			minute = Calendar.getInstance().get(Calendar.MINUTE);
		} else {
			// Expects the shown text to contain a colon with numeric hour and minute parts on both
			// sides; otherwise split or parseInt throws.
			String[] timeParts = fmtTime.split(":");
			hour = Integer.parseInt(timeParts[0]);
			minute = Integer.parseInt(timeParts[1]);
		}

		MyTimePickerDialog timer = new MyTimePickerDialog(getContext(), this, hour, minute, true);
		timer.setCancelable(false);
		timer.setTitle(getResources().getString(R.string.remote_operation_timer_top_03));
		timer.show();
		
		return timer;
	}
	
	/**
	 * 「削除」ダイアログを表示する
	 */
	private void showDeleteDialog() {
	    // The entry is deleted only once OK is pressed; Cancel has no listener and just closes the
	    // dialog.
	    MyAlertDialog dialogDelete =
				new MyAlertDialog(getContext());
		dialogDelete.setCancelable(false);
		dialogDelete.setTitle(R.string.timer_editing_delete_title);
		dialogDelete.setIcon(android.R.drawable.ic_dialog_alert);
		dialogDelete.setMessage(R.string.timer_editing_delete_message);
		dialogDelete.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
						// タイマーを削除します
						mActivity.requestShowProgressDialog(R.string.progress_dialog_message,
								false, 0L, null);
						// Removes the indexed entry from the shared info and sends the whole info;
						// the progress dialog shown here is dismissed in
						// onReceiveResponse(ACTimerInfo).
						mAcTimerInfo.deleteTimer(mEditingIndex);
						
						// HTTPで送信します
						mHttpACTimer.requestSet(mAcTimerInfo);
					}
		});
		dialogDelete.setNegativeButton(R.string.common_cancel, null);
		
		dialogDelete.show();
	}
	
	//-----------------------
	// interfaceの実装
	//-----------------------
	
	@Override
	public void onClick(View view) {
		
		// The dialogs are kept in fields so that dialog callbacks can tell them apart and finalize
		// can dismiss them.
		switch (view.getId()) {
		case R.id.buttonTimerDetailEditingTime:
			// タイマーを表示します
	   		mTimeDialog =
	   			showEditTimeDialog(mCustomButtonTime.getRightText());
			break;
		case R.id.buttonTimerDetailEditingRepeat:
	   		mRepeatDialog =
	   			showEditRepeatDialog();
			break;
		case R.id.buttonTimerDetailEditingDelete:
			// 「削除」ダイアログを表示する
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Updates the pending power string at once and swaps the On button background to match;
		// nothing is sent until the right navigation button is pressed.
		if (group.getId() == R.id.switchRemoteOpGroup) {
			String data;
			if (checkedId == R.id.switchRemoteOpOn) {
				findViewById(R.id.switchRemoteOpOn).setBackgroundResource(R.drawable.btn_aircon_run_on);
				data = "1";
			} else {
				findViewById(R.id.switchRemoteOpOn).setBackgroundResource(R.drawable.aircon_run_off);
				data = "0";
			}
			mPowForSetting = data;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Button clicks from the time dialog are ignored on purpose: its value arrives through
		// onTimeSet.
		if (dialog == mRepeatDialog) {
			onRepeatDialogButtonClick(which);
		} else if (dialog == mTimeDialog) {
		} else {
			Log.e(TAG, "Illegal DialogInterface : " + dialog.toString());
			return;
		}
	}

	@Override
	public void onRightNavigationButtonClick() {

		// In add mode the stored timer count, kept as a string, is raised by one before the new
		// entry is filled in.
		if (mActivity.getAppDataManager().isAcTimerAdd()) {
				// 追加の場合はタイマー数を増やす
			    int count = mAcTimerInfo.getCountValue();
			    count++;
			    mAcTimerInfo.setCount(String.valueOf(count));
		}
		// Marks the slot enabled and copies in the three pending strings, which hold either the
		// snapshot from initialize or the later edits.
		mAcTimerInfo.setTimerEnable(ACTimerInfo.TABLE_KEYS_TIMER_ENABLE[mEditingIndex],
				"1");
		// 電源情報を設定する
		mAcTimerInfo.setTimerPow(ACTimerInfo.TABLE_KEYS_TIMER_POW[mEditingIndex],
				mPowForSetting);

		// 時間を設定する
		mAcTimerInfo.setTimerTime(ACTimerInfo.TABLE_KEYS_TIMER_TIME[mEditingIndex],
				mTimeForSetting);
		// 繰り返し設定を行う
		mAcTimerInfo.setTimerWeek(ACTimerInfo.TABLE_KEYS_TIMER_WEEK[mEditingIndex],
				mRepeatForSetting);
		

	    // The progress dialog stays up until onReceiveResponse(ACTimerInfo) dismisses it.
	    mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0L, null);
		mHttpACTimer.requestSet(mAcTimerInfo);
	}

	@Override
	public void onLeftNavigationButtonClick() {
		// Leaves without sending; edits never reached ACTimerInfo because they live only in the
		// pending strings.
		mActivity.popContentView(true);
	}
	
	private void onRepeatDialogButtonClick(int which) {
		
		Log.d (TAG, "do onRepeatDialogButtonClick : which = " + which);
		
		// Only Set applies the choice; the other buttons leave both mRepeatForSetting and the
		// shown label unchanged.
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			break;
		case DialogInterface.BUTTON_POSITIVE:
	    	SparseBooleanArray sp = mRepeatDialog.getListView().getCheckedItemPositions();
			byte resultValue = getRepeatValue(sp);
			// Same binary-to-padded-decimal step as in saveSettingValue: 34 → "100010" →
			// "0100010".
			mRepeatForSetting = String.format("%1$07d", Integer.valueOf(Integer.toString(resultValue, 2)));
	    	String resultText = getRepeatString(resultValue);
	    	mCustomButtonRepeat.setRightText(resultText);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		Log.d (TAG, "do onClick : " + dialog.toString() +
				", which = " + which + ", isChecked = " + isChecked);

		// Item taps are only logged; the checked set is read from the list view when Set is
		// pressed.
		if (mRepeatDialog == dialog) {
		} else {
		}

	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// 時刻を選択ダイアログを設定す
		mHourOfDay = hourOfDay;
		mMinute = minute;
		// Stores the time as minutes since midnight: 07:30 → 7*60+30 = 450 → "450"; the largest
		// value, 1439, fits in a short.
		int time = hourOfDay * 60 + minute;
		String strTime = Short.toString((short) time);
		mTimeForSetting= strTime;
		mCustomButtonTime.setRightText(TimeUtil.getZeroFormattedTimer(ACTimerInfo.convertTimeShortToString((short) time)));

	}

	/**
	 * This view sends only timer requests, so the other response types are ignored.
	 */
	@Override
	public void onReceiveResponse(ACModelInfo acModelInfo) {
		// 処理を行わない
	}

	@Override
	public void onReceiveResponse(ACOperationStatus acOperationStatus,
			boolean isSetRequest) {
		// 処理を行わない
	}

	@Override
	public void onReceiveResponse(ACProgramInfo acProgramInfo,
			boolean isSetRequest) {
		// 処理を行わない
	}

	@Override
	public void onReceiveResponse(ACSensorInfo acSensorInfo) {
		// 処理を行わない
	}

	@Override
	public void onReceiveResponse(ACTimerInfo acTimerInfo) {
		Log.d (TAG, "do onReceiveResponse -- acTimerInfo");
		// Dismisses the progress dialog shown by Set or Delete before the result is handled.
		mActivity.requestDismissProgressDialog();

		// On success the returned info replaces the shared copy and the screen closes.
		if (acTimerInfo.isComplete()) {
			mActivity.getAppDataManager().setACTimerInfo(acTimerInfo);
			mActivity.popContentView(true);
		} else {
	        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	                // Rollbackに成功した場合のみ画面遷移を行う
	                if (mActivity.rollbackContentView(R.layout.activity_searching)) {
	                    mActivity.getAppDataManager().setGotoLoginScreen(false);
	                    mActivity.popContentView(false);
	                }
				}
			};
			mActivity.getActivityDelegate().requestShowAlertDialog(
					android.R.drawable.ic_dialog_alert,
					getResources().getString(R.string.common_error),
					getResources().getString(R.string.common_network_ng_lan),
					getResources().getString(R.string.common_ok),
					listener, null, null, null);
		}
	}
	@Override
	public String getTopTitleText() {
		// The top title is the convenience name of the device being operated.
		String nameConv = mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
		return nameConv;
	}

    /**
     * The navigation bar shows text buttons (Cancel on the left, Set on the right) and hides the
     * image buttons.
     */
    @Override
	public int getLeftButtonVisibility() {
		return View.VISIBLE;
	}
    @Override
	public int getRightButtonVisibility() {
		return View.VISIBLE;
	}
	@Override
	public int getLeftImageButtonVisibility() {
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
	public int getNavigationBarVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonTextId() {
		return R.string.common_half_cancel;
	}

	@Override
	public int getLeftButtonImageId() { return 0; }

	@Override
	public int getRightButtonTextId() {
		return R.string.common_set;
	}

	@Override
	public int getRightButtonImageId() { return 0; }

	@Override
	public int getTopTitleTextId() {
		return 0;
	}

	@Override
	public int getBottomTitleTextId() {
		return R.string.timer_editing_title;
	}

	@Override
	public String getBottomTitleText() {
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

	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	/**
	 * Returning false leaves touch events unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


}
