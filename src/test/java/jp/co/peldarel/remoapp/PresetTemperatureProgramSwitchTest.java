/*
 * Drives the preset-temperature program's switch on Living's remote screen and reads the adapter's
 * get_program reply after each change. Switching on gives p=1 and pmode=3, and switching off gives
 * p=0. The unit's mode is then changed outside the app, so the next switch-on is refused with a
 * message. Once the message is dismissed, the switch must show OFF and the adapter's p must still
 * be 0.
 */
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
public class PresetTemperatureProgramSwitchTest {
	@Rule
	public App app = new App();

	@Test
	public void theProgramRunsWhileCoolingAndARefusalPutsTheSwitchBack() throws IOException {
		app.startAfterFirstRun();
		app.tap("icon_image_equipment", 1);
		app.tap("optionRemoteOption");
		app.tap("optionRemoteProgram");
		app.tap("temperature_prg_switch");
		assertTrue(app.show().contains("temperature_prg_switch MyToggleButton \"ON\" checked"));
		// program() is PresetTemperatureProgramTest's helper, and each call asks the adapter
		// afresh, so every check reads its state at that moment.
		assertEquals("1", PresetTemperatureProgramTest.program().get("p"));
		assertEquals("3", PresetTemperatureProgramTest.program().get("pmode"));
		app.tap("temperature_prg_switch");
		assertEquals("0", PresetTemperatureProgramTest.program().get("p"));

		// The unit is switched to dry on its own remote control, unseen by the app.
		StandIns.get("http://10.77.0.11/aircon/set_control_info?mode=2");
		app.tap("temperature_prg_switch");
		String screen = app.show();
		assertTrue(screen, screen.contains("message LabelView \"The program can run only while the air conditioner cools or heats.\""));
		app.tap("positiveButton");
		assertTrue(app.show().contains("temperature_prg_switch MyToggleButton \"OFF\" unchecked"));
		assertEquals("0", PresetTemperatureProgramTest.program().get("p"));
	}
}
