/*
 * Uses the App rule to open the equipment name editor and type names into it. It checks which
 * input is refused with a toast, which is cut short, and that no set_name request reached the
 * adapter.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class AdapterNameChecksTest {
	@Rule
	public App app = new App();

	@Test
	public void refusedCharactersAreDroppedAndNamesCutAtEight() {
		app.startAfterFirstRun();
		app.tap("buttonNaviLeft");
		app.tap("icon_image_equipment", 1);
		app.tap("eqdetail_list", 1);
		// Drains the event log, so the next events() call returns only what the typing produces.
		app.events();
		app.type("eqeditname", "a b");
		assertEquals("toast \"The name has characters that cannot be used, or is too long.\"\n", app.events());
		assertEquals("", name());
		// Typed with no toast, the eleven-character name is cut to its first eight characters: the
		// two kanji, the bar and ABCDE.
		app.type("eqeditname", "居間|ABCDEFGH");
		assertEquals("", app.events());
		assertEquals("居間|ABCDE", name());
		app.tap("buttonNaviLeft");
		// After leaving the editor the row still shows Living, and the StandIns log holds no
		// set_name request.
		assertTrue(app.show().contains("row_title LabelView \"Name   Living\""));
		assertFalse(app.standIns().log().contains("set_name"));
	}

	private String name() {
		return ((TextView) app.view("eqeditname")).getText().toString();
	}
}
