/*
 * Opens Living's preset-temperature program and checks the entries it shows, then edits the second
 * cooling entry's time and temperature and saves. Afterwards it checks both the adapter's program
 * and the editing screen. The time dialog opens at 22:00. Plus an hour gives 23, and minus a
 * minute wraps 00 to 59 without touching the hour, so the result is 23:59. The adapter stores that
 * as 23·60+59 = 1439 minutes after midnight. The seventh row of the temperature list gives 24.0.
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

@RunWith(RobolectricTestRunner.class)
public class PresetTemperatureProgramTest {
	@Rule
	public App app = new App();

	@Test
	public void anEntryOfLivingsCoolingProgramIsEdited() throws IOException {
		app.startAfterFirstRun();
		app.tap("icon_image_equipment", 1);
		app.tap("optionRemoteOption");
		app.tap("optionRemoteProgram");
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_preset_temperature_program\n"));
		assertTrue(screen, screen.contains("temperature_prg_switch MyToggleButton \"OFF\" unchecked"));
		assertTrue(screen, screen.contains("\"07:00\"") && screen.contains("\"26.0℃\"") && screen.contains("\"22:00\""));

		app.tap("temperatureditButton");
		app.tap("temperatureSettingElem2");
		// The timer screens leave their add flag set after a timer is added; an entry's time
		// starts from the entry all the same.
		app.activity().getAppDataManager().setAcTimerAdd(true);
		app.tap("temperature_edit_time");
		screen = app.show();
		assertTrue(screen, screen.contains("hour LabelView \"22\"") && screen.contains("minute LabelView \"00\""));
		app.tap("plusHour");
		app.tap("minusMinute");
		app.tap("positiveButton");
		app.tap("temperature_edit_temperature");
		app.tap("listView", 7);
		app.tap("positiveButton");
		app.tap("buttonNaviRight");

		Map<String, String> program = program();
		// ccnt stays 2: the edit replaces the second entry instead of adding one, and the old
		// 22:00 no longer shows.
		assertEquals("2", program.get("ccnt"));
		assertEquals("1439", program.get("c2t"));
		assertEquals("24.0", program.get("c2c"));
		screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_temperature_prg_editing\n"));
		assertTrue(screen, screen.contains("\"23:59\"") && screen.contains("\"24.0℃\"") && !screen.contains("\"22:00\""));
	}

	/** Living's program as the adapter reports it. */
	static Map<String, String> program() throws IOException {
		// The reply is split into its key=value pairs; PresetTemperatureProgramSwitchTest reads p
		// and pmode through this too.
		return StandIns.values(StandIns.get("http://10.77.0.11/aircon/get_program"));
	}
}
