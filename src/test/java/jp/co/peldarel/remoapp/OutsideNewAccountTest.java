/*
 * Turns Living's outside access off and on again and declines the registered ID. It then follows
 * the new account through the password screens and back to the outside login. Every step is
 * checked on screen and, where it matters, against the adapter's basic_info and the cloud's
 * device_list.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

/**
 * Declining the registered ID makes a new account with the password the user chooses; the ID
 * screen then changes that password, which may not be the ID; the outside login takes the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideNewAccountTest {
	@Rule
	public App app = new App();

	@Test
	public void aNewIdTakesTheChosenPasswordAndAChangedOneLogsIn() throws IOException {
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		app.tap("eqdetail_list", 4);
		app.tap("toggleButtonOutSide");
		app.tap("buttonNaviRight");
		app.tap("toggleButtonOutSide");
		// No declines the registered ID and leads to choosing a password for a new account.
		app.tap("buttonInquiryIdCopyNo");
		assertTrue(app.show().startsWith("screen activity_equipment_edit_outside_change_password\n"));
		app.type("editTextNewPassword", "seven77");
		app.tap("buttonNaviRight");
		// seven77 goes no further: no add_account call is logged, and the same screen takes a
		// second entry.
		assertFalse(app.standIns().log().contains("/common/add_account"));
		app.type("editTextNewPassword", "newpass123");
		app.tap("buttonNaviRight");
		String screen = app.show();
		// The new account gets ID home0002, and the adapter gets its own password, not the
		// account's.
		assertTrue(screen, screen.contains("textViewId LabelView \"ID:home0002\"\n  textViewPassword LabelView \"Password:newpass123\""));
		assertTrue(StandIns.get("http://10.77.0.11/common/basic_info").contains(",method=polling,port=50011,id=home0002,pw=adapterpw2,"));
		String devices = StandIns.get("https://cloud-gateway.example/common/device_list?id=home0001&spw=outside123");
		// Living has left the old account, whose device list now holds only the other adapter.
		assertTrue(devices, devices.contains(",device=50012:") && !devices.contains("50011"));

		app.tap("buttonNaviRight");
		app.tap("outsideMenuList");
		assertTrue(app.show().contains("textViewId LabelView \"ID:home0002\"\n  textViewPassword LabelView \"Password:newpass123\""));
		app.tap("changePasswordMenuList");
		// Using the ID itself as the password is refused with an alert.
		app.type("editTextNewPassword", "home0002");
		app.tap("buttonNaviRight");
		assertTrue(app.show().contains("message LabelView \"The password must differ from the ID.\""));
		app.tap("positiveButton");
		app.type("editTextNewPassword", "second456");
		app.tap("buttonNaviRight");
		assertTrue(app.show().contains("textViewPassword LabelView \"Password:second456\""));
		// After the change, the account's previous password no longer opens its device list.
		assertEquals("ret=ACCOUNT NG", StandIns.get("https://cloud-gateway.example/common/device_list?id=home0002&spw=newpass123"));

		app.tap("buttonNaviRight");
		app.back();
		app.back();
		app.tap("buttonBottomCenter");
		app.type("textViewId", "home0002");
		app.type("editTextPassword", "second456");
		app.tap("buttonNaviRight");
		String list = app.show();
		// The outside list for home0002 holds only Living and shows the outside message.
		assertTrue(list, list.contains("textViewMessageOut") && list.contains("\"Living\"") && !list.contains("\"寝室\""));
	}
}
