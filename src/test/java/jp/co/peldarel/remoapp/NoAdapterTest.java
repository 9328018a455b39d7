/*
 * With the Adapters service stopped before start, no adapter answers. The app then opens the
 * outside-login screen, whose ID field is an AutoCompleteTextView.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class NoAdapterTest {
	@Rule
	public App app = new App();

	@Test
	public void noAdapterAnsweringOpensTheOutsideLogin() {
		app.standIns().stop("Adapters");
		app.startAfterFirstRun();
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_config_remote_operation\n"));
		assertTrue(screen, screen.contains("textViewId AutoCompleteTextView"));
	}
}
