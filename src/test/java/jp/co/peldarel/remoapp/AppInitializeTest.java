/*
 * Initializing from the other-settings menu restarts the app, which then opens on the license
 * screen again as on a first run.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class AppInitializeTest {
	@Rule
	public App app = new App();

	@Test
	public void initializingClearsTheSettingsAndStartsAgainAtTheLicense() {
		app.startAfterFirstRun();
		app.tap("buttonBottomRight");
		app.tap("eqlist_other_button2");
		app.tap("net_id_app_initialize");
		app.tap("net_id_app_do_initialize");
		// The restart is seen in the harness's event record, not on screen.
		String events = app.events();
		assertTrue(events, events.contains("the app starts again"));
		assertTrue(app.show(), app.show().startsWith("screen activity_license\n"));
	}
}
