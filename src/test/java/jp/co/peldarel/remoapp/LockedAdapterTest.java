/*
 * Locks Living with a code through its API before the app starts. It checks that the list shows
 * the lock badge under Living's icon. It checks that a wrong code shows a mismatch alert while the
 * code screen stays. It checks that the right code opens the remote operation screen with the
 * indoor temperature.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LockedAdapterTest {
	@Rule
	public App app = new App();

	@Test
	public void aWrongCodeIsRefusedAndTheRightOneOpensTheAdapter() throws IOException {
		// Setting the code before start means the very first list load already sees the adapter as
		// locked.
		assertEquals("ret=OK", StandIns.get("http://10.77.0.11/common/set_lpw?new_lpw=2468"));
		app.startAfterFirstRun();
		String list = app.show();
		assertTrue(list, list.contains("icon_image_equipment ImageButton image aircon_00\n            icon_image_key ImageView image ic_aircon_lock"));
		app.tap("icon_image_equipment", 1);
		// Opening a locked adapter asks for its code before anything else.
		assertTrue(app.show().contains("pw_title LabelView \"Enter the lock code.\""));
		typeCode("1357");
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_device_lock_code\n"));
		assertTrue(screen, screen.contains("message LabelView \"The lock code does not match.\""));
		// Dismissing the alert leaves the keypad ready for a fresh four-digit entry.
		app.tap("positiveButton");
		typeCode("2468");
		screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_remote_operation\n"));
		assertTrue(screen, screen.contains("textRemoteOpIndoorTemp LabelView \"27\""));
	}

	/** Types a code on the keypad. */
	private void typeCode(String code) {
		for (char digit : code.toCharArray()) {
			// One tap per digit, in order, on the key whose id ends in that digit.
			app.tap("pw_key_" + digit);
		}
	}
}
