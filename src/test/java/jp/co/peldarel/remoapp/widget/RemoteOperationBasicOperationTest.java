package jp.co.peldarel.remoapp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.co.peldarel.remoapp.R;
import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;

/**
 * The rules the remote-control screen's settings rest on: a choice is sent as its value and the
 * value the adapter reports is shown as that choice again (the mode, temperature and humidity
 * arrays), and the model's limit in function_limit.xml chooses the modes and the humidity row.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteOperationBasicOperationTest {
	private MainActivity activity;
	private RemoteOperationBasicOperation widget;
	private final AirConditioner unit = new AirConditioner();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).create().get();
		widget = (RemoteOperationBasicOperation) LayoutInflater.from(activity).inflate(R.layout.remote_op_switch_row, null);
		widget.initialize(unit, activity);
	}

	@Test
	public void everyModeCodeIsShownAsItsChoiceAndEachChoiceSendsItsFirstCode() {
		widget.setLimitControl("OK");
		String[] names = resources().getStringArray(R.array.mode_list);
		String[] values = resources().getStringArray(R.array.mode_values);
		assertEquals(names.length, values.length);
		for (int i = 0; i < values.length; i++) {
			String[] codes = values[i].split(",");
			for (String code : codes) {
				// The adapter's auto and heat variants fold into the first code of their choice.
				unit.mode = new ACOperationStatus().parse("ret=OK,pow=1,mode=" + code + ",stemp=26.0,shum=0").getMode();
				assertEquals(codes[0], unit.mode);
				widget.refresh();
				assertEquals(names[i], text(R.id.customButtonMode));
			}
			assertEquals(codes[0], choose(R.id.customButtonMode, i));
		}
	}

	@Test
	public void eachTemperatureAndHumidityChoiceComesBackAsItself() {
		widget.setLimitControl("OK");
		String[][] temperatures = { { "1", "temperature_auto" }, { "3", "temperature_cool" }, { "4", "temperature_heat" } };
		for (String[] mode : temperatures) {
			unit.mode = mode[0];
			widget.refresh();
			String[] names = array(mode[1] + "_list");
			String[] values = array(mode[1] + "_values");
			assertEquals(names.length, values.length);
			for (int i = 0; i < names.length; i++) {
				unit.temperature = choose(R.id.customButtonTemperature, i);
				assertEquals(values[i], unit.temperature);
				widget.refresh();
				// Auto shows no temperature, only its choices.
				assertEquals(mode[0].equals("1") ? "" : names[i], text(R.id.customButtonTemperature));
			}
		}
		String[][] humidities = { { "1", "humidity_auto_list", "humidity_auto_values" },
				{ "3", "humidity_cool_list", "humidity_cool_values" }, { "4", "humidity_heat_list", "humidity_heat_values" },
				{ "2", "humidity_dry_list", "humidity_dry_values" }, { "HUM", "humidity_humid_list", "humidity_humid_value" } };
		for (String[] mode : humidities) {
			unit.mode = mode[0];
			widget.refresh();
			String[] names = array(mode[1]);
			String[] values = array(mode[2]);
			assertEquals(names.length, values.length);
			for (int i = 0; i < names.length; i++) {
				unit.humidity = choose(R.id.customButtonHumidity, i);
				assertEquals(values[i], unit.humidity);
				widget.refresh();
				assertEquals(names[i], text(R.id.customButtonHumidity));
			}
		}
	}

	@Test
	public void theModelsLimitChoosesTheModesAndTheHumidityRow() throws IOException {
		RemoAppDataManager manager = new RemoAppDataManager();
		manager.LoadFunctionLimitXMLParser(activity.getAssets().open("function_limit.xml"));
		String full = manager.getmLimitHashtable("AC-FULL-01");
		String limited = manager.getmLimitHashtable("AC-LIMITED-01");
		assertEquals("OK", full);
		assertEquals("NG", limited);
		String[] modes = resources().getStringArray(R.array.mode_list);
		String[] limitedModes = resources().getStringArray(R.array.mode_limit_list);

		// A full model offers every mode and the humidity of each.
		unit.mode = "1";
		widget.setLimitControl(full);
		widget.refresh();
		assertEquals(View.VISIBLE, humidityRow());
		assertEquals(modes.length, choices(R.id.customButtonMode));

		// A limited model offers the first modes only, and no humidity in auto or heat.
		widget.setLimitControl(limited);
		widget.refresh();
		assertEquals(View.GONE, humidityRow());
		assertEquals(limitedModes.length, choices(R.id.customButtonMode));
		assertEquals(modes.length - 1, limitedModes.length);
		for (int i = 0; i < limitedModes.length; i++) {
			assertEquals(modes[i], limitedModes[i]);
		}
		unit.mode = "3";
		widget.refresh();
		assertEquals(View.VISIBLE, humidityRow());
		unit.mode = "4";
		widget.refresh();
		assertEquals(View.GONE, humidityRow());

		// A model not listed has no humidity, and the mode only a full model has is shown as auto.
		assertNull(manager.getmLimitHashtable("NO-SUCH-MODEL"));
		widget.setLimitControl(null);
		unit.mode = "HUM";
		widget.refresh();
		assertEquals(View.GONE, humidityRow());
		assertEquals(activity.getString(R.string.remote_operation_auto), text(R.id.customButtonMode));
	}

	private Resources resources() {
		return activity.getResources();
	}

	private String[] array(String name) {
		return resources().getStringArray(resources().getIdentifier(name, "array", activity.getPackageName()));
	}

	private String text(int row) {
		return ((OptionItemView) widget.findViewById(row)).getRightText();
	}

	private int humidityRow() {
		return widget.findViewById(R.id.humidityLayout).getVisibility();
	}

	/** Opens a row's choice dialog and counts its choices; cancels it. */
	private int choices(int row) {
		widget.findViewById(row).performClick();
		MyAlertDialog dialog = (MyAlertDialog) ShadowDialog.getLatestDialog();
		int count = dialog.getListView().getCount();
		dialog.findViewById(R.id.negativeButton).performClick();
		return count;
	}

	/** Opens a row's choice dialog, takes its nth choice (from 0) and returns what was sent. */
	private String choose(int row, int n) {
		unit.sent = null;
		widget.findViewById(row).performClick();
		MyAlertDialog dialog = (MyAlertDialog) ShadowDialog.getLatestDialog();
		dialog.onItemClick(dialog.getListView(), null, n, n);
		dialog.findViewById(R.id.positiveButton).performClick();
		return unit.sent;
	}

	/** The air conditioner as the screen knows it: a setting chosen on the widget is noted. */
	private static class AirConditioner implements RemoteOperationBasicOperation.Controller {
		String mode = "3";
		String temperature = "26.0";
		String humidity = "0";
		String sent;

		public RemoAppDataManager.ConnectMethod getConnectMethod() {
			return RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN;
		}

		public String getAdvMode() {
			return "";
		}

		public String getOperationMode() {
			return mode;
		}

		public String getProgramOperation() {
			return "0";
		}

		public String getSettingTemperature() {
			return temperature;
		}

		public String getSettingHumidity() {
			return humidity;
		}

		public boolean getSwitchStatus() {
			return true;
		}

		public boolean isCompleteAcOperationInfo() {
			return true;
		}

		public void onControlModeChanged(String value) {
			sent = value;
		}

		public void onControlTemperatureChanged(String value) {
			sent = value;
		}

		public void onControlHumidityChanged(String value) {
			sent = value;
		}

		public void onSwitchClick(boolean checked) {
		}

		public void notifyAirconParameterFailure() {
			throw new AssertionError("a value the arrays do not know");
		}
	}
}
