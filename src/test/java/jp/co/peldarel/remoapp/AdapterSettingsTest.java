/*
 * Changes Living's location and icon from its detail screen and reads its firmware version. It
 * then checks what the list and the adapter show. The detail screen reflects each choice as soon
 * as Set is tapped. The log is checked twice: once while the version screen is open, and once
 * after going back and reloading the list.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class AdapterSettingsTest {
	@Rule
	public App app = new App();

	@Test
	public void locationIconAndVersionReachTheAdapter() {
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		String detail = app.show();
		assertTrue(detail, detail.contains("\"Location   Living room\"") && detail.contains("image ic_aircon_s_00"));

		app.tap("eqdetail_list", 2);
		// Row 2 opens the location picker with the current location, Living room, already checked.
		assertTrue(app.show().contains("\"Living room\"\n    row_singe_select RadioButton checked"));
		// Location item 5 is shown as Study and is later sent as location=5.
		app.tap("eqeditlocation", 5);
		app.tap("buttonNaviRight");
		app.tap("eqdetail_list", 3);
		// Row 3 opens the icon picker; radioBtn_07 matches ic_aircon_s_07 on the detail screen and
		// icon=7 in the log.
		app.tap("radioBtn_07");
		app.tap("buttonNaviRight");
		detail = app.show();
		assertTrue(detail, detail.contains("\"Location   Study\"") && detail.contains("image ic_aircon_s_07"));

		app.tap("eqdetail_list", 6);
		assertTrue(app.show().contains("textViewFWVersion LabelView \"V1.0.4\""));
		String log = app.standIns().log();
		// While the version screen is open, the adapter has been told look_adapter but not yet
		// stop_look_adapter.
		assertTrue(log, log.contains("10.77.0.11 GET /common/look_adapter") && !log.contains("stop_look_adapter"));
		app.back();
		app.back();
		app.tap("buttonNaviRightImage");
		// The reloaded list draws the adapter with the large form of the chosen icon 7.
		assertTrue(app.show().contains("image aircon_07"));
		log = app.standIns().log();
		assertTrue(log, log.contains("10.77.0.11 GET /common/get_remote_method"));
		assertTrue(log, log.contains("10.77.0.11 GET /common/set_location?location=5"));
		assertTrue(log, log.contains("10.77.0.11 GET /common/set_icon?icon=7"));
		assertTrue(log, log.contains("10.77.0.11 GET /common/stop_look_adapter"));
	}
}
