/*
 * Operates Living from its remote screen. It checks the temperatures and settings shown at start,
 * powers the unit on, and sets humidity, mode and temperature through choice dialogs, reading each
 * back from the adapter's get_control_info. A humidity change while heating is refused. The test
 * then checks the message, and that the screen reloads the adapter's real state. It ends by
 * powering off and checking OFF still shows after buttonNaviRightImage.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RemoteOperationTest {
	@Rule
	public App app = new App();

	@Test
	public void livingIsOperatedAndARefusedSettingIsShown() throws IOException {
		app.startAfterFirstRun();
		app.tap("icon_image_equipment", 1);
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_remote_operation\n"));
		assertTrue(screen, screen.contains("textRemoteOpIndoorTemp LabelView \"27\"") && screen.contains("textRemoteOpOutdoorTemp LabelView \"31\""));
		assertTrue(screen, screen.contains("switchRemoteOpOff RadioButton \"OFF\" checked"));
		assertTrue(screen, screen.contains("\"Cool\"") && screen.contains("\"26℃\"") && screen.contains("\"Off\""));

		app.tap("switchRemoteOpOn");
		// The third humidity row reaches the adapter as shum=50, and power is already 1 by then.
		choose("customButtonHumidity", 3);
		assertEquals("1", control().get("pow"));
		assertEquals("50", control().get("shum"));
		// The third mode row is sent as mode 4 and the eleventh temperature row as 24.0; the
		// screen later shows these as Heat and 24℃.
		choose("customButtonMode", 3);
		choose("customButtonTemperature", 11);
		Map<String, String> control = control();
		assertEquals("4", control.get("mode"));
		assertEquals("24.0", control.get("stemp"));

		// Heating, the adapter's skin care keeps the humidity: the setting is refused, and the
		// screen reloads what the adapter runs.
		choose("customButtonHumidity", 5);
		screen = app.show();
		assertTrue(screen, screen.contains("message LabelView \"The air conditioner refused the request in its current special mode.\""));
		app.tap("positiveButton");
		// After the refusal shum reads 0: neither the 50 set earlier nor the fifth row took hold,
		// and the screen drops the 60% it would have shown.
		assertEquals("0", control().get("shum"));
		screen = app.show();
		assertTrue(screen, screen.contains("switchRemoteOpOn RadioButton \"ON\" checked"));
		assertTrue(screen, screen.contains("\"Heat\"") && screen.contains("\"24℃\"") && !screen.contains("\"60%\""));

		app.tap("switchRemoteOpOff");
		assertEquals("0", control().get("pow"));
		app.tap("buttonNaviRightImage");
		screen = app.show();
		assertTrue(screen, screen.contains("switchRemoteOpOff RadioButton \"OFF\" checked"));
	}

	/** Opens a setting's choice dialog and takes its nth choice. */
	private void choose(String setting, int n) {
		// These dialogs are the app's own, so a row of listView and then positiveButton, unlike
		// the framework dialog PowerGraphSettingsTest drives.
		app.tap(setting);
		app.tap("listView", n);
		app.tap("positiveButton");
	}

	/** Living's control information as the adapter reports it. */
	private static Map<String, String> control() throws IOException {
		// Fetched anew on each call, so every assertion sees the adapter's state at that moment.
		return StandIns.values(StandIns.get("http://10.77.0.11/aircon/get_control_info"));
	}
}
