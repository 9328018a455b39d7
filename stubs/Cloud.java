/*
 * Stand-in for the cloud gateway cloud-gateway.example (a server that commands other machines;
 * DESIGN.md "Stand-ins", reference/protocol.md §5-§6): HTTPS on 127.0.0.2:443, where the stand-ins'
 * hosts file points the name, with a key pair made at its first start (target/cloud.p12, which the
 * app's JVM is told to trust). It answers the software catalogue, whose files the firmware mirror
 * of WebHosts serves, keeps the accounts with the
 * adapters registered to them by port, lists an account's adapters, and relays every other call
 * that names an account and a port to the adapter stand-in bound to that port (Adapters.java),
 * answering its body unchanged. It makes accounts, changes their passwords, assigns them free
 * ports and erases ports. An adapter set to polling calls in with its account and port; here the
 * cloud asks the home's adapters in their stead when a port has no adapter yet. Replies are
 * key=value pairs joined by commas, with no trailing newline. Every request is printed.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Cloud {
	static final File KEY_STORE = new File("target/cloud.p12");
	static final String KEY_STORE_PASSWORD = "standin";
	/** The header that marks a call the cloud relays to an adapter over its link to the cloud. */
	static final String RELAY_HEADER = "X-Relayed-By", RELAYED = "cloud";

	/** The software catalogue: device type, then its versions, each with its three files. */
	static final Map<String, Map<String, List<String>>> catalogue = new LinkedHashMap<>();

	/** One account: its ID, the password for the app (spw), the one for the adapter (apw), its ports. */
	static class Account {
		final String id;
		String spw;
		final String apw;
		final List<String> ports;

		Account(String id, String spw, String apw, List<String> ports) {
			this.id = id;
			this.spw = spw;
			this.apw = apw;
			this.ports = ports;
		}
	}

	/** The accounts by ID. */
	static final Map<String, Account> accounts = new LinkedHashMap<>();
	/** The address of the adapter stand-in bound to each port. */
	static final Map<String, String> adapters = new LinkedHashMap<>();
	/** The home's adapters, which call in once polling. */
	static final List<String> HOME = List.of("10.77.0.11", "10.77.0.12");
	/** The first port the cloud assigns. */
	static final int FIRST_PORT = 50011;

	static {
		Map<String, List<String>> aircon = new LinkedHashMap<>();
		aircon.put("1_0_3", List.of("WFW-REL-2_4_0.bin", "dkacc-1_0_3-app1.bin", "dkacc-1_0_3-app2.bin"));
		aircon.put("1_0_4", List.of("WFW-REL-2_4_1.bin", "dkacc-1_0_4-app1.bin", "dkacc-1_0_4-app2.bin"));
		aircon.put("1_0_5", List.of("WFW-REL-2_4_2.bin", "dkacc-1_0_5-app1.bin", "dkacc-1_0_5-app2.bin"));
		catalogue.put("001", aircon);
		// Both adapters are registered to one account; the adapter stand-in reports the same ID,
		// apw and port.
		adapters.put("50011", "10.77.0.11");
		adapters.put("50012", "10.77.0.12");
		accounts.put("home0001", new Account("home0001", "outside123", "adapterpw1", new ArrayList<>(List.of("50011", "50012"))));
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
		case "/common/device_list": {
			Account account = account(query);
			if (account == null) {
				return "ret=ACCOUNT NG";
			}
			// Each entry: port:elapse_time:access_check:type:ver:pow:err:location:name:icon:method, from
			// the adapter's basic info, with the name percent-encoded three times (the app decodes it
			// thrice). One that does not answer has not been heard from for a day.
			List<String> devices = new ArrayList<>();
			for (String port : account.ports) {
				Map<String, String> info = Adapters.parse(relay(account, port, "/common/basic_info", Map.of()).replace(',', '&'));
				String name = info.getOrDefault("name", "");
				for (int i = 0; i < 3; i++) {
					name = URLEncoder.encode(name, StandardCharsets.UTF_8);
				}
				devices.add(String.join(":", port, "OK".equals(info.get("ret")) ? "10" : "86400", "1", info.get("type"),
						info.get("ver"), info.get("pow"), info.get("err"), info.get("location"), name, info.get("icon"), info.get("method")));
			}
			String ip = "";
			for (String port : account.ports) {
				if (adapters.containsKey(port)) {
					ip = adapters.get(port);
					break;
				}
			}
			return "ret=OK,ip=" + ip + ",device=" + String.join("/", devices);
		}
		case "/common/add_account": {
			int number = accounts.size() + 1;
			Account account = new Account(String.format("home%04d", number), "firstpw" + number, "adapterpw" + number, new ArrayList<>());
			accounts.put(account.id, account);
			return "ret=OK,id=" + account.id + ",apw=" + account.apw + ",spw=" + account.spw;
		}
		case "/common/get_spw": {
			Account account = accounts.get(query.get("id"));
			return account != null && account.apw.equals(query.get("apw")) ? "ret=OK,spw=" + account.spw : "ret=ACCOUNT NG";
		}
		case "/common/change_password": {
			Account account = account(query);
			if (account == null) {
				return "ret=ACCOUNT NG";
			}
			account.spw = query.get("new_pw");
			return "ret=OK";
		}
		case "/common/port_assign": {
			Account account = account(query);
			if (account == null) {
				return "ret=ACCOUNT NG";
			}
			int port = FIRST_PORT;
			while (used(String.valueOf(port))) {
				port++;
			}
			account.ports.add(String.valueOf(port));
			return "ret=OK,port=" + port;
		}
		case "/common/erase_device": {
			Account account = account(query);
			if (account == null) {
				return "ret=ACCOUNT NG";
			}
			if (!account.ports.remove(query.get("port"))) {
				return "ret=PARAM NG";
			}
			adapters.remove(query.get("port"));
			return "ret=OK";
		}
		case "/common/get_software_info": {
			List<String> files = catalogue.getOrDefault(query.get("type"), Map.of()).get(query.get("ver"));
			return files == null ? "ret=PARAM NG" : "ret=OK,file=" + String.join("/", files);
		}
		default: {
			// An adapter call of polling mode: the account's ID, spw and one of its ports.
			if (!query.containsKey("port")) {
				return null;
			}
			Account account = account(query);
			if (account == null || !account.ports.contains(query.get("port"))) {
				return "ret=ACCOUNT NG";
			}
			return relay(account, query.get("port"), path, query);
		}
		}
	}

	/** Whether an account holds the port. */
	static boolean used(String port) {
		for (Account account : accounts.values()) {
			if (account.ports.contains(port)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The address of the adapter bound to the account's port: when none is yet, the home's adapter
	 * that polls with that account and port (its basic info tells), or null.
	 */
	static String address(Account account, String port) {
		if (!adapters.containsKey(port)) {
			for (String address : HOME) {
				String body = get("http://" + address + "/common/basic_info");
				Map<String, String> info = Adapters.parse(body == null ? null : body.replace(',', '&'));
				if (port.equals(info.get("port")) && account.id.equals(info.get("id")) && "polling".equals(info.get("method"))) {
					adapters.put(port, address);
					break;
				}
			}
		}
		return adapters.get(port);
	}

	/** The account that the query's id and spw name, or null. */
	static Account account(Map<String, String> query) {
		Account account = accounts.get(query.get("id"));
		return account != null && account.spw.equals(query.get("spw")) ? account : null;
	}

	/**
	 * The adapter's reply to the call, sent on to the adapter bound to the port with the account's
	 * ID and apw in place of id, spw and port; null when it has no such path.
	 */
	static String relay(Account account, String port, String path, Map<String, String> query) {
		Map<String, String> sent = new LinkedHashMap<>(query);
		sent.remove("spw");
		sent.remove("port");
		sent.put("id", account.id);
		sent.put("pw", account.apw);
		String address = address(account, port);
		if (address == null) {
			return "ret=HTTP FAILURE";
		}
		StringBuilder url = new StringBuilder("http://" + address + path);
		char separator = '?';
		for (Map.Entry<String, String> parameter : sent.entrySet()) {
			url.append(separator).append(URLEncoder.encode(parameter.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8));
			separator = '&';
		}
		return get(url.toString());
	}

	/** The body of a GET of the URL; null when it is not found, ret=HTTP FAILURE when it fails. */
	static String get(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty(RELAY_HEADER, RELAYED);
			if (connection.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			return "ret=HTTP FAILURE";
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
