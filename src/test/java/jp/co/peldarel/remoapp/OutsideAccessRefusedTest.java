package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

/**
 * The cloud refuses an adapter's wrong password on the ID screen; without the cloud, switching off
 * still keeps the adapter at home, while switching on fails and leaves it off.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideAccessRefusedTest {
	@Rule
	public App app = new App();

	@Test
	public void aWrongPasswordIsRefusedAndWithoutTheCloudOnlySwitchingOffWorks() throws IOException {
		get("/common/set_account?id=home0001&pw=wrongpw1&port=50011");
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		app.tap("eqdetail_list", 4);
		app.tap("outsideMenuList");
		String screen = app.show();
		assertTrue(screen, screen.contains("message LabelView \"Could not reach the server.\"") && !screen.contains("ID:"));
		app.tap("positiveButton");
		assertTrue(app.show().startsWith("screen activity_equipment_edit_outside\n"));

		app.standIns().stop("Cloud");
		app.tap("toggleButtonOutSide");
		screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_equipment_edit_outside_complete\n"));
		assertTrue(get("/common/basic_info").contains(",method=home only,port=,id=,pw=,"));
		app.tap("buttonNaviRight");
		app.tap("toggleButtonOutSide");
		app.tap("buttonInquiryIdCopyYes");
		screen = app.show();
		assertTrue(screen, screen.contains("message LabelView \"Could not reach the server.\""));
		app.tap("positiveButton");
		screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_equipment_edit_outside\n"));
		assertTrue(screen, screen.contains("toggleButtonOutSide MyToggleButton \"OFF\" unchecked"));
		assertTrue(get("/common/basic_info").contains(",method=home only,port=,id=,pw=,"));
	}

	/** The reply of the adapter Living to a GET of the path. */
	private static String get(String path) throws IOException {
		return StandIns.get("http://10.77.0.11" + path);
	}
}
