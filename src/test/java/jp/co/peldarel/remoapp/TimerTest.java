/*
 * Adds a timer to Living through the app, then checks it on the adapter and on the screens. Before
 * the start, the adapter is given three timers, so the added one is the fourth. The new timer is
 * set one hour on from its starting time, to turn on, and to repeat on the first and seventh rows
 * of the repeat list. Its time is read from the screen rather than predicted, then compared with
 * the adapter's minutes after midnight. The added timer's row must show that time and its days,
 * and the third timer must have no row.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;
import jp.co.peldarel.remoapp.harness.StandIns;
import jp.co.peldarel.remoapp.widget.OptionItemView;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	@Rule
	public App app = new App();

	@Test
	public void aTimerAddedReachesLivingAndShowsUntilFourAreSet() throws IOException {
		// Living holds a third timer besides its two, so the one added is the fourth and last.
		adapter("set_timer?c=3&t1_ena=1&t1_pow=1&t1_time=450&t1_wk=0111110&t2_ena=1&t2_pow=0&t2_time=1380"
				+ "&t2_wk=1111111&t3_ena=0&t3_pow=1&t3_time=600&t3_wk=0000000");
		app.startAfterFirstRun();
		app.tap("icon_image_equipment", 1);
		app.tap("timerRemoteOpConfigButton");
		app.tap("buttonNaviRight");
		// timerSettingElem0 is the add row, which opens the editing screen for a new timer.
		app.tap("timerSettingElem0");
		app.tap("buttonTimerDetailEditingTime");
		app.tap("plusHour");
		app.tap("positiveButton");
		app.tap("switchRemoteOpOn");
		app.tap("buttonTimerDetailEditingRepeat");
		// Rows 1 and 7 pick Sunday and Saturday: the adapter's mask, Sunday first, reads 1000001,
		// and the row shows Sun and Sat but not Mon.
		app.tap("listView", 1);
		app.tap("listView", 7);
		app.tap("positiveButton");
		// Read before saving, while the editing screen still shows it; later checks compare
		// against this text.
		String time = ((OptionItemView) app.view("buttonTimerDetailEditingTime")).getRightText();
		app.tap("buttonNaviRight");

		Map<String, String> timers = adapter("get_timer");
		assertEquals("4", timers.get("c"));
		String[] hourMinute = time.split(":");
		// The shown H:MM becomes minutes; a time of 8:15, for example, gives 8·60+15 = 495, which
		// t4_time must equal.
		assertEquals(String.valueOf(Integer.parseInt(hourMinute[0]) * 60 + Integer.parseInt(hourMinute[1])), timers.get("t4_time"));
		assertEquals("1", timers.get("t4_ena"));
		assertEquals("1", timers.get("t4_pow"));
		assertEquals("1000001", timers.get("t4_wk"));

		// With four timers the add row leads nowhere.
		app.tap("timerSettingElem0");
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_timer_editing\n"));
		app.tap("buttonNaviRight");
		screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_timer_setting\n"));
		// With no next id the row runs to the screen's end, so the time may appear anywhere after
		// timerSettingElem4.
		assertTrue(screen, row(screen, "timerSettingElem4", null).contains("\"" + time + "\""));
		app.tap("buttonNaviLeft");
		screen = app.show();
		// Cutting at remote_op_option keeps other timers' days out of the check, so Mon cannot
		// come from the weekday timer.
		String added = row(screen, "timerRemoteOpTimer4", "remote_op_option");
		assertTrue(screen, added.contains("\"" + time + "\"") && added.contains("\"Turn on\"")
				&& added.contains("\"Sun\"") && added.contains("\"Sat\"") && !added.contains("\"Mon\""));
		// The adapter holds the third timer with t3_ena=0, and the list shows no row for it.
		assertTrue(screen, !screen.contains("timerRemoteOpTimer3"));
	}

	/** The part of a shown screen from a row's id up to the next id given, or to the end. */
	private static String row(String screen, String id, String next) {
		// A missing id makes indexOf return -1 and substring throw, so an absent row fails with an
		// exception rather than a false assertion; a missing next id does the same.
		String rest = screen.substring(screen.indexOf(id));
		return next == null ? rest : rest.substring(0, rest.indexOf(next));
	}

	/** Calls Living's timer API and returns the reply's values. */
	private static Map<String, String> adapter(String call) throws IOException {
		// Serves both the set_timer call made before the start and the get_timer reads; the
		// reply's c and tN_ena, tN_pow, tN_time and tN_wk pairs become the map.
		return StandIns.values(StandIns.get("http://10.77.0.11/aircon/" + call));
	}
}
