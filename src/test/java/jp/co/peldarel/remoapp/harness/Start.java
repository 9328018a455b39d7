package jp.co.peldarel.remoapp.harness;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): runs the app in Robolectric with the stand-ins, reads commands on
 * standard input, one a line, and prints what the screen shows. With no input it prints the first
 * screen that needs the user and stops.
 *
 * <pre>
 * show                 the screen on top, its visible views with ids, a showing dialog
 * tap ID [N]           click the Nth visible view with that id (on a list, its row N)
 * type ID TEXT         set an edit field's text
 * hold ID SECONDS      press, hold and release
 * back                 the back key
 * wait SECONDS         let the app run
 * open LAYOUT          push a screen by its layout name
 * </pre>
 */
public class Start {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Session.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		private static final String END = "\u0000end";

		@Rule
		public App app = new App();

		@Test
		public void run() throws InterruptedException {
			LinkedBlockingQueue<String> lines = readInput();
			app.start();
			print(app.events());
			String line = next(lines);
			if (line == END) {
				System.out.print(app.show());
				return;
			}
			for (; line != END; line = next(lines)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				try {
					run(line);
				} catch (RuntimeException e) {
					System.out.println("! " + e.getMessage());
				}
				print(app.events());
				if (app.activity().isDestroyed()) {
					break;
				}
			}
		}

		/** The next line, while the app keeps running. */
		private String next(LinkedBlockingQueue<String> lines) throws InterruptedException {
			String line;
			while ((line = lines.poll(20, TimeUnit.MILLISECONDS)) == null) {
				app.waitFor(0);
				print(app.events());
			}
			return line;
		}

		private void run(String line) {
			String[] word = line.split("\\s+", 3);
			switch (word[0]) {
			case "show":
				System.out.print(app.show());
				break;
			case "tap":
				app.tap(word[1], word.length > 2 ? Integer.parseInt(word[2].trim()) : 1);
				break;
			case "type":
				app.type(word[1], word.length > 2 ? word[2] : "");
				break;
			case "hold":
				app.hold(word[1], Double.parseDouble(word[2]));
				break;
			case "back":
				app.back();
				break;
			case "wait":
				app.waitFor(Double.parseDouble(word[1]));
				break;
			case "open":
				app.open(word[1]);
				break;
			default:
				throw new IllegalArgumentException("unknown command " + word[0]);
			}
		}

		private static void print(String events) {
			System.out.print(events);
			System.out.flush();
		}

		private static LinkedBlockingQueue<String> readInput() {
			final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
			Thread reader = new Thread(() -> {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
					String line;
					while ((line = in.readLine()) != null) {
						lines.add(line);
					}
				} catch (IOException e) {
					// The input has ended.
				}
				lines.add(END);
			}, "start input");
			reader.setDaemon(true);
			reader.start();
			return lines;
		}
	}
}
