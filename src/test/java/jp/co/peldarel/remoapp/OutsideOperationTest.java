/*
 * Logs in to the outside service as home0001. It checks that the list comes from the cloud's
 * device_list, showing the outside message and both adapters in order. It then checks that
 * switching Living on from the remote screen goes through the cloud and reaches the adapter.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OutsideOperationTest {
	@Rule
	public App app = new App();

	@Test
	public void loggingInListsTheAccountsAdaptersAndOperatesThemThroughTheCloud() throws Exception {
		app.startAfterFirstRun();
		app.tap("buttonBottomCenter");
		app.type("textViewId", "home0001");
		app.type("editTextPassword", "outside123");
		app.tap("buttonNaviRight");
		String list = app.show();
		assertTrue(list, list.startsWith("screen activity_equipmentlist\n"));
		assertTrue(list, list.contains("textViewMessageOut LabelView"));
		assertTrue(list, list.indexOf("\"Living\"") < list.indexOf("\"寝室\""));
		assertTrue(app.standIns().log().contains("cloud GET /common/device_list?id=home0001&spw=outside123"));

		// The first adapter in the list is Living, which opens straight to its remote operation
		// screen.
		app.tap("icon_image_equipment", 1);
		assertTrue(app.show(), app.show().startsWith("screen activity_remote_operation\n"));
		app.tap("switchRemoteOpOn");
		String log = app.standIns().log();
		// The power command is logged as a cloud call.
		assertTrue(log, log.contains("cloud GET /aircon/set_control_info?"));
		// Reading Living directly shows that the command arrived, with pow now 1.
		String control = StandIns.get("http://10.77.0.11/aircon/get_control_info");
		assertTrue(control, control.contains(",pow=1,"));
	}
}
