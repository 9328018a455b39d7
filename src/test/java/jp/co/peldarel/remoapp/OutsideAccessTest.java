/*
 * Switches Living's outside access off and then on again from row 4 of its detail screen, checking
 * both the adapter and the cloud account. Switching off leaves the adapter home-only with empty
 * port, ID and password, and the account lists only the adapter on port 50012. Switching on with
 * the registered ID copied puts the adapter back to polling under home0001. It then shows up in
 * the account's device list again.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OutsideAccessTest {
	@Rule
	public App app = new App();

	@Test
	public void switchingOffAndOnAgainTakesTheAdapterOutOfTheAccountAndBackWithTheSameId() throws IOException {
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		app.tap("eqdetail_list", 4);
		assertTrue(app.show().contains("toggleButtonOutSide MyToggleButton \"ON\" checked"));
		app.tap("toggleButtonOutSide");
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_equipment_edit_outside_complete\n") && !screen.contains("ID:"));
		assertTrue(StandIns.get("http://10.77.0.11/common/basic_info").contains(",method=home only,port=,id=,pw=,"));
		// The cloud's device_list is read with the account's ID and outside password.
		assertTrue(StandIns.get("https://cloud-gateway.example/common/device_list?id=home0001&spw=outside123").contains(",device=50012:"));

		app.tap("buttonNaviRight");
		app.tap("toggleButtonOutSide");
		assertTrue(app.show().startsWith("screen activity_equipment_edit_outside_inquiry_id_copy\n"));
		// Yes copies the account's registered ID onto the adapter.
		app.tap("buttonInquiryIdCopyYes");
		screen = app.show();
		assertTrue(screen, screen.contains("textViewId LabelView \"ID:home0001\"\n  textViewPassword LabelView \"Password:outside123\""));
		// The adapter holds its own password, which differs from the account's outside password
		// shown on screen.
		assertTrue(StandIns.get("http://10.77.0.11/common/basic_info").contains(",method=polling,port=50011,id=home0001,pw=adapterpw1,"));
		String devices = StandIns.get("https://cloud-gateway.example/common/device_list?id=home0001&spw=outside123");
		assertTrue(devices, devices.contains(",device=50012:") && devices.contains("/50011:10:1:aircon:1_0_4:"));
		app.tap("buttonNaviRight");
		// Leaving the ID screen returns to the outside access screen with the toggle on.
		assertTrue(app.show().contains("toggleButtonOutSide MyToggleButton \"ON\" checked"));
	}
}
