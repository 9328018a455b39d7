package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class PowerGraphWeekTest {
	@Rule
	public App app = new App();

	@Test
	public void theWeekShowsTodaysUseAndHandsTheGraphTheAdaptersNumbers() {
		app.startAfterFirstRun();
		app.tap("icon_image_equipment", 1);
		// The remote-control screen hides its centre tab, the way to the graph: open it as that tab does.
		app.open("activity_power_consumption_graph");
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_power_consumption_graph\n"));
		// Living ran 135 minutes today at 600 W: 1350 Wh, at 22 yen/kWh 29.7 yen, cut to 29.
		assertTrue(screen, screen.contains("textViewPresentationUsage LabelView \"Running time today: 2h15min\""));
		assertTrue(screen, screen.contains("textViewkWh LabelView \"1.35\""));
		assertTrue(screen, screen.contains("TextViewYen LabelView \"29\""));
		assertTrue(screen, screen.contains("webViewGraph WebView javascript:drawGraph("
				+ "\"1200\\u002f800\\u002f0\\u002f3400\\u002f2100\\u002f1500\\u002f1350\",\"kWh\")\n"));
	}
}
