/*
 * Stand-in for the cloud gateway cloud-gateway.example (a server that commands other machines;
 * DESIGN.md "Stand-ins", reference/protocol.md §5-§6): HTTPS on 127.0.0.2:443, where the stand-ins'
 * hosts file points the name, with a key pair made at its first start (target/cloud.p12, which the
 * app's JVM is told to trust). It answers the software catalogue, whose files the firmware mirror
 * of WebHosts serves. Replies are key=value pairs joined by commas, with no trailing newline. Every
 * request is printed.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Cloud {
	static final File KEY_STORE = new File("target/cloud.p12");
	static final String KEY_STORE_PASSWORD = "standin";

	/** The software catalogue: device type, then its versions, each with its three files. */
	static final Map<String, Map<String, List<String>>> catalogue = new LinkedHashMap<>();

	static {
		Map<String, List<String>> aircon = new LinkedHashMap<>();
		aircon.put("1_0_3", List.of("WFW-REL-2_4_0.bin", "dkacc-1_0_3-app1.bin", "dkacc-1_0_3-app2.bin"));
		aircon.put("1_0_4", List.of("WFW-REL-2_4_1.bin", "dkacc-1_0_4-app1.bin", "dkacc-1_0_4-app2.bin"));
		aircon.put("1_0_5", List.of("WFW-REL-2_4_2.bin", "dkacc-1_0_5-app1.bin", "dkacc-1_0_5-app2.bin"));
		catalogue.put("001", aircon);
	}

	public static void main(String[] args) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 443), 64);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			System.out.println("cloud GET " + exchange.getRequestURI().getPath() + (query != null ? "?" + query : ""));
			String reply = handle(exchange.getRequestURI().getPath(), Adapters.parse(query));
			System.out.println("cloud -> " + reply);
			Adapters.answer(exchange, reply);
		});
		server.start();
		System.out.println("ready");
	}

	/** The reply to a GET of the cloud's API, or null for a path it does not have. */
	static synchronized String handle(String path, Map<String, String> query) {
		switch (path) {
		case "/common/get_software_version": {
			Map<String, List<String>> versions = catalogue.get(query.get("type"));
			return versions == null ? "ret=PARAM NG" : "ret=OK,list=" + String.join("/", versions.keySet());
		}
		case "/common/get_software_info": {
			List<String> files = catalogue.getOrDefault(query.get("type"), Map.of()).get(query.get("ver"));
			return files == null ? "ret=PARAM NG" : "ret=OK,file=" + String.join("/", files);
		}
		default:
			return null;
		}
	}

	/**
	 * The TLS context of the key pair for cloud-gateway.example, made with the JDK's keytool when
	 * there is none younger than a day (it is valid for two).
	 */
	static SSLContext sslContext() throws Exception {
		if (KEY_STORE.lastModified() < System.currentTimeMillis() - 24 * 3600 * 1000L) {
			KEY_STORE.delete();
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-alias", "cloud",
					"-dname", "CN=cloud-gateway.example", "-ext", "SAN=dns:cloud-gateway.example",
					"-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(), "-storepass", KEY_STORE_PASSWORD,
					"-validity", "2").inheritIO().start();
			if (process.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			store.load(in, KEY_STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, KEY_STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
