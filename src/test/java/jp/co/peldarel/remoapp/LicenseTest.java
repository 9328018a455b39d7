/*
 * Disagreeing with the license shows an alert. After the alert is dismissed, the license stays on
 * screen. A restart still opens on the license, so a refusal is not stored as agreement.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	@Rule
	public App app = new App();

	@Test
	public void disagreeingShowsTheAlertAndKeepsTheLicense() {
		app.start();
		app.tap("buttonLicenseNG");
		assertTrue(app.show(), app.show().contains("message LabelView \"You must agree to the license to use this app.\""));
		app.tap("positiveButton");
		assertTrue(app.show().startsWith("screen activity_license\n"));
		app.restart();
		assertTrue(app.show().startsWith("screen activity_license\n"));
	}
}
