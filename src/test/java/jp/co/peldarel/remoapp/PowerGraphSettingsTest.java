package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PowerGraphSettingsTest {
	@Rule
	public App app = new App();

	@Test
	public void theTargetAndUnitPriceReachTheAdapterAndTheAmountsFollow() throws IOException {
		app.startAfterFirstRun();
		app.tap("icon_image_equipment", 1);
		app.open("activity_power_consumption_graph");

		// The target goes in steps of 100 yen: the fourth choice is 300.
		choose("buttonoptionTarget", 4);
		assertEquals("ret=OK,target=300", adapter("get_target"));
		assertTrue(app.show().contains("textCustomButtonRight LabelView \"300 yen\""));

		// The unit price's 25th choice is 25 yen/kWh, its decimal part kept; today's 1.35 kWh cost
		// 33.75 yen, cut to 33.
		choose("buttonoptionUnit", 25);
		assertEquals("ret=OK,price_int=25,price_dec=0", adapter("get_price"));
		String screen = app.show();
		assertTrue(screen, screen.contains("textCustomButtonRight LabelView \"25 yen/kWh\""));
		assertTrue(screen, screen.contains("TextViewYen LabelView \"33\""));

		// The year in yen: this month's 49 kWh at 25 yen, and the target, reach the graph.
		app.tap("switchRemoteGraYear");
		app.tap("switchRemoteGrayen");
		screen = app.show();
		assertTrue(screen, screen.contains("textViewkWh LabelView \"49\"") && screen.contains("TextViewYen LabelView \"1225\""));
		assertTrue(screen, screen.contains("1225\",300,\"円\")\n"));

		// The dialog opens at the stored target; its first choice clears it.
		app.tap("buttonoptionTarget");
		assertTrue(app.show().contains("CheckedTextView \"300 yen\" checked"));
		app.tap("android:select_dialog_listview", 1);
		app.tap("android:button1");
		assertEquals("ret=OK,target=0", adapter("get_target"));
		assertTrue(app.show().contains("textCustomButtonRight LabelView \"Not set\""));
	}

	/** Takes the nth choice of a setting's dialog. */
	private void choose(String setting, int n) {
		app.tap(setting);
		app.tap("android:select_dialog_listview", n);
		app.tap("android:button1");
	}

	/** Living's reply to a GET of this /aircon/ path. */
	private static String adapter(String path) throws IOException {
		return StandIns.get("http://10.77.0.11/aircon/" + path);
	}
}
