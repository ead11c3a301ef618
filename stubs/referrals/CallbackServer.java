// Stand-in for the referral callback server (referrals.example): it answers GET /apps/callback.php
// with 200 and records each id it was sent. Start it with: java stubs/referrals/CallbackServer.java
package referrals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackServer {
	public final List<String> ids = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public CallbackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/apps/callback.php", exchange -> {
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				if (pair.startsWith("id=")) {
					String id = URLDecoder.decode(pair.substring(3), "UTF-8");
					ids.add(id);
					System.out.println("callback id=" + id);
				}
			}
			byte[] body = "OK".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new CallbackServer(80);
	}
}
