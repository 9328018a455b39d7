/*
 * Starts the app and lets a background thread die with an uncaught exception. It then checks that
 * exactly one dump file appears under RemoApp/Log in external storage. It also checks the layout
 * of that file: header, message, and stack traces.
 */
package jp.co.peldarel.remoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.peldarel.remoapp.harness.App;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Rule
	public App app = new App();

	@Test
	public void anUncaughtExceptionLeavesItsDyingMessage() throws Exception {
		app.startAfterFirstRun();
		Thread dying = new Thread(() -> {
			throw new IllegalStateException("the thread gives up");
		});
		dying.start();
		// Java runs the uncaught-exception handler on the dying thread itself, so after join the
		// dump has been written before the folder is listed.
		dying.join();
		File[] dumps = new File(Environment.getExternalStorageDirectory(), "RemoApp/Log").listFiles();
		assertEquals(1, dumps.length);
		// The name carries a 14-digit and a 3-digit stamp; the same stamp pattern appears in the
		// dump's first line.
		assertTrue(dumps[0].getName(), dumps[0].getName().matches("dm_\\d{14}_\\d{3}\\.log"));
		String dump = new String(Files.readAllBytes(dumps[0].toPath()), StandardCharsets.UTF_8);
		// The first stack line names the file, the lambda and a four-digit number in parentheses;
		// everything after it is matched loosely up to a closing row of asterisks.
		assertTrue(dump, dump.matches("(?s)\\*\\*\\*\\*\\* RemoApp is just died at \\d{14}_\\d{3}\\. \\*\\*\\*\\*\\*\n"
				+ "the thread gives up\n\n"
				+ "\\*+ RemoApp's dying stack traces below\\. \\*+\n"
				+ "CrashHandlerTest\\.java : lambda\\$anUncaughtExceptionLeavesItsDyingMessage\\$0 \\(\\d{4}\\)\n"
				+ ".*\\*+"));
	}
}
