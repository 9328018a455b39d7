/*
 * Checks a first launch. The splash stays on screen while the harness's WebHosts service is down.
 * Once that service is started and the app settles, the license screen appears with both buttons
 * and the license page bundled in the assets.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
	@Rule
	public App app = new App();

	@Test
	public void firstStartShowsSplashThenLicense() throws Exception {
		// The splash waits for the wake-up host, which comes up a little later.
		app.standIns().stop("WebHosts");
		app.launch();
		assertTrue(app.show().startsWith("screen activity_splash\n"));
		app.standIns().start("WebHosts");
		app.settle();
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_license\n"));
		assertTrue(screen, screen.contains("buttonLicenseNG Button \"Disagree\""));
		assertTrue(screen, screen.contains("buttonLicenseOK Button \"Agree\""));
		assertTrue(screen, screen.contains("webViewLicense WebView file:///android_asset/license.html"));
	}
}
