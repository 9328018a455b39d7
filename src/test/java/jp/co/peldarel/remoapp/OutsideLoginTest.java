/*
 * Seeds an older ID into the app's preferences before start. It then logs in to the outside
 * service three times: once with a wrong password and twice with the right one. It checks the ID
 * field, the password field, the save-password box and the ID history after each login.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.peldarel.remoapp.harness.App;

/**
 * A refused login changes nothing; the IDs logged in with are offered newest first, the password
 * only when kept.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideLoginTest {
	@Rule
	public App app = new App();

	@Test
	public void refusedLoginStaysAndIdsComeBackNewestFirstWithThePasswordOnlyWhenKept() {
		// key_id_history_00 is the history slot the login screen reads; commit writes it before
		// the app starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("RemoApp_Preferences", Context.MODE_PRIVATE).edit()
				.putString("key_id_history_00", "older").commit();
		app.startAfterFirstRun();
		app.tap("buttonBottomCenter");
		// The ID field opens with the newest saved ID.
		assertTrue(app.show().contains("textViewId AutoCompleteTextView \"older\"\n"));
		app.type("textViewId", "home0001");
		app.type("editTextPassword", "wrong");
		app.tap("buttonNaviRight");
		String screen = app.show();
		assertTrue(screen, screen.startsWith("screen activity_config_remote_operation\n"));
		assertTrue(screen, screen.contains("message LabelView \"Login failed. Check the ID and the password.\""));
		app.tap("positiveButton");
		app.tap("buttonBottomLeft");
		String list = app.show();
		assertTrue(list, list.contains("\"Living\""));
		// The list has no outside message, so the refused login did not switch it to the outside
		// view.
		assertFalse(list, list.contains("textViewMessageOut"));
		app.tap("buttonBottomCenter");
		assertTrue(app.show().contains("textViewId AutoCompleteTextView \"older\"\n"));

		app.type("textViewId", "home0001");
		app.tap("checkBoxSavePw");
		app.type("editTextPassword", "outside123");
		app.tap("buttonNaviRight");
		app.tap("buttonBottomCenter");
		screen = app.show();
		assertTrue(screen, screen.contains("textViewId AutoCompleteTextView \"home0001\"\n"));
		// The dump line ends right after the type, so no password was kept.
		assertTrue(screen, screen.contains("editTextPassword EditText\n"));
		assertTrue(screen, screen.contains("checkBoxSavePw CheckBox \"Remember the password\" unchecked"));
		// The history is read from the field's own adapter: the ID just used first, then the
		// seeded one.
		ListAdapter history = ((AutoCompleteTextView) app.view("textViewId")).getAdapter();
		assertEquals(2, history.getCount());
		assertEquals("home0001", history.getItem(0));
		assertEquals("older", history.getItem(1));

		app.tap("checkBoxSavePw");
		app.type("editTextPassword", "outside123");
		app.tap("buttonNaviRight");
		app.tap("buttonBottomCenter");
		screen = app.show();
		// After this login the password comes back filled in and the box ticked.
		assertTrue(screen, screen.contains("editTextPassword EditText \"outside123\"\n"));
		assertTrue(screen, screen.contains("checkBoxSavePw CheckBox \"Remember the password\" checked"));
	}
}
