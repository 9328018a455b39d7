/*
 * Tests three firmware rules through the app's own classes. getLocalVersion takes the highest
 * version-named folder under fwup_temp, and the test expects the other entries removed. The
 * server's version list yields its highest release through the update listener. The software-info
 * reply picks the three firmware files by name. The latest helper feeds a reply straight to the
 * update's version request, then idles the main looper so the posted notification arrives.
 */
package jp.co.peldarel.remoapp.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/** The version and file-name rules the firmware update and the service-mode download rest on. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareVersionsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void localVersionIsTheHighestNumberedFolderAndOtherEntriesGo() throws Exception {
		// With no firmware folder at all, the local version is "0_0_0".
		assertEquals("0_0_0", new MainActivity().getLocalVersion(app));
		File firmware = new File(app.getFilesDir(), "fwup_temp");
		new File(firmware, "1_0_4").mkdirs();
		new File(firmware, "1_0_5").mkdirs();
		new File(firmware, "0_9_9").mkdirs();
		new File(firmware, "partial").mkdirs();
		// A file inside a non-version folder; the whole folder is expected to go.
		new File(firmware, "partial/dkacc-1_0_6-app1.bin").createNewFile();
		new File(firmware, "WFW-REL-temp.bin").createNewFile();
		assertEquals("1_0_5", new MainActivity().getLocalVersion(app));
		// After the call, only the three version folders should remain.
		String[] left = firmware.list();
		Arrays.sort(left);
		assertEquals(Arrays.asList("0_9_9", "1_0_4", "1_0_5"), Arrays.asList(left));
		// Versions compare part by part: 1.3.0 is newer than 1.2.10.
		new File(firmware, "1_2_10").mkdirs();
		new File(firmware, "1_3_0").mkdirs();
		assertEquals("1_3_0", new MainActivity().getLocalVersion(app));
	}

	@Test
	public void latestVersionIsTheHighestReleaseTheServerLists() {
		// Entries ending in "_pre" are skipped, and the order of the list does not matter: 1_0_5
		// wins although it is not last.
		assertEquals("1_0_5", latest("ret=OK,list=1_0_3/1_1_0_pre/1_0_5/1_0_4"));
		// A list with only a pre-release reports "0_0_0" rather than nothing.
		assertEquals("0_0_0", latest("ret=OK,list=1_1_0_pre"));
		// A failing ret still notifies once, with a null version.
		assertNull(latest("ret=PARAM NG"));
	}

	@Test
	public void eachFirmwareFileIsPickedByItsNameWhateverTheCaseAndAllThreeAreNeeded() {
		HttpComServerSoftwareInfo info = new HttpComServerSoftwareInfo(app.getResources(), new RemoAppDataManager(), null);
		// readme.txt matches no slot, and each name is matched ignoring case but returned with its
		// own case.
		info.onReceiveHttpResponseBody("ret=OK,file=readme.txt/DKACC-1_0_5-APP2.BIN/wfw-rel-2_4_2.bin/dkacc-1_0_5-app1.bin");
		assertEquals("wfw-rel-2_4_2.bin", info.getWlanFileName());
		assertEquals("dkacc-1_0_5-app1.bin", info.getApp1FileName());
		assertEquals("DKACC-1_0_5-APP2.BIN", info.getApp2FileName());
		assertTrue(info.isComplete());

		info = new HttpComServerSoftwareInfo(app.getResources(), new RemoAppDataManager(), null);
		// "dkacc-1_0_5.bin" fits no app2 pattern, so the app2 slot stays null and the set is
		// incomplete.
		info.onReceiveHttpResponseBody("ret=OK,file=WFW-REL-2_4_2.bin/dkacc-1_0_5-app1.bin/dkacc-1_0_5.bin");
		assertNull(info.getApp2FileName());
		assertFalse(info.isComplete());
	}

	/** The latest version the update's server check reports for this reply to get_software_version. */
	private String latest(String reply) {
		final List<String> notified = new ArrayList<String>();
		HttpComFirmwareUpdate update = new HttpComFirmwareUpdate(new HttpComFirmwareUpdate.FirmupdateListener() {
			@Override
			public void notifyLatestFirmwareVersion(String deviceType, String version) {
				notified.add(version);
			}

			@Override
			public void notifyFirmwareUpdateStep(HttpComFirmwareUpdate.FirmwareUpdateStep step) {
			}

			@Override
			public void notifyFirmwareDownloadProgress(int progressPercent) {
			}

			@Override
			public void notifyFirmwareUploadProgress(int progressPercent) {
			}

			@Override
			public void notifyFirmwareUpdateEnd(HttpComFirmwareUpdate.FirmwareUpdateResult result) {
			}
		}, new RemoAppDataManager(), new Handler(Looper.getMainLooper()), app, new MainActivity());
		// The version request's reply handler is called directly, so no network is used.
		update.mHttpComServerSoftwareVersion.onReceiveHttpResponseBody(reply);
		// The notification goes through a handler on the main looper; idling runs it, and the size
		// check proves exactly one was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notified.size());
		return notified.get(0);
	}
}
