package jp.co.peldarel.remoapp.harness;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-ins of stubs/ (compiled into target/stubs) as processes of their own, each
 * with fresh state, and stops them. Each prints "ready" once it listens; what it prints after
 * that goes to target/stand-ins.log.
 */
public class StandIns {
	/** The stand-ins' main classes, in the order they start. */
	private static final String[] MAIN_CLASSES = { "WebHosts", "Cloud", "Adapters", "GSDevice" };

	private final List<Process> mProcesses = new ArrayList<Process>();

	public void start() throws IOException {
		File classes = new File("target/stubs");
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The dependencies' class path (jmdns for mDNS), as the build wrote it.
		String path = classes.getPath() + File.pathSeparator
				+ new String(Files.readAllBytes(Paths.get("target/classpath.txt")), StandardCharsets.UTF_8).trim();
		for (String main : MAIN_CLASSES) {
			if (new File(classes, main + ".class").exists()) {
				Process process = new ProcessBuilder(java, "-cp", path, main)
						.redirectErrorStream(true).start();
				mProcesses.add(process);
			}
		}
		for (Process process : mProcesses) {
			awaitReady(process);
		}
	}

	private static void awaitReady(final Process process) throws IOException {
		final InputStream in = process.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		StringBuilder said = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null && !line.equals("ready")) {
			said.append(line).append('\n');
		}
		if (line == null) {
			throw new IOException("a stand-in did not start:\n" + said);
		}
		Thread copier = new Thread(() -> {
			try (OutputStream log = new FileOutputStream("target/stand-ins.log", true)) {
				String more;
				while ((more = reader.readLine()) != null) {
					log.write((more + "\n").getBytes(StandardCharsets.UTF_8));
					log.flush();
				}
			} catch (IOException e) {
				// The stand-in has gone.
			}
		}, "stand-in log");
		copier.setDaemon(true);
		copier.start();
	}

	public void stop() {
		for (Process process : mProcesses) {
			process.destroy();
		}
		for (Process process : mProcesses) {
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		mProcesses.clear();
	}
}
