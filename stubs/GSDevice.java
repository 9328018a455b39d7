/*
 * Stand-in for a device that the com.selneren library (GSFramework) talks to (protocol.md §11):
 * it serves the library's REST API on 10.77.0.20 and announces itself by mDNS (jmdns) as two
 * _http._tcp.local. services of one device, "GS Device XML" on port 80 (TXT api=GSLink:1.0, replies
 * in XML) and "GS Device JSON" on port 8080 (TXT api=GSLink:2.0, replies in JSON). Every call needs
 * HTTP Basic with the device's account. POST /selneren/system/config/id keeps the parts of its
 * multipart form, and GET on that path answers them, one name=value a line.
 */
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class GSDevice {
	static final String ADDRESS = "10.77.0.20";
	static final String USER = "admin";
	static final String PASSWORD = "gs-pass";
	static final String WLAN = "2.4.1", GEPS = "1.0.4", APP = "GSDevice", CHIP = "GS200";
	static final Map<String, String> config = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	public static void main(String[] args) throws Exception {
		JmDNS mdns = JmDNS.create(InetAddress.getByName(ADDRESS), "gsdevice");
		serve(mdns, "GS Device XML", 80, "GSLink:1.0", false);
		serve(mdns, "GS Device JSON", 8080, "GSLink:2.0", true);
		System.out.println("ready");
	}

	static void serve(JmDNS mdns, String name, int port, String api, final boolean json) throws IOException {
		final String apiVersion = api.substring(api.indexOf(':') + 1);
		HttpServer server = HttpServer.create(new InetSocketAddress(ADDRESS, port), 64);
		server.createContext("/selneren/system/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if (path.equals("/selneren/system/api/version") && method.equals("GET")) {
				reply(exchange, json, json ? "{\"apiVersion\":\"" + apiVersion + "\"}"
						: "<version><api>" + apiVersion + "</api></version>");
			} else if (path.equals("/selneren/system/firmware/version") && method.equals("GET")) {
				reply(exchange, json, json
						? "{\"wlanVersion\":\"" + WLAN + "\",\"gepsVersion\":\"" + GEPS + "\",\"appName\":\"" + APP + "\",\"chip\":\"" + CHIP + "\"}"
						: "<version><wlan>" + WLAN + "</wlan><geps>" + GEPS + "</geps><app>" + APP + "</app><chip>" + CHIP + "</chip></version>");
			} else if (path.equals("/selneren/system/config/id") && method.equals("POST")) {
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				Map<String, String> parts = parts(type, exchange.getRequestBody().readAllBytes());
				if (parts.isEmpty()) {
					send(exchange, 400, "text/plain", "no multipart form");
					return;
				}
				config.putAll(parts);
				System.out.println(name + " kept " + parts.keySet());
				send(exchange, 200, "text/plain", "");
			} else if (path.equals("/selneren/system/config/id") && method.equals("GET")) {
				StringBuilder lines = new StringBuilder();
				synchronized (config) {
					config.forEach((key, value) -> lines.append(key).append('=').append(value).append('\n'));
				}
				send(exchange, 200, "text/plain; charset=utf-8", lines.toString());
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		}).setAuthenticator(new BasicAuthenticator("GSDevice") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return USER.equals(user) && PASSWORD.equals(password);
			}
		});
		server.start();
		mdns.registerService(ServiceInfo.create("_http._tcp.local.", name, port, 0, 0, Map.of("api", api)));
	}

	static void reply(HttpExchange exchange, boolean json, String body) throws IOException {
		send(exchange, 200, json ? "application/json; charset=utf-8" : "text/xml; charset=utf-8", body);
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
		Map<String, String> parts = new LinkedHashMap<String, String>();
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
}
