/*
 * Walks a first run from license to adapter list. Agreeing leads to the tutorial, and by then the
 * bundled firmware has been copied into the app's files. Finishing the tutorial opens the list
 * with Living before 寝室, and both adapters receive notify_date_time. A restart then goes straight
 * to the list.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	@Rule
	public App app = new App();

	@Test
	public void agreeingLeadsThroughTutorialToTheAdaptersAndIsRemembered() {
		app.start();
		app.tap("buttonLicenseOK");
		assertTrue(app.show().startsWith("screen activity_tutorial\n"));
		File firmware = new File(app.activity().getFilesDir(), "fwup_temp/1_0_4");
		// Three files, the same count as the bundled 1_0_4 firmware checked elsewhere.
		assertEquals(3, firmware.list().length);
		app.tap("checkBoxTutorial");
		app.tap("buttonTutorialFinish");
		String list = app.show();
		assertTrue(list, list.startsWith("screen activity_equipmentlist\n"));
		assertTrue(list, list.indexOf("\"Living\"") < list.indexOf("\"寝室\""));
		String log = app.standIns().log();
		assertTrue(log, log.contains("10.77.0.11 GET /common/notify_date_time"));
		assertTrue(log, log.contains("10.77.0.12 GET /common/notify_date_time"));

		// Agreement and the tutorial are remembered, so neither screen appears again.
		app.restart();
		assertTrue(app.show().startsWith("screen activity_equipmentlist\n"));
	}
}
