/*
 * A LinearLayout panel that works in one of two layouts chosen by initialize. In the timer layout,
 * a toggle button asks the controller to open timer settings, and up to four timer rows are shown
 * for the enabled entries in an ACTimerInfo. In the program layout, up to four temperature rows
 * are filled from the cooling or heating schedule of an ACProgramInfo. Both refresh methods first
 * hide every row, then show only the rows that have data. The timer refresh also picks a layered
 * background that matches the number of visible rows. Temperature-row clicks are forwarded only to
 * a controller that implements ControllerProgram.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;
import jp.co.peldarel.remoapp.util.Log;

public class RemoteOperationTimerConfig extends LinearLayout 
	implements TimerViewRow.Controller, TemperatureViewRow.Controller, View.OnClickListener{
	public enum ProgramOperationMode {
		Cool,
		Heat
	}

	public interface Controller {
		public void onTimerSettingClick();
		public RemoAppDataManager.ConnectMethod getConnectMethod();
	}
	
	/**
	 * Controller variant that also receives temperature-row clicks in the program layout.
	 */
	public interface ControllerProgram extends Controller {
		public void onTemperatureClick(View view);
	}

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getName();

	/**
	 * Fixed row counts; the data's count must not exceed these, because the refresh loops index
	 * the row arrays directly.
	 */
	private static final int TIMER_NUM = 4;
	private static final int PROGRAM_NUM = 4;

	private Controller mController;
	
	private TimerViewRow[] mTimerViews;
	private TemperatureViewRow[] mTemperatureViews;	
	
	public RemoteOperationTimerConfig(Context context) {
		super(context);
	}

	public RemoteOperationTimerConfig(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Defaults to the timer layout, mode 1.
	 */
	public void initialize(Controller controller, RemoAppDataManager dataManager) {
		Log.d(TAG, "do initialize");
		initialize(controller, dataManager, 1);
	}

	/**
	 * Both modes store the controller. Only mode 1 builds mTimerViews. Only mode 2 builds
	 * mTemperatureViews. Each refresh method needs the matching mode, and setButtonEnabled and the
	 * button click need mode 1.
	 */
	public void initialize(Controller controller, RemoAppDataManager dataManager, int mode) {
		// Starts with the single-row background. The timer refresh replaces it once it knows how
		// many rows are visible.
		this.setBackgroundResource(R.drawable.bg_option_1);
		
		switch (mode) {
		//タイマー用レイアウト
		case 1:
			mController = (Controller)controller;
			OptionItemView mToggleButton = (OptionItemView) findViewById(R.id.timerRemoteOpConfigButton);
			mToggleButton.setBackgroundResource(R.drawable.option_style2);
			mToggleButton.setLeftText(R.string.remote_operation_timer_config_title01);
			mToggleButton.setRightImage(R.drawable.icon_arrow);
			mToggleButton.setOnClickListener(this);
			mTimerViews = new TimerViewRow[TIMER_NUM];
			mTimerViews[0] = (TimerViewRow) findViewById(R.id.timerRemoteOpTimer1);
			mTimerViews[1] = (TimerViewRow) findViewById(R.id.timerRemoteOpTimer2);
			mTimerViews[2] = (TimerViewRow) findViewById(R.id.timerRemoteOpTimer3);
			mTimerViews[3] = (TimerViewRow) findViewById(R.id.timerRemoteOpTimer4);
			for (int idx = 0; idx < mTimerViews.length; idx++) {
				// Each row reports back to this panel through TimerViewRow.Controller. Every row
				// starts hidden, with only the top day-of-week strip shown and no switch.
				mTimerViews[idx].initialize(this, dataManager);
				mTimerViews[idx].setDayOfWeekTopVisibility(View.VISIBLE);
				mTimerViews[idx].setDayOfWeekBottomVisibility(View.GONE);
				mTimerViews[idx].setSwitchVisibility(View.GONE);
				
				mTimerViews[idx].setVisibility(View.GONE);
				
				mTimerViews[idx].setOnTouchListener(null);
			}
			break;
		//プログラム用レイアウト	
		case 2:
			mController = controller;
			mTemperatureViews = new TemperatureViewRow[PROGRAM_NUM];
			mTemperatureViews[0] = (TemperatureViewRow) findViewById(R.id.temperature_prg_1);
			mTemperatureViews[1] = (TemperatureViewRow) findViewById(R.id.temperature_prg_2);
			mTemperatureViews[2] = (TemperatureViewRow) findViewById(R.id.temperature_prg_3);
			mTemperatureViews[3] = (TemperatureViewRow) findViewById(R.id.temperature_prg_4);
			for (int idx = 0; idx < mTemperatureViews.length; idx++) {
				mTemperatureViews[idx].initialize(this, dataManager);
				// Rows start hidden, without the right arrow, until the program refresh shows the
				// needed ones.
				mTemperatureViews[idx].setVisibility(View.GONE);
				mTemperatureViews[idx].setRightArrowImageVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs the timer layout, since mTimerViews is null otherwise. Only the first getCountValue
	 * entries are read, and that count must be at most TIMER_NUM. Disabled entries still get
	 * power, week and time set while staying hidden.
	 */
	public void refresh(ACTimerInfo acTimerInfo) {
		Log.d(TAG, "do refresh");
		int count;
		
		for (int idx = 0; idx < mTimerViews.length; idx++) {
			mTimerViews[idx].setVisibility(View.GONE);
		}
		
		count = acTimerInfo.getCountValue();
		int enableCount = 0;
		for (int idx = 0; idx < count; idx++) {
			String myEnable = acTimerInfo.getTimerEnable(ACTimerInfo.TABLE_KEYS_TIMER_ENABLE[idx]);
			// Only the exact string "1" counts as enabled; null or any other value hides the row.
			boolean isEnable = "1".equals(myEnable);
			if (isEnable) {
				mTimerViews[idx].setVisibility(VISIBLE);
				enableCount++;
			} else {
				mTimerViews[idx].setVisibility(View.GONE);
			}
			
			mTimerViews[idx].setRightArrowImageVisibility(View.GONE);
			String myPow = acTimerInfo.getTimerPow(ACTimerInfo.TABLE_KEYS_TIMER_POW[idx]);
			mTimerViews[idx].setPow(myPow);
			byte myWeek = acTimerInfo.getTimerWeekValue(ACTimerInfo.TABLE_KEYS_TIMER_WEEK[idx]);
			mTimerViews[idx].setDayOfWeekValue(myWeek);
			try {
				// When the stored time is not valid, the row keeps its previous time text, and
				// only a warning is logged.
				String time = ACTimerInfo.convertTimeShortToString(acTimerInfo.getTimerTimeValue(ACTimerInfo.TABLE_KEYS_TIMER_TIME[idx]));
				mTimerViews[idx].setTime(time);
			} catch (IllegalArgumentException e) {
				// 引数がtime形式以外の場合は表示しない
				Log.w(TAG, "Illegal argument exception");
			}
		}

		// The background has one layer for the button plus one per enabled row, for example 2
		// enabled rows give bg_option_3layer. Zero enabled rows fall to bg_option_1.
		switch (enableCount) {
		case 1:
			this.setBackgroundResource(R.drawable.bg_option_2layer);
			break;
		case 2:
			this.setBackgroundResource(R.drawable.bg_option_3layer);
			break;
		case 3:
			this.setBackgroundResource(R.drawable.bg_option_4layer);
			break;
		case 4:
			this.setBackgroundResource(R.drawable.bg_option_5layer);
			break;
		default:
			this.setBackgroundResource(R.drawable.bg_option_1);
			break;
		}

	}
	
	/**
	 * Has no effect under the polling connection method; otherwise it enables or disables the
	 * timer settings button. Needs a non-null controller, so initialize must run first.
	 */
	public void setButtonEnabled(boolean isEnable) {
		if (!mController.getConnectMethod().equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING)){
			findViewById(R.id.timerRemoteOpConfigButton).setEnabled(isEnable);
		}
	}

	/**
	 * Needs the program layout. Cool reads getCCNT and Heat reads getWCNT, and a null mode gives
	 * size 0, with all rows hidden and 0 returned. The size must not exceed PROGRAM_NUM.
	 */
	public int refresh(ACProgramInfo acProgramInfo, ProgramOperationMode mode) {
		Log.d(TAG, "do refresh");
		int size;
		
		for (int idx = 0; idx < mTemperatureViews.length; idx++) {
			mTemperatureViews[idx].setVisibility(View.GONE);
		}
		
		size = 0;
		if (mode == ProgramOperationMode.Cool) {
			size = acProgramInfo.getCCNT();
		} else if (mode == ProgramOperationMode.Heat){
			size = acProgramInfo.getWCNT();
		}
		
		for (int idx = 0; idx < size; idx++) {
			mTemperatureViews[idx].setVisibility(View.VISIBLE);
			String myTime = "";
			String myTemp = "";
			
			if (mode == ProgramOperationMode.Cool) {
				// The getters are 1-based, so row idx 0 reads entry 1. The time string must parse
				// as a short, or Short.valueOf throws NumberFormatException, which this method
				// does not catch.
				myTime = ACProgramInfo.convertTimeShortToString(Short.valueOf(acProgramInfo.getCT(idx+1)));
				myTemp = acProgramInfo.getCC(idx+1);
			} else if (mode == ProgramOperationMode.Heat){
				myTime = ACProgramInfo.convertTimeShortToString(Short.valueOf(acProgramInfo.getWT(idx+1)));
				myTemp = acProgramInfo.getWC(idx+1);
			}
			mTemperatureViews[idx].setTime(myTime);
			// The unit string from resources is appended to the raw temperature value, for example
			// "26" plus the unit label.
			mTemperatureViews[idx].setTemp(myTemp + getResources().getString(R.string.remote_operation_label_temperature));
		}
		return size;
		
	}
	
	/**
	 * Applies to all four rows, regardless of how many the last program refresh filled.
	 */
	public void setVisibilityRows(int visibility) {
		for (int idx = 0; idx < mTemperatureViews.length; idx++) {
			mTemperatureViews[idx].setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View view) {
		Log.d(TAG, "do onClick");

		switch (view.getId()) {
		case R.id.timerRemoteOpConfigButton:
			// タイマー設定ボタン押下
			this.mController.onTimerSettingClick();
			break;
		default:
			Log.e(this.getClass().toString(), "不正なボタンのクリック");
			break;
		}
	}

	@Override
	public void onRightArrowClick(TimerViewRow parentView) {
	}

	/**
	 * Switches are hidden in the timer layout, and this callback only logs.
	 */
	@Override
	public void onTimerConfigSwitchChecked(TimerViewRow parentView, CompoundButton buttonView, boolean isChecked) {
		Log.d(TAG, "do onTimerConfigSwitchChecked");
		
	}

	/**
	 * A controller that is not a ControllerProgram silently drops the click.
	 */
	@Override
	public void onTemperatureClick(View view) {
		if (mController instanceof ControllerProgram) {
			((ControllerProgram)mController).onTemperatureClick(view);
		}
		
	}


}
