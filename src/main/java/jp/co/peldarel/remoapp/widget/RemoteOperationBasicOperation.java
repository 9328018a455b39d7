/*
 * Android panel that shows an air conditioner's run switch, operation mode, set temperature and
 * set humidity, and lets the user change them through choice dialogs. It reads state from a
 * Controller and maps each parameter value to an index in paired string-array resources (a display
 * list and a value list in the same order). It sends the user's choices back through Controller
 * callbacks. initialize must run first: it stores the controller and activity, looks up the views
 * and calls refresh. The selected indexes, mLimit and mAdvMode are set by refresh and
 * setLimitControl and then read by the click and dialog handlers.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.co.peldarel.remoapp.R;

import java.util.Arrays;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.util.Log;

/**
 * タブの「基本ウィジェット」
 */
public class RemoteOperationBasicOperation extends LinearLayout
		implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * ログのタグ
	 */
	private final String TAG = getClass().getName();

	/**
	 * Index in the mode arrays that refreshDriveMode treats as not allowed while mLimit is null or
	 * "ALLNG". That mode is reset to -1 and then shown as auto.
	 */
	private final static int RESTRICTED_MODE = 5;

	/** 運転モードにチェック */
	private int mModeSelectedIndex;
	/** 設定温度にチェック */
	private int mTemperatureSelectedIndex;
	/** 設定湿度にチェック */
	private int mHumiditySelectedIndex;

	/** 運転モードコンボボックス */
	private OptionItemView mModeButton;
	/** 設定温度コンボボックス */
	private OptionItemView mTemperatureButton;
	/** 設定湿度コンボボックス */
	private OptionItemView mHumidityButton;
	/** 設定温度レイアウト */
	private View mTemperatureLayout;
	/** 設定湿度レイアウト */
	private View mHumidityLayout;
	/**
	 * Kept only so dismissDialog can close whichever is still showing. Each is replaced by a new
	 * instance every time its dialog is opened.
	 */
	private MyAlertDialog mModeDialog;
	private MyAlertDialog mTemperatureDialog;
	private MyAlertDialog mHumidityDialog;

	/**
	 * Restriction level computed by setAdvMode from the controller's adv mode string. onClick
	 * reads it to refuse taps on some or all of the option rows.
	 */
	private enum AdvMode {
		/** 無効 */
		NON,
		/** 全操作不可 */
		ALL_GLAY_OUT,
		/** 設定温度、設定湿度の操作不可 */
		TEMPERATURE_HUMIDITY_PROGRAM_AND_LAUNDRY_GLAY_OUT,
		/** 設定湿度の操作不可 */
		HUMIDITY_AND_LAUNDRY_GLAY_OUT
	}

	/**
	 * Used to show alert dialogs and to reach the app data manager, where refreshDriveMode writes
	 * a fallback mode.
	 */
	private MainActivity mActivity;

	/**
	 * True only while refresh sets the radio group, so onCheckedChanged does not send those checks
	 * back to the controller as user switch clicks.
	 */
	private boolean mNowRefreshProcessing = false;

	/**
	 * Last value given to setLimitControl. refreshDriveMode and getModeItems treat null the same
	 * as "ALLNG".
	 */
	private String mLimit = null;

	/**
	 * Set in initialize. refresh checks it for null, but the lookup helpers and click handlers
	 * call it directly, so they need initialize to have run.
	 */
	private Controller mController;

	/** 現在の特殊運転モード */
	private AdvMode mAdvMode = AdvMode.NON;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 */
	public RemoteOperationBasicOperation(Context context) {
		// Neither constructor does any setup; initialize must be called after the layout is
		// inflated.
		super(context);
	}

	/**
	 * コンストラクタ
	 *
	 * @param context
	 *            コンテキスト
	 * @param attrs
	 *            属性セット
	 */
	public RemoteOperationBasicOperation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 顧客表示用の運転モードの値からエアコンのパラメータ値を取得する
	 *
	 * @param selectedIndex
	 *            運転モードの選択インデックス
	 * @return エアコンのパラメータ値
	 */
	private String getModeValue(int selectedIndex) {

		String value = null;

		// Each mode_values entry may hold several comma-separated parameter values for one row.
		String[] myList = getContext().getResources().getStringArray(R.array.mode_values);

		if (selectedIndex < myList.length) {
			// Only the first alias is sent. For example, a hypothetical entry "X,Y" yields "X".
			value = myList[selectedIndex].split(",")[0];
		} else {
			// An index past the end logs the error, reports a failure and returns the
			// invalid-label text instead of null.
			Log.e(TAG, "BUG!! getModeValue() selectedIndex=" + selectedIndex);
			mController.notifyAirconParameterFailure();
			value = getContext().getResources().getString(R.string.common_invalid_label);
		}

		return value;
	}

	/**
	 * 運転モードの選択インデックスを取得する
	 *
	 * @param value
	 *            エアコンのパラメータ値
	 * @return 運転モードの選択インデックス
	 */
	public int getModeIndex(String value) {

		int index = -1;

		if (value != null) {
			String[] myList = getContext().getResources().getStringArray(R.array.mode_values);

			// Searches every alias of every row and returns the first row that contains the value.
			// For example, "Y" matches row i if entry i is "X,Y". If nothing matches, or the value
			// is null, it reports a failure and returns -1.
			for (int i = 0; i < myList.length; i++) {
				String[] test = myList[i].split(",");
				for (int j = 0; j < test.length; j++) {
					if (test[j].equals(value)) {
						index = i;
						return index;
					}
				}
			}
			Log.e(TAG, "BUG!! getModeIndex() undefined value:" + value);
			mController.notifyAirconParameterFailure();
		} else {
			Log.e(TAG, "BUG!! getModeIndex() value is null");
			mController.notifyAirconParameterFailure();
		}
		return index;
	}

	/**
	 * 設定温度リスト選択インデックスに対応した設定温度を取得する
	 *
	 * @param mode
	 *            運転モード
	 * @param selectedIndex
	 *            設定温度リスト選択インデックス
	 * @return 設定温度文字列
	 */
	private String getSettingTemperatureValue(String mode, int selectedIndex) {

		String value = null;
		String[] myList = null;
		// Modes are grouped into the auto, cool and heat lists. Any other mode, including ones
		// that have no temperature, is treated as an error and returns null.
		if (mode.equals("1") || mode.equals("0") || mode.equals("7")) {
			// Auto 系
			myList = getContext().getResources().getStringArray(R.array.temperature_auto_values);
		} else if (mode.equals("3")) {
			// Cool
			myList = getContext().getResources().getStringArray(R.array.temperature_cool_values);
		} else if (mode.equals("4") || mode.equals("5")) {
			// Heat 系
			myList = getContext().getResources().getStringArray(R.array.temperature_heat_values);
		} else {
			Log.e(TAG, "BUG #1 !! getSettingTemperatureValue() mode=" + mode + " selectedIndex="
					+ selectedIndex);
			mController.notifyAirconParameterFailure();
			return value;
		}
		// The index must fall within the chosen value list. Otherwise a failure is reported and
		// null is returned.
		if (selectedIndex < myList.length) {
			value = myList[selectedIndex];
		} else {
			Log.e(TAG, "BUG #2 !! getSettingTemperatureValue() mode=" + mode + " selectedIndex="
					+ selectedIndex);
			mController.notifyAirconParameterFailure();
		}
		return value;
	}

	/**
	 * 設定湿度リスト選択インデックスに対応した設定湿度を取得する
	 *
	 * @param mode
	 *            運転モード
	 * @param selectedIndex
	 *            設定湿度リスト選択インデックス
	 * @return 設定湿度文字列
	 */
	private String getSettingHumidityValue(String mode, int selectedIndex) {

		String value = null;
		String[] myList = null;
		// Like the temperature lookup, but dehumid "2" and humidification "HUM" also have lists.
		// Modes such as "6" and "LND" fall to the error branch.
		if (mode.equals("1") || mode.equals("0") || mode.equals("7")) {
			// Auto 系
			myList = getContext().getResources().getStringArray(R.array.humidity_auto_values);
		} else if (mode.equals("3")) {
			// Cool
			myList = getContext().getResources().getStringArray(R.array.humidity_cool_values);
		} else if (mode.equals("4") || mode.equals("5")) {
			// Heat 系
			myList = getContext().getResources().getStringArray(R.array.humidity_heat_values);
		} else if (mode.equals("2")) {
			// Dehumid
			myList = getContext().getResources().getStringArray(R.array.humidity_dry_values);
		} else if (mode.equals("HUM")) {
			// Humidification
			myList = getContext().getResources().getStringArray(R.array.humidity_humid_value);
		} else {
			Log.e(TAG, "BUG #1 !! getSettingHumidityValue() mode=" + mode + " selectedIndex="
					+ selectedIndex);
			mController.notifyAirconParameterFailure();
			return value;
		}
		if (selectedIndex < myList.length) {
			value = myList[selectedIndex];
		} else {
			Log.e(TAG, "BUG #2 !! getSettingHumidityValue() mode=" + mode + " selectedIndex="
					+ selectedIndex);
			mController.notifyAirconParameterFailure();
		}
		return value;
	}

	/**
	 * 設定温度パラメータ値に対応したリスト選択インデックスを取得する
	 *
	 * @param mode
	 *            運転モード
	 * @param value
	 *            設定温度パラメータ値
	 * @return 設定温度リスト選択インデックス
	 */
	private int getSettingTemperatureIndex(String mode, String value) {

		String[] myList = null;

		// Unlike getSettingTemperatureValue, modes known to have no temperature return -1 without
		// reporting a failure. Only unknown modes are treated as errors.
		if (mode.equals("1") || mode.equals("0") || mode.equals("7")) {
			// Auto 系
			myList = getContext().getResources().getStringArray(R.array.temperature_auto_values);
		} else if (mode.equals("3")) {
			// Cool
			myList = getContext().getResources().getStringArray(R.array.temperature_cool_values);
		} else if (mode.equals("4") || mode.equals("5")) {
			// Heat 系
			myList = getContext().getResources().getStringArray(R.array.temperature_heat_values);
		} else if (mode.equals("6") || mode.equals("2") || mode.equals("LND") || mode.equals("HUM")) {
			// 設定温度なし
			return -1;
		} else {
			Log.e(TAG, "BUG #1 !! getSettingTemperatureIndex() mode=" + mode + " value=" + value);
			mController.notifyAirconParameterFailure();
			return -1;
		}

		int index = -1;
		// The auto list is compared as text because it holds non-numeric entries (the dialog looks
		// for "M"). The other lists are compared as numbers, so a value of "25.0" parses to 25.0f
		// and matches an entry of "25".
		if (mode.equals("1") || mode.equals("0") || mode.equals("7")) {
			// Auto 系は文字列で比較
			for (int i = 0; i < myList.length; i++) {
				if (myList[i].equals(value)) {
					index = i;
					break;
				}
			} // for()
		} else {
			// それ以外は数値で比較
			final float SETTING_TEMPERATURE_INVALID = 0.0f;
			// A value that does not parse stays at 0.0f, so it matches only a list entry that
			// parses to zero. Otherwise the result is -1.
			float value_f = SETTING_TEMPERATURE_INVALID;
			try {
				value_f = Float.valueOf(value);
			} catch (NumberFormatException e) {
			}

			for (int i = 0; i < myList.length; i++) {
				// Every entry in the cool and heat value lists must parse as a float, or this loop
				// throws.
				float myList_f = Float.valueOf(myList[i]);
				if (myList_f == value_f) {
					index = i;
					break;
				}
			} // for()
		}
		return index;
	}

	/**
	 * 設定湿度パラメータ値に対応したリスト選択インデックスを取得する
	 *
	 * @param mode
	 *            運転モード
	 * @param value
	 *            設定湿度パラメータ値
	 * @return 設定湿度リスト選択インデックス
	 */
	private int getSettingHumidityIndex(String mode, String value) {
		String[] myList = null;

		// "6" and "LND" return -1 silently. Only unknown modes report a failure.
		if (mode.equals("1") || mode.equals("0") || mode.equals("7")) {
			// Auto 系
			myList = getContext().getResources().getStringArray(R.array.humidity_auto_values);
		} else if (mode.equals("3")) {
			// Cool
			myList = getContext().getResources().getStringArray(R.array.humidity_cool_values);
		} else if (mode.equals("4") || mode.equals("5")) {
			// Heat 系
			myList = getContext().getResources().getStringArray(R.array.humidity_heat_values);
		} else if (mode.equals("2")) {
			// Dehumid
			myList = getContext().getResources().getStringArray(R.array.humidity_dry_values);
		} else if (mode.equals("HUM")) {
			// Humidification
			myList = getContext().getResources().getStringArray(R.array.humidity_humid_value);
		} else if (mode.equals("6") || mode.equals("LND")) {
			// 設定湿度なし
			return -1;
		} else {
			Log.e(TAG, "BUG #1 !! getSettingHumidityIndex() mode=" + mode + " value=" + value);
			mController.notifyAirconParameterFailure();
			return -1;
		}

		int index = -1;
		// Exact text match, and the first match wins. A value missing from the list leaves -1.
		for (int i = 0; i < myList.length; i++) {
			if (myList[i].equals(value)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 初期化
	 *
	 */
	public void initialize(Controller controller, MainActivity activity) {
		// The collaborators are stored before anything else because refresh, called at the end,
		// reads mController.
		mActivity = activity;
		mController = controller;
		// リフレッシュ処理中フラグoff
		mNowRefreshProcessing = false;

		// Changes to the run switch reach onCheckedChanged, including checks made by refresh and
		// setSwitch.
		RadioGroup buttonGroup = (RadioGroup) findViewById(R.id.switchRemoteOpGroup);
		buttonGroup.setOnCheckedChangeListener(this);

		// The outside label is hidden and not used anywhere else in this panel.
		findViewById(R.id.remote_operation_outside_label).setVisibility(View.GONE);

		/*** 運転モードの設定 ***/
		mModeButton = (OptionItemView) findViewById(R.id.customButtonMode);
		mModeButton.setBackgroundResource(R.drawable.option_style1);
		mModeButton.setLeftText(R.string.remote_operation_title_mode);
		mModeButton.setRightImage(R.drawable.icon_arrow);
		mModeButton.setOnClickListener(this);

		/*** 設定温度の設定 ***/
		mTemperatureButton = (OptionItemView) findViewById(R.id.customButtonTemperature);
		mTemperatureButton.setBackgroundResource(R.drawable.option_style1);
		mTemperatureButton.setLeftText(R.string.remote_operation_title_temperature);
		mTemperatureButton.setRightImage(R.drawable.icon_arrow);

		mTemperatureButton.setOnClickListener(this);
		mTemperatureLayout = this.findViewById(R.id.temperatureLayout);
		// Stays hidden until refresh decides from the mode whether temperature applies.
		mTemperatureLayout.setVisibility(View.GONE);

		/*** 設定湿度の設定 ***/
		mHumidityButton = (OptionItemView) findViewById(R.id.customButtonHumidity);
		mHumidityButton.setBackgroundResource(R.drawable.option_style1);
		mHumidityButton.setLeftText(R.string.remote_operation_title_humidity);
		mHumidityButton.setRightImage(R.drawable.icon_arrow);

		mHumidityButton.setOnClickListener(this);
		mHumidityLayout = this.findViewById(R.id.humidityLayout);
		mHumidityLayout.setVisibility(View.GONE);

		// Does nothing until the controller reports complete operation info, so the rows may stay
		// empty and hidden at first.
		refresh();
	}

	/**
	 * リフレッシュ
	 *
	 */
	public synchronized void refresh() {

		Log.d(TAG, "do refresh");

		// The mode is refreshed first because refreshDriveMode may replace an unknown mode with
		// "1". That adjusted mode then drives the temperature, humidity and adv steps.
		// setLimitControl runs last, after the flag is cleared, because refreshHumidity makes the
		// humidity row visible and the stored limit may need to hide it again.
		if (mController != null) {
			// 各種運転パラメータ表示
			if (mController.isCompleteAcOperationInfo()) {
				// リフレッシュ処理中フラグon
				mNowRefreshProcessing = true;
				// スイッチ
				RadioGroup buttonGroup = (RadioGroup) this.findViewById(R.id.switchRemoteOpGroup);
				// check() triggers onCheckedChanged. mNowRefreshProcessing is true here, so only
				// the button background changes and no switch command is sent.
				if (mController.getSwitchStatus()) {
					buttonGroup.check(R.id.switchRemoteOpOn);
				} else {
					buttonGroup.check(R.id.switchRemoteOpOff);
				}
				// 運転モード
				String mode = refreshDriveMode(mController.getOperationMode());
				// 設定温度
				refreshTemperature(mode);
				// 設定湿度
				refreshHumidity(mode);
				// ADVモード
				setAdvMode(mode);
				// リフレッシュ処理中フラグoff
				mNowRefreshProcessing = false;

				// LimitControlフラグに応じて再調整
				setLimitControl(mLimit);
			}
		}
	}

	/**
	 * 運転モードの各種パラメータの表示
	 *
	 * @param mode
	 *            運転モード のパラメータ値
	 * @return 調整後の運転モードのパラメータ値
	 */
	private String refreshDriveMode(String mode) {
		Log.d(TAG, " --- mode = " + mode);

		// Laundry shows its label and leaves mModeSelectedIndex at its previous value, which
		// setLimitControl and the dialogs still read.
		if (mode.equals("LND")) {
			// ランドリーモード
			mModeButton.setRightText(this.getResources().getString(
					R.string.remote_operation_label_Laundry));
		} else {
			mModeSelectedIndex = getModeIndex(mode);

			// For example, with mLimit null and a mode whose row is RESTRICTED_MODE (5), the index
			// becomes -1, so the fallback below applies.
			if ((mLimit == null) || mLimit.equals("ALLNG")) {
				if (mModeSelectedIndex == RESTRICTED_MODE) {
					mModeSelectedIndex = -1;
				}
			}

			String[] items = getContext().getResources().getStringArray(R.array.mode_list);
			// The range is checked against mode_list, the display array, even though the index
			// came from mode_values.
			if ((mModeSelectedIndex >= 0) && (mModeSelectedIndex < items.length))
				mModeButton.setRightText(items[mModeSelectedIndex]);
			else {
				// 表示すべき文字列が無い場合はオートとして扱う
				mActivity.getAppDataManager().getACOperationStatus().setMode("1");
				// For an unknown or restricted mode, this writes "1" into the shared operation
				// status, shows the auto label and returns "1". As a result, the later steps use
				// the auto lists.
				mModeButton.setRightText(getContext().getResources().getString(R.string.remote_operation_auto));
				mode = "1";
			}
		}
		return mode;
	}

	/**
	 * 温度の各種パラメータの表示
	 */
	private void refreshTemperature(String mode) {
		// The row is shown first and hidden again below if the mode has no temperature list.
		mTemperatureLayout.setVisibility(View.VISIBLE);
		if (mode.equals("LND")) {
			// ランドリー時は「不明」 + 単位
			mTemperatureButton.setRightText(getContext().getResources().getString(
					R.string.common_invalid_label)
					+ getContext().getResources().getString(
							R.string.remote_operation_label_temperature));
		} else {
			final String[] items = getTemperatureItems(mode);
			// Modes with no temperature, or unknown ones, hide the row.
			if (items == null) {
				mTemperatureLayout.setVisibility(View.GONE);
			} else {
				mTemperatureSelectedIndex = getSettingTemperatureIndex(mode,
						mController.getSettingTemperature());

				// For auto the index is still computed, so the dialog can preselect it, but the
				// text stays empty.
				if (mode.equals("1")) {
					// オート時は温度を表示しない
					mTemperatureButton.setRightText("");
				} else if (mTemperatureSelectedIndex < 0 || mTemperatureSelectedIndex >= items.length) {
					// リストに該当しない場合は整数部 + 単位を表示する
					String value = mController.getSettingTemperature();
					// Shows the integer part. For example, "26.5" becomes "26" plus the unit, and
					// the index is looked up again with "26" so the dialog can preselect it. A
					// value with no '.' is kept whole. The length check guards a string such as
					// "." whose split is empty.
					String[] val_array = value.split("\\.");

					if (val_array.length > 0) {
						mTemperatureButton.setRightText(val_array[0]
								+ getContext().getResources().getString(
										R.string.remote_operation_label_temperature));
						mTemperatureSelectedIndex = getSettingTemperatureIndex(mode, val_array[0]);
					}
				} else {
					mTemperatureButton.setRightText(items[mTemperatureSelectedIndex]);
				}
			}
		}
	}

	/**
	 * 湿度の各種パラメータの表示
	 */
	private void refreshHumidity(String mode) {
		// Shown first, then hidden if the mode has no humidity list. setLimitControl may hide it
		// again afterwards.
		mHumidityLayout.setVisibility(View.VISIBLE);

		if (mode.equals("LND")) {
			// ランドリー時は「不明」 + 「%」
			mHumidityButton.setRightText(getContext().getResources().getString(
					R.string.common_invalid_label)
					+ getContext().getResources().getString(
							R.string.remote_operation_label_humidity));
		} else {
			final String[] items = getHumidityItems(mode);
			if (items == null) {
				mHumidityLayout.setVisibility(View.GONE);
			} else {
				// Unlike temperature, there is no integer fallback. A value not in the list shows
				// the invalid label plus the unit and leaves the index at -1, so the dialog
				// preselects nothing.
				mHumiditySelectedIndex = getSettingHumidityIndex(mode, mController.getSettingHumidity());
				if ((mHumiditySelectedIndex < 0)
						|| (mHumiditySelectedIndex >= items.length)) {
					mHumidityButton.setRightText(getContext().getResources().getString(
							R.string.common_invalid_label)
							+ getContext().getResources().getString(
									R.string.remote_operation_label_humidity));
				} else {
					mHumidityButton.setRightText(items[mHumiditySelectedIndex]);
				}
			}
		}
	}

	/**
	 * ADVモードからメンバ変数「mAdvMode」を設定する
	 *
	 * @param normalMode
	 *            エアコンの通常の運転モード
	 */
	private void setAdvMode(String normalMode) {
		Log.d(TAG, "do setAdvMode");

		// Reset first, so every early return below leaves no restriction.
		mAdvMode = AdvMode.NON;

		// Reads the controller's raw mode, not the adjusted normalMode, so a laundry state always
		// yields NON.
		if (mController.getOperationMode().equals("LND")) {
			return;
		}
		if (mController.getAdvMode() == null) {
			Log.i(TAG, " --- No Adv mode ; older adapter");
			return;
		}

		// 複数同時に設定されている可能性もありソートを行う
		String[] tst = mController.getAdvMode().split("/");
		// Sorting is by text, and the smallest code decides. For example, "7/3" sorts to
		// ["3","7"], so "3" applies and temperature and humidity are both blocked. An empty string
		// splits to [""] and hits the return below.
		Arrays.sort(tst);
		String allMode = tst[0];

		Log.d(TAG, " --- Adv mode = " + allMode);

		if (allMode.equals("")) {
			return;
		}

		if (allMode.equals("1")) {
			mAdvMode = AdvMode.ALL_GLAY_OUT;
		} else if (allMode.equals("2")) {
			// Code "2" restricts only when the adjusted normal mode is "3" or "4". For any other
			// mode it leaves NON.
			if (normalMode.equals("3") || normalMode.equals("4")) {
				mAdvMode = AdvMode.TEMPERATURE_HUMIDITY_PROGRAM_AND_LAUNDRY_GLAY_OUT;
			} else {
				mAdvMode = AdvMode.NON;

			}
		} else if (allMode.equals("3") || allMode.equals("4") || allMode.equals("5")
				|| allMode.equals("6")) {
			mAdvMode = AdvMode.TEMPERATURE_HUMIDITY_PROGRAM_AND_LAUNDRY_GLAY_OUT;
		} else if (allMode.equals("7")) {
			mAdvMode = AdvMode.HUMIDITY_AND_LAUNDRY_GLAY_OUT;
		} else {
			// An unrecognised code is only logged, and mAdvMode stays NON.
			Log.e(TAG, "異常値な特殊運転モードを受信 : " + allMode);
		}
	}

	/**
	 * Limit情報からの各種項目把握
	 *
	 *
	 */
	public void setLimitControl(String limit) {

		// Stored first because refreshDriveMode and getModeItems read mLimit later, not only this
		// method.
		mLimit = limit;

		// A null limit hides humidity, as "ALLNG" does. "OK" always shows it. Any other string
		// leaves the visibility set by refreshHumidity.
		if (mLimit == null) {
			findViewById(R.id.customButtonMode).setVisibility(View.VISIBLE);

			mHumidityLayout.setVisibility(View.GONE);
		} else {
			if (limit.equals("ALLNG")) {
				findViewById(R.id.customButtonMode).setVisibility(View.VISIBLE);

				mHumidityLayout.setVisibility(View.GONE);
			} else if (limit.equals("OK")) {
				findViewById(R.id.customButtonMode).setVisibility(View.VISIBLE);
				mHumidityLayout.setVisibility(View.VISIBLE);
			} else if (limit.equals("NG")) {
				findViewById(R.id.customButtonMode).setVisibility(View.VISIBLE);
				mHumidityLayout.setVisibility(View.VISIBLE);
				// Under "NG", humidity is hidden for mode rows 0 and 2 and for an unknown mode
				// (-1). Example: mModeSelectedIndex 2 hides it even if refreshHumidity showed it.
				if ((mModeSelectedIndex == 0) || (mModeSelectedIndex == 2)
						|| (mModeSelectedIndex == -1)) {
					mHumidityLayout.setVisibility(View.GONE);
				} else {
					mHumidityLayout.setVisibility(View.VISIBLE);
				}
			}
			// This uses the controller's raw mode rather than the refresh-adjusted one. Any mode
			// without a humidity list hides the row, except laundry, which keeps its invalid-label
			// placeholder. An unknown mode also reports a failure here.
			String mode = mController.getOperationMode();
			if ((getHumidityItems(mode) == null) && (!mode.equals("LND"))) {
				mHumidityLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 運転スイッチの切り替え
	 *
	 * @param checkedId
	 *            チェックボタンID
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean checked = false;

		if (checkedId == R.id.switchRemoteOpOn) {
			checked = true;
		}

		// リフレッシュ処理中ではない場合のみ本処理を行う
		if (!mNowRefreshProcessing) {
			// Only user changes reach the controller. Checks made by refresh are suppressed by the
			// flag.
			mController.onSwitchClick(checked);
		}

		if (checked) {
			// The background is updated in both cases, so programmatic checks also change how the
			// on button looks.
			findViewById(R.id.switchRemoteOpOn).setBackgroundResource(R.drawable.btn_aircon_run_on);
		} else {
			findViewById(R.id.switchRemoteOpOn).setBackgroundResource(R.drawable.aircon_run_off);
		}
	}

	/**
	 * ボタンが押された時のイベント
	 *
	 * @param v
	 *            選択されたビュー
	 */
	public void onClick(final View v) {

		// The checks run in order: laundry, then the adv restriction, then program operation. Only
		// if all pass does the tapped row open its dialog.
		String operationMode = mController.getOperationMode();

		String message = null;
		String labelOk = null;
		DialogInterface.OnClickListener actionOk = null;
		String labelCancel = null;
		DialogInterface.OnClickListener actionCancel = null;

		if ((operationMode != null) && operationMode.equals("LND")) {
			message = getResources().getString(R.string.remote_operation_alert_laundry_now_ng_message);
			labelOk = getResources().getString(R.string.common_ok);
			// The OK action does nothing itself; the alert is only a notice.
			actionOk = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			};
			mActivity.showAlertDialog(android.R.drawable.ic_dialog_alert,"", message, labelOk,
					actionOk, labelCancel, actionCancel, null);
			return;
		}

		// ALL_GLAY_OUT blocks all three rows. The partial levels block only temperature and
		// humidity, or only humidity, so the mode row can still open.
		switch (mAdvMode) {
		case ALL_GLAY_OUT:
			mActivity.showAdvAlertDialog(R.string.adv_error_message);
			return;
		case TEMPERATURE_HUMIDITY_PROGRAM_AND_LAUNDRY_GLAY_OUT:
			if ((v.getId() == R.id.customButtonTemperature) || (v.getId() == R.id.customButtonHumidity)) {
				mActivity.showAdvAlertDialog(R.string.adv_error_message);
				return;
			}
			break;
		case HUMIDITY_AND_LAUNDRY_GLAY_OUT:
			if (v.getId() == R.id.customButtonHumidity) {
				mActivity.showAdvAlertDialog(R.string.adv_error_message);
				return;
			}
			break;
		default:
			break;
		}

		String programOperation = mController.getProgramOperation();
		// While program operation is "1", every row shows a notice instead of a dialog.
		if ((programOperation != null) && programOperation.equals("1")) {
			message = getResources().getString(R.string.remote_operation_alert_program_now_ng_message);
			labelOk = getResources().getString(R.string.common_ok);
			actionOk = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			};
			mActivity.showAlertDialog(android.R.drawable.ic_dialog_alert,"", message, labelOk,
					actionOk, labelCancel, actionCancel, null);
			return;
		}

		switch (v.getId()) {
		case R.id.customButtonMode:
			showModeSelectDialog(operationMode);
			break;
		case R.id.customButtonTemperature:
			showTemperatureSelectDialog(operationMode);
			break;
		case R.id.customButtonHumidity:
			showHumiditySelectDialog(operationMode);
			break;
		default:
			break;
		}
	}

	/**
	 * 選択項目のダイアログの表示（運転モード）
	 */
	private void showModeSelectDialog(final String operationMode) {
		// The choices depend on mLimit through getModeItems. The current mModeSelectedIndex is
		// preselected.
		final String[] items = getModeItems();
		if (items != null) {
			mModeDialog = new MyAlertDialog(getContext());
			mModeDialog.setTitle(R.string.remote_operation_title_mode);
			mModeDialog.setSingleChoiceItems(items, mModeSelectedIndex, null);
			mModeDialog.setPositiveButton(R.string.common_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mModeSelectedIndex = which;
							if (mModeSelectedIndex != -1) {
								// The position chosen in the possibly shorter limited list is
								// looked up in mode_values. The two arrays must therefore keep the
								// same order for their shared rows.
								String operationMode = getModeValue(mModeSelectedIndex);
								mModeButton.setRightText(items[mModeSelectedIndex]);
								mController.onControlModeChanged(operationMode);
							}
						}
					});
			// Cancel leaves mModeSelectedIndex and the controller unchanged. The dialog is not
			// cancelable, so only its buttons close it.
			mModeDialog.setNegativeButton(R.string.common_cancel, null);
			mModeDialog.setCancelable(false);
			mModeDialog.show();
		}
	}

	/**
	 * 選択項目のダイアログの表示（設定温度）
	 */
	private void showTemperatureSelectDialog(final String operationMode) {
		// Modes without a temperature list, and unknown modes, only log a warning and show
		// nothing.
		final String[] items = getTemperatureItems(operationMode);
		if (items == null) {
			Log.w(TAG,"選択可能な温度はありません。");
			return;
		}
		String title = null;
		// The bound comes from getModeItems, which may be the limited list, while the name is
		// taken from mode_list.
		if ((mModeSelectedIndex != -1) && (mModeSelectedIndex < getModeItems().length)) {
			title = getResources().getString(R.string.remote_operation_title_temperature) +
					" : " +
					this.getContext().getResources().getStringArray(R.array.mode_list)[mModeSelectedIndex];
		} else {
			title = getResources().getString(R.string.remote_operation_title_temperature);
		}
		if (mActivity.getAppDataManager().getConnectMethod()
				.equals(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN)) {
			// Over a LAN connection in auto mode, position 1 is always preselected, whatever the
			// current setting is.
			if (operationMode.equals("1")) {
				// LAN接続でオート時は選択位置を固定する
				mTemperatureSelectedIndex = 1;
			}
		}
		mTemperatureDialog = new MyAlertDialog(getContext());
		mTemperatureDialog.setTitle(title);
		mTemperatureDialog.setSingleChoiceItems(items, mTemperatureSelectedIndex, null);
		mTemperatureDialog.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mTemperatureSelectedIndex = which;
						if (mTemperatureSelectedIndex >= 0) {
							String display_temperature;
							// In auto mode the row text stays empty, as refreshTemperature shows
							// it, but the chosen value is still sent.
							if (operationMode.equals("1")) {
								display_temperature = "";
							} else {
								display_temperature = items[mTemperatureSelectedIndex];
							}
							mTemperatureButton.setRightText(display_temperature);

							String temperature = getSettingTemperatureValue(operationMode, mTemperatureSelectedIndex);
							mController.onControlTemperatureChanged(temperature);
							if (operationMode.equals("1")) {
								String[] myList = getContext().getResources().
										getStringArray(R.array.temperature_auto_values);
								// After an auto choice, the index is moved to the "M" entry (the
								// last one if there are several). A later dialog that is not over
								// LAN preselects "M" instead of the picked row.
								for (int i = 0; i < myList.length; i++) {
									if (myList[i].equals("M")) {
										mTemperatureSelectedIndex = i;
									}
								}
							}
						}
					}
				});
		mTemperatureDialog.setNegativeButton(R.string.common_cancel, null);
		mTemperatureDialog.setCancelable(false);
		mTemperatureDialog.show();
	}

	/**
	 * 選択項目のダイアログの表示（設定湿度）
	 */
	private void showHumiditySelectDialog(final String operationMode) {
		// A mode without humidity opens nothing and logs nothing.
		final String[] items = getHumidityItems(operationMode);
		if (items != null) {
			String title = null;
			if ((mModeSelectedIndex != -1) && (mModeSelectedIndex < getModeItems().length)) {
				title = getResources().getString(
						R.string.remote_operation_title_humidity)
						+ " : "
						+ this.getContext().getResources().getStringArray(R.array.mode_list)[mModeSelectedIndex];
			} else {
				title = getResources().getString(
						R.string.remote_operation_title_humidity);
			}
			mHumidityDialog = new MyAlertDialog(getContext());
			mHumidityDialog.setTitle(title);
			mHumidityDialog.setSingleChoiceItems(items, mHumiditySelectedIndex, null);
			mHumidityDialog.setPositiveButton(R.string.common_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mHumiditySelectedIndex = which;
							if (mHumiditySelectedIndex >= 0) {
								String display_humidity = items[mHumiditySelectedIndex];
								mHumidityButton.setRightText(display_humidity);

								// The value is looked up by position in the mode's value list,
								// which must stay aligned with the display list from
								// getHumidityItems.
								String humidity = getSettingHumidityValue(operationMode, mHumiditySelectedIndex);
								mController.onControlHumidityChanged(humidity);
							}
						}
					});
			mHumidityDialog.setNegativeButton(R.string.common_cancel, null);
			mHumidityDialog.setCancelable(false);
			mHumidityDialog.show();
		}
	}

	/**
	 * Null, "ALLNG" and "NG" give the limited list, and "OK" gives the full one. Any other string
	 * keeps the full list from the first line.
	 */
	private String[] getModeItems() {
		String[] items = getContext().getResources().getStringArray(R.array.mode_list);
		if ((mLimit == null) || mLimit.equals("ALLNG")) {
			items = getContext().getResources().getStringArray(R.array.mode_limit_list);
		} else if (mLimit.equals("NG")) {
			items = getContext().getResources().getStringArray(R.array.mode_limit_list);
		} else if (mLimit.equals("OK")) {
			items = getContext().getResources().getStringArray(R.array.mode_list);
		}
		return items;
	}

	/**
	 * Returns the display list paired by position with the value list used by the temperature
	 * lookups. Modes without temperature return null silently; unknown ones also report a failure.
	 */
	private String[] getTemperatureItems(String mode) {
		String[] items = null;
		int resId = -1;
		if (mode.equals("1") || mode.equals("0") || mode.equals("7")) {
			// Auto 系
			resId = R.array.temperature_auto_list;
		} else if (mode.equals("3")) {
			// Cool
			resId = R.array.temperature_cool_list;
		} else if (mode.equals("4") || mode.equals("5")) {
			// Heat 系
			resId = R.array.temperature_heat_list;
		} else if (mode.equals("LND") || mode.equals("HUM")
				|| mode.equals("2") || mode.equals("6")) {
			// 設定温度なし
			return items;
		} else {
			Log.e(TAG, "BUG #1 !! getTemperatureItems() mode=" + mode);
			mController.notifyAirconParameterFailure();
			return items;
		}
		items = getContext().getResources().getStringArray(resId);
		return items;
	}

	/**
	 * Same pattern as getTemperatureItems, adding dehumid and humidification. "LND" and "6" return
	 * null without reporting a failure.
	 */
	private String[] getHumidityItems(String mode) {
		String[] items = null;
		int resId = -1;
		if (mode.equals("1") || mode.equals("0") || mode.equals("7")) {
			// Auto 系
			resId = R.array.humidity_auto_list;
		} else if (mode.equals("3")) {
			// Cool
			resId = R.array.humidity_cool_list;
		} else if (mode.equals("4") || mode.equals("5")) {
			// Heat 系
			resId = R.array.humidity_heat_list;
		} else if (mode.equals("2")) {
			// Dehumid
			resId = R.array.humidity_dry_list;
		} else if (mode.equals("HUM")) {
			// Humidification
			resId = R.array.humidity_humid_list;
		} else if (mode.equals("LND") || mode.equals("6")) {
			// 設定湿度なし
			return items;
		} else {
			Log.e(TAG, "BUG #1 !! getHumidityItems() mode=" + mode);
			mController.notifyAirconParameterFailure();
			return items;
		}
		items = getContext().getResources().getStringArray(resId);
		return items;
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Only logs. The row stays clickable, and restrictions are applied through mAdvMode in onClick
	 * instead.
	 */
	public void setModeEnabled(boolean enabled){
		Log.d(TAG, "do setModeEnabled : " + enabled);
	}
	public void setModeText(String mode_text){
		// Changes only the text. mModeSelectedIndex is untouched, so dialogs still preselect the
		// earlier row.
		mModeButton.setRightText(mode_text);
	}
	/**
	 * Only logs, with no change to the view.
	 */
	public void setTemperatureEnabled(boolean enabled){
		Log.d(TAG, "do setTemperatureEnabled : " + enabled);
	}
	public void setTemperatureVisibility(int visibility){
		mTemperatureLayout.setVisibility(visibility);
	}
	public void setTemperatureText(String temperature_text){
		mTemperatureButton.setRightText(temperature_text);
	}
	/**
	 * Only logs, with no change to the view.
	 */
	public void setHumidityEnabled(boolean enabled){
		Log.d(TAG, "do setHumidityEnabled : " + enabled);
	}
	public void setHumidityVisibility(int visibility){
		mHumidityLayout.setVisibility(visibility);
	}
	public void setHumidityText(String humidity_text){

		mHumidityButton.setRightText(humidity_text);
	}
	/**
	 * setChecked on a grouped radio button fires the group listener. Outside refresh, this
	 * therefore also sends onSwitchClick to the controller.
	 */
	public void setSwitch(boolean value){
		((RadioButton) findViewById(R.id.switchRemoteOpOn)).setChecked(value);
		((RadioButton) findViewById(R.id.switchRemoteOpOff)).setChecked(!value);
	}
	/**
	 * Each dialog is created only when first opened, so null is checked before asking whether it
	 * is showing.
	 */
	public void dismissDialog(){
		if (mModeDialog != null && mModeDialog.isShowing()) {
			mModeDialog.dismiss();
		}
		if (mTemperatureDialog != null && mTemperatureDialog.isShowing()) {
			mTemperatureDialog.dismiss();
		}
		if (mHumidityDialog != null && mHumidityDialog.isShowing()) {
			mHumidityDialog.dismiss();
		}
	}

	/**
	 * Supplies the displayed state as strings and receives the user's choices. The methods that
	 * read values are called on every refresh and click, so they must return current data.
	 */
	public interface Controller {

		RemoAppDataManager.ConnectMethod getConnectMethod();
		String getAdvMode();
		String getOperationMode();
		String getProgramOperation();
		String getSettingTemperature();
		String getSettingHumidity();
		boolean getSwitchStatus();
		boolean isCompleteAcOperationInfo();
		void onControlModeChanged(String value);
		void onControlTemperatureChanged(String value);
		void onControlHumidityChanged(String value);
		void onSwitchClick(boolean checked);
		void notifyAirconParameterFailure();

	}
}
