/*
 * A LinearLayout panel that shows the target unit's icon, indoor temperature, indoor humidity and
 * outdoor temperature. initialize must run first, because it stores the controller that
 * refreshSensorInfo later reads to redraw the icon. refreshSensorInfo turns each sensor string
 * into a whole-number label or the "--" placeholder. The overridden setVisibility only hides the
 * three humidity views and never changes this layout's own visibility, so every call to it,
 * including the one at the end of initialize, leaves humidity hidden.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;

public class RemoteOperationInfo extends LinearLayout implements Icon.Controller {
	
	/**
	 * Supplies the icon data for the panel and the flag that decides whether the reading labels
	 * are shown.
	 */
	public interface Controller {
		public ControlInstBasicInfo getRemoteOperationBasicInfo();
		public boolean getRemoteOperationInfoVisible();
	}

	/**
	 * Placeholder text for a reading that is "-" or cannot be parsed.
	 */
	private static final String UNKNOWN = "--";

	
	/**
	 * Set in initialize; refreshSensorInfo dereferences it, so it must not be called before
	 * initialize.
	 */
	private Controller mController;

	public RemoteOperationInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteOperationInfo(Context context) {
		super(context);
	}
	
	public void initialize(Controller controller, RemoAppDataManager appDataManager) {
		mController = controller;
		
		// A null basic info skips the icon, leaving whatever the layout defines.
		ControlInstBasicInfo controlInstBasicInfo = mController.getRemoteOperationBasicInfo();
		if (controlInstBasicInfo != null) {
			this.setIconColor(controlInstBasicInfo);
		}
		
		// INVISIBLE rather than GONE keeps the labels' space in the layout when they are hidden.
		int visibility = mController.getRemoteOperationInfoVisible() ? View.VISIBLE : View.INVISIBLE;
		((LabelView) this.findViewById(R.id.textRemoteOpIndoor)).setVisibility(visibility);
		((ImageView) this.findViewById(R.id.imageRemoteOpIndoorTemp)).setVisibility(visibility);
		((LabelView) this.findViewById(R.id.textRemoteOpIndoorTemp)).setVisibility(visibility);
		((LabelView) this.findViewById(R.id.textRemoteOpIndoorTempUnit)).setVisibility(visibility);
		((ImageView) this.findViewById(R.id.imageRemoteOpIndoorHumid)).setVisibility(visibility);
		((LabelView) this.findViewById(R.id.textRemoteOpIndoorHumid)).setVisibility(visibility);
		((LabelView) this.findViewById(R.id.textRemoteOpIndoorHumidUnit)).setVisibility(visibility);
		((LabelView) this.findViewById(R.id.textRemoteOpOutdoor)).setVisibility(visibility);
		((ImageView) this.findViewById(R.id.imageRemoteOpOutdoorTemp)).setVisibility(visibility);
		((LabelView) this.findViewById(R.id.textRemoteOpOutdoorTemp)).setVisibility(visibility);
		((LabelView) this.findViewById(R.id.textRemoteOpOutdoorTempUnit)).setVisibility(visibility);
		// Goes through the override below, so the humidity views end up hidden even when the flag
		// above made them visible.
		this.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Maps the icon string "0" to "14" onto the matching ic_aircon_NN_pressed drawable, for
	 * example "7" gives ic_aircon_07_pressed. Null, "0" and any other value such as "15" all fall
	 * back to ic_aircon_00_pressed.
	 */
	private void setIconColor(ControlInstBasicInfo controlInstBasicInfo) {
		// アイコン情報を設定
		if (controlInstBasicInfo != null) {
			// アイコン
			String icon = controlInstBasicInfo.getIcon();
			int iconDrawable;
			if (icon == null || "0".equals(icon)) { // アイコン情報がnullもしくは0の場合
				iconDrawable = R.drawable.ic_aircon_00_pressed;
			} else if ("1".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_01_pressed;
			} else if ("2".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_02_pressed;
			} else if ("3".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_03_pressed;
			} else if ("4".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_04_pressed;
			} else if ("5".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_05_pressed;
			} else if ("6".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_06_pressed;
			} else if ("7".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_07_pressed;
			} else if ("8".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_08_pressed;
			} else if ("9".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_09_pressed;
			} else if ("10".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_10_pressed;
			} else if ("11".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_11_pressed;
			} else if ("12".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_12_pressed;
			} else if ("13".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_13_pressed;
			} else if ("14".equals(icon)) {
				iconDrawable = R.drawable.ic_aircon_14_pressed;
			} else {
				iconDrawable = R.drawable.ic_aircon_00_pressed;
			}
			((ImageView) findViewById(R.id.icon_operation_target)).setImageResource(iconDrawable);
		}
	}
	
	/**
	 * A null acSensorInfo leaves every label and the icon untouched. Otherwise the icon is
	 * reapplied from the controller and the three readings are refreshed in turn.
	 */
	public void refreshSensorInfo(ACSensorInfo acSensorInfo, ACOperationStatus acOperationStatus, ACModelInfo modelInfo) {
		if (acSensorInfo != null) {
			ControlInstBasicInfo controlInstBasicInfo = mController.getRemoteOperationBasicInfo();
			if (controlInstBasicInfo != null) {
				this.setIconColor(controlInstBasicInfo);
			}

			this.refreshIndoorTemperature(acSensorInfo);
			this.refreshIndoorHumidity(acSensorInfo);
			// modelInfo and acOperationStatus must be non-null here, because
			// refreshOutdoorTemperature calls getModel and getPow on them without checks.
			this.refreshOutdoorTemperature(acSensorInfo, acOperationStatus, modelInfo);
		}
	}
	
	/**
	 * A null reading leaves the label as it was. "-" becomes "--". Any other value is parsed as a
	 * double and truncated toward zero by the int cast, for example "25.7" gives "25" and "-3.7"
	 * gives "-3". A parse failure also shows "--".
	 */
	private void refreshIndoorTemperature(ACSensorInfo acSensorInfo) {
		String temperature = acSensorInfo.getHtemp();
		if (temperature != null) {
			if (temperature.equals("-")) {
				temperature = UNKNOWN;
			} else {
				try {
					String temp = String.valueOf((int) Double.parseDouble(temperature));
					temperature = temp;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					temperature = UNKNOWN;
				}
			}
			((LabelView) findViewById(R.id.textRemoteOpIndoorTemp)).setText(temperature);
		}
	}
	
	/**
	 * Same conversion as the indoor temperature, written to the humidity label, which the
	 * setVisibility override keeps hidden.
	 */
	private void refreshIndoorHumidity(ACSensorInfo acSensorInfo) {
		String humidity = acSensorInfo.getHhum();
		if (humidity != null) {
			if (humidity.equals("-")) {
				humidity = UNKNOWN;
			} else {
				try {
					String humid = String.valueOf((int) Double.parseDouble(humidity));
					humidity = humid;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					humidity = UNKNOWN;
				}
			}
			((LabelView) findViewById(R.id.textRemoteOpIndoorHumid)).setText(humidity);
		}
	}
	
	private void refreshOutdoorTemperature(ACSensorInfo acSensorInfo, ACOperationStatus acOperationStatus, ACModelInfo modelInfo) {

		String temperature = acSensorInfo.getOtemp();
		String model = modelInfo.getModel();
		String pow = acOperationStatus.getPow();
		// 非対応機種で運転停止中は外気温を表示しない
		if ( model!= null && model.equals("NOTSUPPORT") && pow!= null && pow.equals("0")) {
			temperature = UNKNOWN;
			((LabelView) findViewById(R.id.textRemoteOpOutdoorTemp)).setText(temperature);
		}
		else if (temperature != null) {
			if (temperature.equals("-")) {
				temperature = UNKNOWN;
			} else {
				try {
					String temp = String.valueOf((int) Double.parseDouble(temperature));
					temperature = temp;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					temperature = UNKNOWN;
				}
			}
			((LabelView) findViewById(R.id.textRemoteOpOutdoorTemp)).setText(temperature);
		}
	}

	/**
	 * The panel's icon is display only, so clicks are ignored.
	 */
	@Override
	public void onIconClick(ControlInstBasicInfo controlInstBasicInfo, Icon icon) {
		// DO NOTHING
		return;
	}

	@Override
	public void setVisibility(int visibility) {
		// 湿度は隠す
		findViewById(R.id.imageRemoteOpIndoorHumid).setVisibility(View.INVISIBLE);
		findViewById(R.id.textRemoteOpIndoorHumid).setVisibility(View.INVISIBLE);
		findViewById(R.id.textRemoteOpIndoorHumidUnit).setVisibility(View.INVISIBLE);
	}
	
}
