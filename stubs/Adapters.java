/*
 * Stand-in for the air conditioners' Wi-Fi adapters on the home LAN (devices these machines do not
 * have; DESIGN.md "Stand-ins", reference/protocol.md §2-§4). It simulates two adapters, each at an
 * address of its own in the private network (bin/private-net): it answers the app's discovery
 * broadcast on UDP port 30050 from each adapter's address, and serves each adapter's HTTP API on
 * port 80 of that address, keeping the state the app sets and answering it back. Replies are
 * key=value pairs joined by commas, with no trailing newline. Every request is printed. A firmware
 * upload (the multipart POST of protocol.md §4) is kept in target/uploads/<address>/ under the
 * files' own names, and the adapter then reports the uploaded version.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Adapters {
	static final int DISCOVERY_PORT = 30050;
	static final String DISCOVERY_REQUEST = "PELDAREL_UDP/common/basic_info";
	/** The keys of the adapter's basic information, in the order it reports them. */
	static final String[] BASIC_INFO = { "type", "reg", "ver", "pow", "err", "location", "name", "icon",
			"method", "port", "id", "pw", "lpw_flag" };

	/** One simulated adapter: its address and its state under the protocol's keys. */
	static class Adapter {
		final String address;
		final Map<String, String> state = new LinkedHashMap<>();

		Adapter(String address, String name, String ver, String location, String icon) {
			this.address = address;
			state.put("type", "aircon");
			state.put("reg", "cn");
			state.put("ver", ver);
			state.put("pow", "0");
			state.put("err", "0");
			state.put("location", location);
			state.put("name", name);
			state.put("icon", icon);
			state.put("method", "home only");
			state.put("port", "");
			state.put("id", "");
			state.put("pw", "");
			state.put("lpw", "");
		}

		/** ret=OK and the values of these keys; the name travels percent-encoded. */
		synchronized String reply(String... keys) {
			StringBuilder reply = new StringBuilder("ret=OK");
			for (String key : keys) {
				String value = key.equals("lpw_flag") ? (state.get("lpw").isEmpty() ? "0" : "1") : state.get(key);
				if (key.equals("name")) {
					value = URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
				}
				reply.append(',').append(key).append('=').append(value);
			}
			return reply.toString();
		}

		/** The reply to an HTTP GET of the adapter's API, or null for a path it does not have. */
		synchronized String handle(String path, Map<String, String> query) {
			switch (path) {
			case "/common/basic_info":
				return reply(BASIC_INFO);
			case "/common/notify_date_time":
				state.put("date", query.get("date"));
				state.put("time", query.get("time"));
				state.put("zone", query.get("zone"));
				return "ret=OK";
			case "/common/set_location":
				state.put("location", query.get("location"));
				return "ret=OK";
			default:
				return null;
			}
		}

		/**
		 * The reply to a firmware upload: keeps the three parts' files and takes the version of the
		 * app image's name (dkacc-<ver>-app1.bin) as the adapter's own; null for another path.
		 */
		synchronized String upload(String path, Map<String, String[]> parts) throws IOException {
			if (!path.equals("/selneren/system/fwuploc") || !parts.keySet().containsAll(List.of("wlan", "app1", "app2"))) {
				return null;
			}
			File folder = new File("target/uploads/" + address);
			folder.mkdirs();
			for (Map.Entry<String, String[]> part : parts.entrySet()) {
				String[] file = part.getValue();
				Files.write(new File(folder, new File(file[0]).getName()).toPath(), file[1].getBytes(StandardCharsets.ISO_8859_1));
				System.out.println(address + " kept " + part.getKey() + " " + file[0] + " (" + file[1].length() + " bytes)");
			}
			state.put("ver", parts.get("app1")[0].replaceAll("^dkacc-(.+)-app1\\.bin$", "$1"));
			return "";
		}
	}

	public static void main(String[] args) throws Exception {
		List<Adapter> adapters = List.of(
				new Adapter("10.77.0.11", "Living", "1_0_4", "1", "0"),
				new Adapter("10.77.0.12", "寝室", "1_0_3", "3", "5"));
		for (Adapter adapter : adapters) {
			serve(adapter);
		}
		DatagramSocket discovery = new DatagramSocket(null);
		discovery.setReuseAddress(true);
		discovery.bind(new InetSocketAddress(DISCOVERY_PORT));
		Thread answering = new Thread(() -> answerDiscovery(discovery, adapters), "discovery");
		answering.start();
		System.out.println("ready");
	}

	/** Answers each discovery request from every adapter's own address. */
	static void answerDiscovery(DatagramSocket discovery, List<Adapter> adapters) {
		Map<String, DatagramSocket> senders = new HashMap<>();
		byte[] buffer = new byte[1024];
		while (true) {
			try {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				discovery.receive(request);
				String body = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
				if (!body.equals(DISCOVERY_REQUEST)) {
					continue;
				}
				for (Adapter adapter : adapters) {
					DatagramSocket sender = senders.get(adapter.address);
					if (sender == null) {
						sender = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(adapter.address), 0));
						senders.put(adapter.address, sender);
					}
					byte[] reply = adapter.reply(BASIC_INFO).getBytes(StandardCharsets.UTF_8);
					sender.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
				}
			} catch (IOException e) {
				System.out.println("discovery: " + e);
			}
		}
	}

	static void serve(Adapter adapter) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(adapter.address), 80), 64);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			System.out.println(adapter.address + " " + exchange.getRequestMethod() + " "
					+ exchange.getRequestURI().getPath() + (query != null ? "?" + query : ""));
			String reply = exchange.getRequestMethod().equals("POST")
					? adapter.upload(exchange.getRequestURI().getPath(), fileParts(exchange))
					: adapter.handle(exchange.getRequestURI().getPath(), parse(query));
			System.out.println(adapter.address + " -> " + reply);
			answer(exchange, reply);
		});
		server.start();
	}

	/** The query's parameters, percent-decoded; of a repeated key the last one. */
	static Map<String, String> parse(String query) {
		Map<String, String> parameters = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				String key = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				parameters.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	/**
	 * The file parts of a multipart/form-data request body: part name, then its file name and its
	 * bytes (one char a byte, ISO-8859-1). Each part follows a CRLF and the boundary line.
	 */
	static Map<String, String[]> fileParts(HttpExchange exchange) throws IOException {
		Map<String, String[]> parts = new LinkedHashMap<>();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String body = "\r\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String delimiter = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
		String[] sections = body.split(Pattern.quote("\r\n" + delimiter), -1);
		for (int i = 1; i < sections.length; i++) {
			int end = sections[i].indexOf("\r\n\r\n");
			if (sections[i].startsWith("--") || end < 0) {
				continue;
			}
			String headers = sections[i].substring(0, end);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find() && file.find()) {
				parts.put(name.group(1), new String[] { file.group(1), sections[i].substring(end + 4) });
			}
		}
		return parts;
	}

	static void answer(HttpExchange exchange, String reply) throws IOException {
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
