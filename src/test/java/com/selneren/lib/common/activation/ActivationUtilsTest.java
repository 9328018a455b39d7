/*
 * Drives the activation dialog in Robolectric. It types a wrong code, presses the neutral button
 * and dismisses the refusal. It then checks that a new, empty prompt is showing, that the start
 * action has not run and that activation is not recorded. Each click is followed by idling the
 * main looper, so that a dialog posted by the click exists before getLatestAlertDialog() is read.
 */
package com.selneren.lib.common.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The activation dialog refuses a code that is not the activation code, and asks again. */
@RunWith(RobolectricTestRunner.class)
public class ActivationUtilsTest {
	@Test
	public void aWrongCodeIsRefusedAndAskedAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivationUtils activation = new ActivationUtils(activity, "GSDemo");
		// A one-element array, because the lambda can only capture effectively final locals but
		// must still record that it ran.
		final boolean[] started = { false };
		// The caller's code is unknown here: nothing the test types can be it.
		activation.showActivationDialog(UUID.randomUUID().toString(), () -> started[0] = true);
		// The prompt's view holds the message TextView at child 0 and the code EditText at child
		// 1; the checks below depend on that order.
		ViewGroup form = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("Please enter the activation code to start GSDemo App", ((TextView) form.getChildAt(0)).getText().toString());
		((EditText) form.getChildAt(1)).setText("12345678901");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invalid activation code.Please try again.", shadowOf(refusal).getMessage().toString());
		refusal.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(true, again.isShowing());
		// The new prompt's field is empty, so the wrong code is not carried over into the next
		// attempt.
		assertEquals("", ((EditText) ((ViewGroup) shadowOf(again).getView()).getChildAt(1)).getText().toString());
		assertFalse(started[0]);
		assertFalse(activation.hasActivationBeenPerformed());
	}
}
