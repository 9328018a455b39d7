/*
 * Shows up to five rows for the AC temperature program of the current operating mode. Mode "3"
 * reads the CCNT/CC/CT values and mode "4" the WCNT/WC/WT values; any other mode leaves the rows
 * as the layout defines them. initialize() gathers the five rows and calls refresh(), which turns
 * row 0 into an add row and shows one further row per registered entry. Tapping a row stores its
 * index in the app data manager and pushes the editing layout. The navigation bar's right button
 * pops this view.
 */
package jp.co.peldarel.remoapp.view.temperature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.NavigationBar;
import jp.co.peldarel.remoapp.widget.TemperatureViewRow;

public class TemperatureSettingView extends MyLinearLayout implements NavigationBar.Controller,
		View.OnClickListener, TemperatureViewRow.Controller{

	/**
	 * Rows in layout order: index 0 is the add row, and index i (1 to 4) shows program entry i.
	 */
	protected TemperatureViewRow[] mTemperatureSettings;
	/**
	 * Upper limit on registered entries; once the count reaches it, the add row is greyed out and
	 * taps on it do nothing.
	 */
	public static final int TIMER_NUM = 4;
	
	public TemperatureSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TemperatureSettingView(Context context) {
		super(context);
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		// Five slots: one add row plus TIMER_NUM entry rows.
		mTemperatureSettings = new TemperatureViewRow[5];
		mTemperatureSettings[0] = (TemperatureViewRow) findViewById(R.id.temperatureSettingElem0);
		mTemperatureSettings[1] = (TemperatureViewRow) findViewById(R.id.temperatureSettingElem1);
		mTemperatureSettings[2] = (TemperatureViewRow) findViewById(R.id.temperatureSettingElem2);
		mTemperatureSettings[3] = (TemperatureViewRow) findViewById(R.id.temperatureSettingElem3);
		mTemperatureSettings[4] = (TemperatureViewRow) findViewById(R.id.temperatureSettingElem4);
		refresh();
	}
	
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");
		mNavigationBar = null;
		for (int i = 0; i < mTemperatureSettings.length; i++) {
			mTemperatureSettings[i] = null;
		}
	}
	
	/**
	 * Picks the entry count from the mode, then rebuilds every row. For example, mode "3" with
	 * CCNT 2 leaves row 0 visible and not greyed, shows rows 1 and 2 with entries 1 and 2, and
	 * hides rows 3 and 4.
	 */
	private void refresh() {
		ACProgramInfo info = mActivity.getAppDataManager().getACProgramInfo();
		String mode = mActivity.getAppDataManager().getACOperationStatus().getMode();
		int cnt = 0;
		if(mode.equals("3")){
			cnt = info.getCCNT();
		}else if(mode.equals("4")){
			cnt =info.getWCNT();
		} else {			
			// For an unmatched mode this returns before any row is initialized, so no row gets
			// this view as its listener or controller.
			return;
		}
		//先頭行には追加用のボタンを表示する。
		mTemperatureSettings[0].initialize(this, mActivity.getAppDataManager());
		mTemperatureSettings[0].setVisibility(View.VISIBLE);
		mTemperatureSettings[0].setAddVisible(View.VISIBLE);
		mTemperatureSettings[0].setRightArrowImageVisibility(View.VISIBLE);
		mTemperatureSettings[0].setOnClickListener(this);
		
		//登録数が上限に達していたらグレーアウトする
		if(cnt>=TIMER_NUM){
			mTemperatureSettings[0].setGlayOut(true);
		}else{
			mTemperatureSettings[0].setGlayOut(false);
		}
		
		//先頭行以外を全て非表示にする
		for (int i = 1; i < mTemperatureSettings.length; i++) {
			mTemperatureSettings[i].initialize(this, mActivity.getAppDataManager());
			mTemperatureSettings[i].setVisibility(View.GONE);
			mTemperatureSettings[i].setAddVisible(View.GONE);
			mTemperatureSettings[i].setRightArrowImageVisibility(View.VISIBLE);
			mTemperatureSettings[i].setOnClickListener(this);
		}
		
		//登録数分の行を表示させる
		for (int i = 0; i < cnt; i++) {
			mTemperatureSettings[i+1].setVisibility(View.VISIBLE);
			mTemperatureSettings[i+1].setVisibility(View.VISIBLE);
			if(mode.equals("3")){
				mTemperatureSettings[i+1].setTemp(info.getCC(i+1)+getResources().getString(R.string.remote_operation_label_temperature));
				mTemperatureSettings[i+1].setTime(ACProgramInfo.convertTimeShortToString(Short.valueOf(info.getCT(i+1))));
			}else if(mode.equals("4")){
				mTemperatureSettings[i+1].setTemp(info.getWC(i+1)+getResources().getString(R.string.remote_operation_label_temperature));
				mTemperatureSettings[i+1].setTime(ACProgramInfo.convertTimeShortToString(Short.valueOf(info.getWT(i+1))));
			}else{
				//それ以外の条件は無し
				break;
			}		}
	}

	public void onTimerConfigSwitchChecked(CompoundButton buttonView, boolean isChecked) { }

	public void onRightArrowClick() {
		Log.d(TAG, "do onRightArrowClick");
	}

	@Override
	public int getNavigationBarVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftImageButtonVisibility() {
		return View.GONE;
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
		return 0;
	}

	@Override
	public int getRightButtonTextId() {
		return R.string.common_button_complete;
	}

	@Override
	public int getTopTitleTextId() {
		return 0;
	}

	@Override
	public int getBottomTitleTextId() {
		// Chooses the bottom title from the same mode codes as refresh(); any other mode gives 0.
		String mode = mActivity.getAppDataManager().getACOperationStatus().getMode();
		return mode.equals("3") ? R.string.temperature_prg_title_cool
				  : mode.equals("4") ? R.string.temperature_prg_title_heat
				  : 0;
	}

	@Override
	public String getTopTitleText() {
		return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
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
		return null;
	}

	@Override
	public void onLeftNavigationButtonClick() {
		
	}

	@Override
	public void onRightNavigationButtonClick() {
		// The right button carries the "complete" text and leaves this screen by popping it from
		// the activity's content stack.
		mActivity.popContentView(true);
	}

	@Override
	public void onTemperatureClick(View view) {
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "do onClick : " + v.toString());

		// The editing index set here tells the editing screen which entry to work on: 0 for the
		// add row, 1 to 4 for the entry shown in that row.
		switch (v.getId()) {
		// The add row re-reads the current count instead of trusting the grey-out state. An
		// unmatched mode, or a count at TIMER_NUM, breaks out without navigating.
		case R.id.temperatureSettingElem0: {
			ACProgramInfo info = mActivity.getAppDataManager().getACProgramInfo();
			int cnt = 0;
			String mode = mActivity.getAppDataManager().getACOperationStatus().getMode();
			if(mode.equals("3")){
				cnt = info.getCCNT();
			}else if(mode.equals("4")){
				cnt =info.getWCNT();
			} else {			
				//それ以外の条件は無し
				break;
			}		
			//登録数が上限未満の場合のみ編集画面に行く
			if(cnt<TIMER_NUM){
				//値を設定して次画面に行く
				mActivity.getAppDataManager().setEditingAcProgramInfoIndex(0);
				mActivity.pushContentViewId(R.layout.activity_temperature_editing , true);
			}
			break;
		}
		// Entry rows navigate without a count check, because refresh() only makes a row visible
		// when its entry exists.
		case R.id.temperatureSettingElem1:
			mActivity.getAppDataManager().setEditingAcProgramInfoIndex(1);
			mActivity.pushContentViewId(R.layout.activity_temperature_editing , true);
			break;		
		case R.id.temperatureSettingElem2:
			mActivity.getAppDataManager().setEditingAcProgramInfoIndex(2);
			mActivity.pushContentViewId(R.layout.activity_temperature_editing , true);
			break;
		case R.id.temperatureSettingElem3:
			mActivity.getAppDataManager().setEditingAcProgramInfoIndex(3);
			mActivity.pushContentViewId(R.layout.activity_temperature_editing , true);
			break;
		case R.id.temperatureSettingElem4:
			mActivity.getAppDataManager().setEditingAcProgramInfoIndex(4);
			mActivity.pushContentViewId(R.layout.activity_temperature_editing , true);
			break;
			
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed.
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

}
