package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.net.http.HttpComBasicInfo;

@RunWith(RobolectricTestRunner.class)
public class OutsideOperationTest {
	@Rule
	public App app = new App();

	@Test
	public void loggingInListsTheAccountsAdaptersAndTheirCallsGoThroughTheCloud() {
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

		// The remote-control screen first asks the adapter for its basic info, which the list has
		// without a return code.
		MainActivity activity = app.activity();
		RemoAppDataManager manager = activity.getAppDataManager();
		ControlInstBasicInfo living = manager.getBasicInfoArray().get(0);
		manager.setOperatingBasicInfo(living);
		new HttpComBasicInfo(activity.getResources(), manager, activity.getActivityDelegate()).requestGet(living);
		app.waitFor(1);
		assertTrue(app.standIns().log().contains("cloud GET /common/basic_info?id=home0001&spw=outside123&port=50011"));
		assertTrue(living.isComplete());
		assertEquals("50011", living.getPort());
	}
}
