/*
 * Updates 寝室, the only adapter older than the firmware bundled under the assets. It follows the
 * whole path: the list badge, the version screen, the uploaded files, and the version the adapter
 * then reports. Each of the three bundled files must arrive byte for byte in the harness's upload
 * folder for that adapter's address. After the completion message is dismissed, the badge must be
 * gone from the list.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
	/**
	 * The dump line of an update badge; the test finds it by position and counts it with indexOf
	 * and lastIndexOf.
	 */
	private static final String BADGE = "icon_image_info ImageView image ic_aircon_info";

	@Rule
	public App app = new App();

	@Test
	public void theOlderAdapterTakesTheBundledFirmwareAndLosesItsBadge() throws Exception {
		app.startAfterFirstRun();
		String list = app.show();
		// Only 寝室 (1_0_3) is older than the bundled 1_0_4; its icon follows Living's.
		assertTrue(list, list.indexOf(BADGE) > list.indexOf("\"Living\"") && list.indexOf(BADGE) == list.lastIndexOf(BADGE));
		// The second adapter in the list is 寝室; tapping an outdated adapter opens the update start
		// screen instead of its operation screen.
		app.tap("icon_image_equipment", 2);
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_updatefirm_start\n"));
		assertTrue(screen, screen.contains("textViewUpdateFirmStartVerNow LabelView \"Ver 1.0.3\""));
		assertTrue(screen, screen.contains("textViewUpdateFirmStartVerNewest LabelView \"Ver 1.0.4\""));

		app.tap("buttonUpdateFirmStart");
		assertTrue(app.show(), app.show().contains("message LabelView \"The firmware update is complete. 1.0.4\""));
		for (String file : new String[] { "WFW-REL-2_4_1.bin", "dkacc-1_0_4-app1.bin", "dkacc-1_0_4-app2.bin" }) {
			// Each bundled asset is compared with the copy the harness received for 寝室's address.
			assertArrayEquals(file, Files.readAllBytes(Paths.get("src/main/assets/1_0_4", file)),
					Files.readAllBytes(Paths.get("target/uploads/10.77.0.12", file)));
		}
		// basic_info reports the version with underscores, in the same form as the asset folder
		// name.
		assertTrue(basicInfo("10.77.0.12").contains(",ver=1_0_4,"));

		app.tap("positiveButton");
		list = app.show();
		assertTrue(list, list.startsWith("screen activity_equipmentlist\n") && list.contains("\"寝室\""));
		assertFalse(list, list.contains(BADGE));
	}

	/** The adapter's basic information, as the stand-in answers it. */
	static String basicInfo(String address) throws Exception {
		// Goes straight to the harness over HTTP, outside the app.
		return StandIns.get("http://" + address + "/common/basic_info");
	}
}
