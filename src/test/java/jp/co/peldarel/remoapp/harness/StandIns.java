package jp.co.peldarel.remoapp.harness;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the stand-ins of stubs/ (compiled into target/stubs) as processes of their own, each
 * with fresh state, and stops them. Each prints "ready" once it listens; what it prints after
 * that goes to target/stand-ins.log, which starts empty with each start of them all.
 */
public class StandIns {
	/** The stand-ins' main classes, in the order they start. */
	private static final String[] MAIN_CLASSES = { "WebHosts", "Cloud", "Adapters" };
	private static final File LOG = new File("target/stand-ins.log");

	private final Map<String, Process> mProcesses = new LinkedHashMap<String, Process>();

	public void start() throws IOException {
		LOG.delete();
		for (String main : MAIN_CLASSES) {
			if (new File("target/stubs", main + ".class").exists()) {
				start(main);
			}
		}
	}

	/** Starts one stand-in by its main class and waits until it listens. */
	public void start(String main) throws IOException {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The dependencies' class path (jmdns for mDNS), as the build wrote it.
		String path = "target/stubs" + File.pathSeparator
				+ new String(Files.readAllBytes(Paths.get("target/classpath.txt")), StandardCharsets.UTF_8).trim();
		Process process = new ProcessBuilder(java, "-cp", path, main).redirectErrorStream(true).start();
		mProcesses.put(main, process);
		awaitReady(process);
	}

	/** What the stand-ins have printed since they started. */
	public String log() {
		try {
			return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a stand-in answers to a GET of this address, read as the app's peers read it. */
	public static String get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The key=value pairs of a stand-in's reply. */
	public static Map<String, String> values(String reply) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : reply.split(",")) {
			String[] keyValue = pair.split("=", 2);
			values.put(keyValue[0], keyValue[1]);
		}
		return values;
	}

	private static void awaitReady(final Process process) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		StringBuilder said = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null && !line.equals("ready")) {
			said.append(line).append('\n');
		}
		if (line == null) {
			throw new IOException("a stand-in did not start:\n" + said);
		}
		Thread copier = new Thread(() -> {
			try (OutputStream log = new FileOutputStream(LOG, true)) {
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

	/** Stops one stand-in, as when a device goes away. */
	public void stop(String main) {
		Process process = mProcesses.remove(main);
		if (process != null) {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void stop() {
		for (String main : mProcesses.keySet().toArray(new String[0])) {
			stop(main);
		}
	}
}
