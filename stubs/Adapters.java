/*
 * Stand-in for the air conditioners' Wi-Fi adapters on the home LAN (devices these machines do not
 * have; DESIGN.md "Stand-ins", reference/protocol.md §2-§4). It simulates two adapters, each at an
 * address of its own in the private network (bin/private-net): it answers the app's discovery
 * broadcast on UDP port 30050 from each adapter's address, and serves each adapter's HTTP API on
 * port 80 of that address, keeping the state the app sets and answering it back. Replies are
 * key=value pairs joined by commas, with no trailing newline. Every request is printed. An adapter
 * with a lock code answers LPW NG to a call without it, but for basic_info, notify_date_time and
 * the calls the cloud relays (they come over the adapter's own link to the cloud).
 * The same HTTP server serves the com.selneren library's paths under /selneren/system/ (protocol.md
 * §11) behind HTTP Basic with the adapter's account, one adapter in XML and the other in JSON, and
 * each adapter is announced by mDNS (jmdns on its address) as an _http._tcp.local. service with TXT
 * api=... . POST /selneren/system/config/id keeps the parts of its multipart form, and GET on that
 * path answers them, one name=value a line.
 * A firmware
 * upload (the multipart POST of protocol.md §4) is kept in target/uploads/<address>/ under the
 * files' own names, and the adapter then reports the uploaded version.
 */
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class Adapters {
	static final int DISCOVERY_PORT = 30050;
	static final String DISCOVERY_REQUEST = "PELDAREL_UDP/common/basic_info";
	/** The keys of the adapter's basic information, in the order it reports them. */
	static final String[] BASIC_INFO = { "type", "reg", "ver", "pow", "err", "location", "name", "icon",
			"method", "port", "id", "pw", "lpw_flag" };
	/** The adapter's account for the /selneren/system/ API, and its firmware info there. */
	static final String USER = "admin", PASSWORD = "gs-pass", WLAN = "2.4.1", CHIP = "GS200";
	/** The keys of the air conditioner's control information (reference/protocol.md §3.3 B1). */
	static final String[] CONTROL_INFO = { "pow", "mode", "adv", "stemp", "shum", "dt1", "dt2", "dt3", "dt4", "dt5",
			"dt7", "dh1", "dh2", "dh3", "dh4", "dh5", "dh7", "dhh", "b_mode", "b_stemp", "b_shum" };
	/** The keys of the adapter's network settings (reference/protocol.md §3.1 A15, A16). */
	static final String[] NETWORK_SETTING = { "auto_ip", "auto_dns", "ipaddr", "netmask", "gateway", "dns1", "dns2",
			"use_proxy", "proxy", "proxy_port" };
	/** What a unit draws while it runs, in W; its monthly use in kWh, last year's and this year's so far. */
	static final long WATTS = 600;
	static final String[] PREVIOUS_YEAR = { "210", "180", "120", "40", "60", "150", "260", "280", "170", "50", "90", "190" },
			THIS_YEAR = { "200", "170", "110", "45", "65", "160", "250", "270", "165", "55", "95" };

	/** One simulated adapter: its address and its state under the protocol's keys. */
	static class Adapter {
		final String address;
		final Map<String, String> state = new LinkedHashMap<>();
		/** The TXT api record of its mDNS service; whether /selneren/system/ answers in JSON, else in XML. */
		final String api;
		final boolean json;
		/** The parts of the multipart forms posted to /selneren/system/config/id. */
		final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<>());
		/** The time the unit has run since the stand-in started (ms), and since when it runs (0: stopped). */
		long ran, runningSince;

		/** Each is registered to the cloud stand-in's account (Cloud.java) on a port of its own. */
		Adapter(String address, String name, String ver, String location, String icon, String port, String api,
				boolean json) {
			this.address = address;
			this.api = api;
			this.json = json;
			state.put("type", "aircon");
			state.put("reg", "cn");
			state.put("ver", ver);
			state.put("pow", "0");
			state.put("err", "0");
			state.put("location", location);
			state.put("name", name);
			state.put("icon", icon);
			state.put("method", "polling");
			state.put("port", port);
			state.put("id", "home0001");
			state.put("pw", "adapterpw1");
			state.put("lpw", "");
			state.put("ssid", "HomeAP");
			state.put("security", "mixed");
			state.put("key", "secret-key");
			state.put("notice_ip_int", "3600");
			state.put("notice_sync_int", "60");
			// Its network: the address and DNS obtained automatically, no proxy.
			put("auto_ip", "1", "auto_dns", "1", "ipaddr", "", "netmask", "", "gateway", "", "dns1", "", "dns2", "",
					"use_proxy", "0", "proxy", "", "proxy_port", "");
			// The air conditioner: stopped, cooling at 26.0 with humidity control off; the
			// remembered setting of each mode; no timer running and no program.
			put("mode", "3", "stemp", "26.0", "shum", "0", "dt1", "M", "dt2", "M", "dt3", "26.0", "dt4", "22.0",
					"dt5", "22.0", "dt7", "M", "dh1", "0", "dh2", "50", "dh3", "0", "dh4", "0", "dh5", "0", "dh7", "0",
					"dhh", "50", "b_mode", "3", "b_stemp", "26.0", "b_shum", "0", "c", "0", "p", "0", "pmode", "3",
					"ccnt", "0", "wcnt", "0");
			// Its power use: the unit price (22.0 yen/kWh) and no monthly target; the running time
			// of today before the stand-in started (minutes), the use of the six days before (Wh),
			// of this month before today (kWh), of last year's months and of this year's months
			// before this one; the running time counts towards the use of today and of this month.
			put("price_int", "22", "price_dec", "0", "target", "0", "today_runtime", "135",
					"days", "1200/800/0/3400/2100/1500", "month_kwh", "48", "previous_year", String.join("/", PREVIOUS_YEAR),
					"this_year", String.join("/", Arrays.asList(THIS_YEAR).subList(0, LocalDate.now().getMonthValue() - 1)));
		}

		/** The time the unit has run today, in ms. */
		long runToday() {
			long running = runningSince > 0 ? System.currentTimeMillis() - runningSince : 0;
			return Long.parseLong(state.get("today_runtime")) * 60000 + ran + running;
		}

		/** Its use today in Wh. */
		long usedToday() {
			return runToday() * WATTS / 3600000;
		}

		/** Sets the state of these keys: key, value, key, value... */
		void put(String... pairs) {
			for (int i = 0; i < pairs.length; i += 2) {
				state.put(pairs[i], pairs[i + 1]);
			}
		}

		/**
		 * The special operation running: while the unit heats, its skin care ("7") runs and keeps
		 * the humidity to itself.
		 */
		String adv() {
			String mode = state.get("mode");
			return state.get("pow").equals("1") && (mode.equals("4") || mode.equals("5")) ? "7" : "";
		}

		/** The keys of a reply with a count and numbered entries (timers, program lists). */
		List<String> counted(String count, String prefix, String... suffixes) {
			List<String> keys = new ArrayList<>(List.of(count));
			for (int n = 1; n <= Integer.parseInt(state.get(count)); n++) {
				for (String suffix : suffixes) {
					keys.add(prefix + n + suffix);
				}
			}
			return keys;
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

		/** ret=OK and the values of these keys, each percent-encoded (the app's parser P1 decodes them). */
		synchronized String encodedReply(String... keys) {
			StringBuilder reply = new StringBuilder("ret=OK");
			for (String key : keys) {
				reply.append(',').append(key).append('=')
						.append(URLEncoder.encode(state.get(key), StandardCharsets.UTF_8).replace("+", "%20"));
			}
			return reply.toString();
		}

		/** Keeps the values of these keys that the query carries. */
		void keep(Map<String, String> query, String... keys) {
			for (String key : keys) {
				if (query.containsKey(key)) {
					state.put(key, query.get(key));
				}
			}
		}

		/** The reply to an HTTP GET of the adapter's API, or null for a path it does not have. */
		synchronized String handle(String path, Map<String, String> query) {
			// With a lock code set, a call must carry it as lpw; discovery, basic_info and
			// notify_date_time need none (protocol.md §15).
			if (!state.get("lpw").isEmpty() && !path.equals("/common/basic_info")
					&& !path.equals("/common/notify_date_time") && !state.get("lpw").equals(query.get("lpw"))) {
				return "ret=LPW NG";
			}
			switch (path) {
			case "/common/basic_info":
				return reply(BASIC_INFO);
			case "/common/notify_date_time":
				state.put("date", query.get("date"));
				state.put("time", query.get("time"));
				state.put("zone", query.get("zone"));
				return "ret=OK";
			case "/aircon/get_control_info":
				state.put("adv", adv());
				return reply(CONTROL_INFO);
			case "/aircon/set_control_info":
				// The special operation keeps the humidity: a change of it is refused.
				if (!adv().isEmpty() && query.containsKey("shum") && !query.get("shum").equals(state.get("shum"))) {
					return "ret=ADV NG";
				}
				for (String key : CONTROL_INFO) {
					if (query.containsKey(key) && !key.equals("adv")) {
						state.put(key, query.get(key));
					}
				}
				// Running, the unit counts its time (get_week_power, get_year_power).
				if (state.get("pow").equals("1") != (runningSince > 0)) {
					long now = System.currentTimeMillis();
					ran += runningSince > 0 ? now - runningSince : 0;
					runningSince = state.get("pow").equals("1") ? now : 0;
				}
				return "ret=OK";
			case "/aircon/get_sensor_info":
				return reply("htemp", "hhum", "otemp", "err");
			case "/aircon/get_model_info":
				return reply("model");
			case "/aircon/get_timer":
				return reply(counted("c", "t", "_ena", "_pow", "_time", "_wk").toArray(new String[0]));
			case "/aircon/set_timer": {
				// The whole table: up to four timers, each as it was sent.
				int count = Integer.parseInt(query.get("c"));
				if (count < 0 || count > 4) {
					return "ret=PARAM NG";
				}
				state.put("c", query.get("c"));
				for (String key : counted("c", "t", "_ena", "_pow", "_time", "_wk")) {
					if (query.containsKey(key)) {
						state.put(key, query.get(key));
					}
				}
				return reply(counted("c", "t", "_ena", "_pow", "_time", "_wk").toArray(new String[0]));
			}
			case "/aircon/get_program": {
				List<String> keys = new ArrayList<>(List.of("p", "pmode"));
				keys.addAll(counted("ccnt", "c", "t", "c"));
				keys.addAll(counted("wcnt", "w", "t", "c"));
				return reply(keys.toArray(new String[0]));
			}
			case "/common/get_remote_method":
				return reply("method", "notice_ip_int", "notice_sync_int");
			case "/common/set_remote_method":
				put("method", query.get("method"), "notice_ip_int", query.get("notice_ip_int"), "notice_sync_int",
						query.get("notice_sync_int"));
				// Kept at home, it forgets its cloud account.
				if (state.get("method").equals("home only")) {
					put("id", "", "pw", "", "port", "");
				}
				return "ret=OK";
			case "/common/set_account":
				put("id", query.get("id"), "pw", query.get("pw"), "port", query.get("port"));
				return "ret=OK";
			case "/common/set_name":
				state.put("name", query.get("name"));
				return "ret=OK";
			case "/common/set_location":
				state.put("location", query.get("location"));
				return "ret=OK";
			case "/common/set_icon":
				state.put("icon", query.get("icon"));
				return "ret=OK";
			case "/common/set_lpw":
				state.put("lpw", query.getOrDefault("new_lpw", ""));
				return "ret=OK";
			case "/common/get_wifi_setting":
				return encodedReply("ssid", "security", "key");
			case "/common/look_adapter":
			case "/common/stop_look_adapter":
				return "ret=OK";
			case "/aircon/set_program": {
				// The unit runs a program only while it cools or heats.
				String mode = state.get("mode");
				if ("1".equals(query.get("p")) && !(mode.equals("3") || mode.equals("4") || mode.equals("5"))) {
					return "ret=PMODE NG";
				}
				for (String key : query.keySet()) {
					if (key.matches("p|pmode|[cw]cnt|[cw][1-4][tc]")) {
						state.put(key, query.get(key));
					}
				}
				return handle("/aircon/get_program", query);
			}
			case "/common/set_wifi_setting":
				keep(query, "ssid", "security", "key");
				return "ret=OK";
			case "/common/get_network_setting":
				return encodedReply(NETWORK_SETTING);
			case "/common/set_network_setting":
				keep(query, NETWORK_SETTING);
				return "ret=OK";
			case "/common/reboot":
				return "ret=OK";
			case "/aircon/get_price":
				return reply("price_int", "price_dec");
			case "/aircon/set_price":
				state.put("price_int", query.get("price_int"));
				if (query.containsKey("price_dec")) {
					state.put("price_dec", query.get("price_dec"));
				}
				return "ret=OK";
			case "/aircon/get_target":
				return reply("target");
			case "/aircon/set_target":
				state.put("target", query.get("target"));
				return "ret=OK";
			case "/aircon/get_week_power":
				// Seven days, today last.
				return "ret=OK,today_runtime=" + runToday() / 60000 + ",datas=" + state.get("days") + "/" + usedToday();
			case "/aircon/get_year_power": {
				// Twelve months of last year; this year up to this month.
				String before = state.get("this_year");
				long month = Long.parseLong(state.get("month_kwh")) + usedToday() / 1000;
				return "ret=OK,previous_year=" + state.get("previous_year") + ",this_year=" + (before.isEmpty() ? "" : before + "/") + month;
			}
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
				new Adapter("10.77.0.11", "Living", "1_0_4", "1", "0", "50011", "GSLink:2.0", true),
				new Adapter("10.77.0.12", "寝室", "1_0_3", "3", "5", "50012", "GSLink:1.0", false));
		// Living: a model with every function (OK in the app's function_limit.xml), a warm room
		// and two timers; 寝室: a limited model (NG).
		adapters.get(0).put("model", "AC-FULL-01", "htemp", "27.0", "hhum", "55", "otemp", "31.0", "c", "2",
				"t1_ena", "1", "t1_pow", "1", "t1_time", "450", "t1_wk", "0111110",
				"t2_ena", "1", "t2_pow", "0", "t2_time", "1380", "t2_wk", "1111111");
		// Living's temperature program, off: two cooling entries (7:00 26.0, 22:00 28.0) and one
		// heating entry (6:00 22.0).
		adapters.get(0).put("ccnt", "2", "c1t", "420", "c1c", "26.0", "c2t", "1320", "c2c", "28.0", "wcnt", "1",
				"w1t", "360", "w1c", "22.0");
		adapters.get(1).put("model", "AC-LIMITED-01", "htemp", "22.0", "hhum", "45", "otemp", "18.0");
		for (Adapter adapter : adapters) {
			serve(adapter);
			announce(adapter);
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
		HttpHandler api = exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			System.out.println(adapter.address + " " + exchange.getRequestMethod() + " "
					+ exchange.getRequestURI().getPath() + (query != null ? "?" + query : ""));
			Map<String, String> parameters = parse(query);
			// A call the cloud relays comes over the adapter's own link to the cloud, which the
			// lock code of the LAN does not guard.
			if (Cloud.RELAYED.equals(exchange.getRequestHeaders().getFirst(Cloud.RELAY_HEADER))) {
				synchronized (adapter) {
					parameters.put("lpw", adapter.state.get("lpw"));
				}
			}
			String reply = exchange.getRequestMethod().equals("POST")
					? adapter.upload(exchange.getRequestURI().getPath(), fileParts(exchange))
					: adapter.handle(exchange.getRequestURI().getPath(), parameters);
			System.out.println(adapter.address + " -> " + reply);
			answer(exchange, reply);
		};
		server.createContext("/", api);
		serveSystem(server, adapter);
		// The app's firmware upload carries no credentials: it is not behind the library's account.
		server.createContext("/selneren/system/fwuploc", api);
		server.start();
	}

	/** The com.selneren library's API under /selneren/system/, behind HTTP Basic. */
	static void serveSystem(HttpServer server, Adapter adapter) {
		String apiVersion = adapter.api.substring(adapter.api.indexOf(':') + 1);
		server.createContext("/selneren/system/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			System.out.println(adapter.address + " " + method + " " + path);
			if (path.equals("/selneren/system/api/version") && method.equals("GET")) {
				reply(exchange, adapter, adapter.json ? "{\"apiVersion\":\"" + apiVersion + "\"}"
						: "<version><api>" + apiVersion + "</api></version>");
			} else if (path.equals("/selneren/system/firmware/version") && method.equals("GET")) {
				String geps, app;
				synchronized (adapter) {
					geps = adapter.state.get("ver").replace('_', '.');
					app = adapter.state.get("type");
				}
				reply(exchange, adapter, adapter.json
						? "{\"wlanVersion\":\"" + WLAN + "\",\"gepsVersion\":\"" + geps + "\",\"appName\":\"" + app + "\",\"chip\":\"" + CHIP + "\"}"
						: "<version><wlan>" + WLAN + "</wlan><geps>" + geps + "</geps><app>" + app + "</app><chip>" + CHIP + "</chip></version>");
			} else if (path.equals("/selneren/system/config/id") && method.equals("POST")) {
				Map<String, String> parts = parts(exchange.getRequestHeaders().getFirst("Content-Type"),
						exchange.getRequestBody().readAllBytes());
				if (parts.isEmpty()) {
					send(exchange, 400, "text/plain", "no multipart form");
					return;
				}
				adapter.config.putAll(parts);
				System.out.println(adapter.address + " kept " + parts.keySet());
				send(exchange, 200, "text/plain", "");
			} else if (path.equals("/selneren/system/config/id") && method.equals("GET")) {
				StringBuilder lines = new StringBuilder();
				synchronized (adapter.config) {
					adapter.config.forEach((key, value) -> lines.append(key).append('=').append(value).append('\n'));
				}
				send(exchange, 200, "text/plain; charset=utf-8", lines.toString());
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		}).setAuthenticator(new BasicAuthenticator(adapter.address) {
			@Override
			public boolean checkCredentials(String user, String password) {
				return USER.equals(user) && PASSWORD.equals(password);
			}
		});
	}

	/** Announces the adapter by mDNS from its own address, its HTTP server as an _http._tcp.local. service. */
	static void announce(Adapter adapter) throws IOException {
		JmDNS mdns = JmDNS.create(InetAddress.getByName(adapter.address), "adapter-" + adapter.address.replace('.', '-'));
		mdns.registerService(ServiceInfo.create("_http._tcp.local.", adapter.state.get("name"), 80, 0, 0, Map.of("api", adapter.api)));
	}

	static void reply(HttpExchange exchange, Adapter adapter, String body) throws IOException {
		send(exchange, 200, adapter.json ? "application/json; charset=utf-8" : "text/xml; charset=utf-8", body);
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The parts of a multipart/form-data body by name, each content read as UTF-8. */
	static Map<String, String> parts(String type, byte[] body) {
		Map<String, String> parts = new LinkedHashMap<>();
		Matcher boundary = Pattern.compile("^multipart/form-data;.*boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!boundary.find()) {
			return parts;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String chunk : text.split(Pattern.quote("--" + boundary.group(1)))) {
			int head = chunk.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : chunk.substring(0, head));
			if (name.find() && chunk.endsWith("\r\n")) {
				String content = chunk.substring(head + 4, chunk.length() - 2);
				parts.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return parts;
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
