/*
 * Stand-in for the plain-HTTP hosts the app reaches on the internet (DESIGN.md "Stand-ins"):
 * wakeup-host.example, which the splash connects to while the phone's Wi-Fi wakes up.
 * Listens on 127.0.0.2:80, where the stand-ins' hosts file points those names.
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class WebHosts {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 1024);
		server.createContext("/wakeup", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		System.out.println("ready");
	}
}
