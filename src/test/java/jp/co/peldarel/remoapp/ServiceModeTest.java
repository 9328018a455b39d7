/*
 * Enters service mode by holding the bottom navigation text for five seconds and tapping the four
 * password keys, then downloads firmware and writes it to an adapter. Each downloaded file stored
 * under fwup_temp/1_0_5 must match the mirror's copy byte for byte. Each file the adapter received
 * must match the stored one. Finally the adapter's basic info must report the new version.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class ServiceModeTest {
	/**
	 * The files of version 1_0_5; the download check and the upload check both walk this list in
	 * the same order.
	 */
	private static final String[] FILES = { "WFW-REL-2_4_2.bin", "dkacc-1_0_5-app1.bin", "dkacc-1_0_5-app2.bin" };

	@Rule
	public App app = new App();

	@Test
	public void downloadsTheNewestFirmwareFromTheMirrorAndWritesItToTheAdapter() throws Exception {
		app.startAfterFirstRun();
		app.hold("textViewNaviBottom", 5);
		assertTrue(app.show().startsWith("screen activity_servicemode_password\n"));
		for (String key : new String[] { "pw_key_1", "pw_key_2", "pw_key_3", "pw_key_4" }) {
			app.tap(key);
		}
		// Completing the password goes back, as its code says; service mode is opened behind it.
		assertTrue(app.show().startsWith("screen activity_equipmentlist\n"));
		// The service update writes to the adapter last chosen on the list.
		app.tap("icon_image_equipment", 2);
		// Back leaves that adapter's remote screen; service mode is then pushed directly, since
		// the password screen only returns to the list.
		app.back();
		app.open("activity_service_mode");

		app.tap("firm_download");
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_service_download_complete\n"));
		assertTrue(screen, screen.contains("service_id_firm_now_version_value LabelView \"Ver.1.0.5\""));
		// The version shows dotted as Ver.1.0.5, while the folder is named with underscores,
		// 1_0_5.
		File folder = new File(app.activity().getFilesDir(), "fwup_temp/1_0_5");
		for (String file : FILES) {
			try (InputStream mirror = new URL("http://fw-mirror.example/001/1_0_5/" + file).openStream()) {
				assertArrayEquals(file, mirror.readAllBytes(), Files.readAllBytes(new File(folder, file).toPath()));
			}
		}

		app.tap("service_40_next");
		app.tap("adapter_setting_flow");
		app.tap("buttonNaviRight");
		assertTrue(app.show(), app.show().startsWith("screen activity_service_updatefirm_start\n"));
		app.tap("service_23_next");
		app.tap("positiveButton");
		screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_service_updatefirm_complete\n"));
		for (String file : FILES) {
			assertArrayEquals(file, Files.readAllBytes(new File(folder, file).toPath()),
					Files.readAllBytes(Paths.get("target/uploads/10.77.0.12", file)));
		}
		String adapter = FirmwareUpdateTest.basicInfo("10.77.0.12");
		// After the write, the adapter's basic info must carry ver=1_0_5 and location=1.
		assertTrue(adapter, adapter.contains(",ver=1_0_5,") && adapter.contains(",location=1,"));
	}
}
