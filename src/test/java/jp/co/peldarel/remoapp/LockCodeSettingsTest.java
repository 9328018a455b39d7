/*
 * Sets, changes and clears Living's lock code through the detail screen's row 7. It checks the
 * screens, the lock badge on the list, and what the adapter reports. A code is set only after two
 * equal entries. A mismatch shows an alert and returns to the first entry with lpw_flag still 0.
 * Once a code is set, opening the adapter asks for it, and after a change only the new code opens
 * the adapter's wifi settings.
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

@RunWith(RobolectricTestRunner.class)
public class LockCodeSettingsTest {
	/**
	 * The dump line that marks a locked adapter on the list.
	 */
	private static final String LOCK_BADGE = "icon_image_key ImageView image ic_aircon_lock";

	@Rule
	public App app = new App();

	@Test
	public void aCodeIsSetAfterTwoEqualEntriesThenChangedAndCleared() throws IOException {
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		app.tap("eqdetail_list", 7);
		// The row reads Set lock code while no code exists and Change lock code once one does.
		assertTrue(app.show().contains("row_title LabelView \"Set lock code\""));
		app.tap("startbutton");
		typeCode("1234");
		typeCode("1235");
		String screen = app.show();
		assertTrue(screen, screen.contains("message LabelView \"The lock code does not match.\""));
		app.tap("positiveButton");
		screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_device_lock_code_set1\n"));
		assertTrue(screen, screen.contains("pw_title LabelView \"Enter a new four-digit lock code.\""));
		// basic_info ends with lpw_flag, 0 without a code and 1 with one.
		assertTrue(get("/common/basic_info").endsWith(",lpw_flag=0"));
		typeCode("1234");
		typeCode("1234");
		assertTrue(app.show().contains("lock_code LabelView \"Lock code: 1234\""));
		assertTrue(get("/common/basic_info").endsWith(",lpw_flag=1"));
		// Leaving the code screens and the detail screen returns to the list, which now shows the
		// lock badge.
		app.tap("buttonNaviRight");
		app.back();
		String list = app.show();
		assertTrue(list, list.startsWith("screen activity_equipmentlist\n") && list.contains(LOCK_BADGE));

		// Changing it: the adapter's settings open only with the code.
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		// The adapter is locked now, so the code must be typed before its detail screen opens.
		typeCode("1234");
		app.tap("eqdetail_list", 7);
		assertTrue(app.show().contains("row_title LabelView \"Change lock code\""));
		app.tap("startbutton");
		typeCode("5678");
		typeCode("5678");
		assertTrue(app.show().contains("lock_code LabelView \"Lock code: 5678\""));
		// The adapter itself now refuses the old code and answers OK only to the new one.
		assertEquals("ret=LPW NG", get("/common/get_wifi_setting?lpw=1234"));
		assertTrue(get("/common/get_wifi_setting?lpw=5678").startsWith("ret=OK,"));

		app.tap("buttonNaviRight");
		app.tap("eqdetail_list", 7);
		// Clearing removes the code, so lpw_flag drops back to 0 and the badge disappears from the
		// list.
		app.tap("clearbutton");
		app.tap("buttonNaviRight");
		assertTrue(app.show().contains("cleared_message TextView \"The lock code is cleared.\""));
		assertTrue(get("/common/basic_info").endsWith(",lpw_flag=0"));
		app.tap("buttonNaviRight");
		app.back();
		list = app.show();
		assertTrue(list, list.startsWith("screen activity_equipmentlist\n") && !list.contains(LOCK_BADGE));
	}

	/** Types a code on the keypad. */
	private void typeCode(String code) {
		// Taps one key per character; for example, 1234 taps pw_key_1, pw_key_2, pw_key_3 and
		// pw_key_4 in that order.
		for (char digit : code.toCharArray()) {
			app.tap("pw_key_" + digit);
		}
	}

	/** Living's reply to a call of its API. */
	private static String get(String path) throws IOException {
		// Goes to the harness directly, not through the app.
		return StandIns.get("http://10.77.0.11" + path);
	}
}
