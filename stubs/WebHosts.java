/*
 * Stand-in for the plain-HTTP hosts the app reaches on the internet (DESIGN.md "Stand-ins"):
 * wakeup-host.example, which the splash connects to while the phone's Wi-Fi wakes up, and the
 * firmware mirror fw-mirror.example (reference/protocol.md §8.1), which serves GET
 * /<type>/<ver>/<file> for the files of the cloud's software catalogue (Cloud.catalogue) with
 * placeholder bytes made from the path. Listens on 127.0.0.2:80, where the stand-ins' hosts file
 * points those names.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class WebHosts {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 1024);
		server.createContext("/wakeup", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			System.out.println("mirror GET " + path);
			String[] names = path.split("/");
			List<String> files = names.length != 4 ? null
					: Cloud.catalogue.getOrDefault(names[1], Map.of()).get(names[2]);
			if (files == null || !files.contains(names[3])) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = ("placeholder firmware " + path + "\n").repeat(400).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("ready");
	}
}
