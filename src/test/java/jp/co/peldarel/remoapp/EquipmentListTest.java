/*
 * Checks that reloading the adapter list shows only adapters that answer. With the Adapters
 * service stopped, the list shows the no-adapter message. Once the service is started again,
 * Living and 寝室 both come back.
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
public class EquipmentListTest {
	@Rule
	public App app = new App();

	@Test
	public void reloadListsWhatAnswers() throws Exception {
		app.startAfterFirstRun();
		assertTrue(app.show().contains("\"Living\""));
		// Stopping the service alone is not checked on screen; the change is looked for only after
		// the reload tap.
		app.standIns().stop("Adapters");
		app.tap("buttonNaviRightImage");
		String list = app.show();
		assertTrue(list, list.contains("textViewNoAClist LabelView \"No adapter was found on this network.\""));
		assertFalse(list, list.contains("\"Living\""));
		app.standIns().start("Adapters");
		app.tap("buttonNaviRightImage");
		list = app.show();
		assertTrue(list, list.contains("\"Living\"") && list.contains("\"寝室\""));
	}
}
