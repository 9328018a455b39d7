/*
 * Renames the first adapter, Living, from its detail screen. It checks that the new name shows on
 * the detail row and that it replaces the old name on the reloaded adapter list. It also checks
 * that the name was sent to Living's set_name call.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class AdapterRenameTest {
	@Rule
	public App app = new App();

	@Test
	public void newNameReachesTheAdapterAndComesBackOnTheList() {
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		// Row 1 of the detail list opens the name editor.
		app.tap("eqdetail_list", 1);
		app.type("eqeditname", "居間2");
		app.tap("buttonNaviRight");
		assertTrue(app.show().contains("row_title LabelView \"Name   居間2\""));
		app.back();
		// Reloading asks the adapters again, so the old name "Living" must be gone from the list.
		app.tap("buttonNaviRightImage");
		String list = app.show();
		assertTrue(list, list.startsWith("screen activity_equipmentlist\n"));
		assertTrue(list, list.contains("icon_title_bottom LabelView \"居間2\""));
		assertFalse(list, list.contains("\"Living\""));
		String log = app.standIns().log();
		// The typed name travels percent-encoded as UTF-8 in the query.
		assertTrue(log, log.contains("10.77.0.11 GET /common/set_name?name=%E5%B1%85%E9%96%932"));
	}
}
