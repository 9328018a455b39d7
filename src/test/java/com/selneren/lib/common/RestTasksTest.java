/*
 * Runs GetTask, PostTask and RepeatingGetTask directly, without GSFramework, and checks what
 * reaches a RestTaskCallback. A failure arrives as a boxed HTTP code, or as the Throwable that
 * ended the call. A RepeatingGetTask delivers each poll through onTaskProgress until stop() is
 * called.
 */
package com.selneren.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.selneren.lib.common.nw.GetTask;
import com.selneren.lib.common.nw.PostTask;
import com.selneren.lib.common.nw.RepeatingGetTask;
import com.selneren.lib.common.nw.RestProgress;
import com.selneren.lib.common.nw.RestResult;
import com.selneren.lib.common.nw.RestTaskCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.StandIns;

/** The REST tasks against the simulated adapter Living (JSON). */
@RunWith(RobolectricTestRunner.class)
public class RestTasksTest {
	private static final String ADAPTER = "http://10.77.0.11/selneren/system/";
	private static final StandIns standIns = new StandIns();
	private final AtomicReference<Object> answer = new AtomicReference<Object>();

	@BeforeClass
	public static void startStandIns() throws IOException {
		standIns.start();
	}

	@AfterClass
	public static void stopStandIns() {
		standIns.stop();
	}

	@Test
	public void failuresReachTheCallback() throws Exception {
		new GetTask(ADAPTER + "nothing", Callbacks.rest(answer), "admin", "gs-pass").execute();
		assertEquals(404, Callbacks.await(answer));
		// Port 81 is expected to refuse the connection, so onTaskFailure(Throwable) gets a
		// ConnectException. This task is built without credentials.
		new GetTask("http://10.77.0.11:81/selneren/system/api/version", Callbacks.rest(answer)).execute();
		assertTrue(Callbacks.await(answer) instanceof ConnectException);
		// A POST reads the 404's body too, which throws; the code is what the callback gets.
		new PostTask(ADAPTER + "api/version", Callbacks.rest(answer), "{}", "application/json", "admin", "gs-pass").execute();
		assertEquals(404, Callbacks.await(answer));
	}

	@Test
	public void repeatingGetTaskReportsEachPollUntilStopped() throws Exception {
		final List<String> bodies = new ArrayList<String>();
		RepeatingGetTask task = new RepeatingGetTask(ADAPTER + "firmware/version", new RestTaskCallback() {
			@Override
			public void onPreRestCall() {
			}
			@Override
			public void onTaskComplete(RestResult result) {
				bodies.add("complete");
			}
			@Override
			public void onTaskProgress(RestProgress progress) {
				bodies.add(progress.getResponseBody());
			}
		}, 100, "admin", "gs-pass");
		task.execute();
		// Waits for at least three entries, then stops the task and waits for FINISHED, so no poll
		// is still running when the list is checked.
		Callbacks.idleUntil(() -> bodies.size() >= 3);
		task.stop();
		Callbacks.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// Every entry must hold the firmware JSON. A "complete" entry added by onTaskComplete
		// would fail here, so stopping the task must not report completion.
		for (String body : bodies) {
			assertTrue(bodies.toString(), body.contains("\"wlanVersion\":\"2.4.1\""));
		}
	}
}
