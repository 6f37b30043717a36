package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game's server (not the real one), on loopback, for
 * GameAPI.sendSynRequestToServer: it takes the form-encoded POST "action=N&...". Action 8000
 * creates an order from payCallBack and params and answers {"serial": "..."}; any other action
 * answers 400. Start: java stubs/standin/GameServer.java [port] (default 18480).
 */
public final class GameServer {
	private static final AtomicLong nextSerial = new AtomicLong(1);
	/** The orders created so far: serial → the request's params. */
	public static final Map<String, String> orders = new ConcurrentHashMap<String, String>();

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			Map<String, String> form = new ConcurrentHashMap<String, String>();
			for (String pair : body.toString("UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			int status = 400;
			String reply = "{\"error\":\"unknown action\"}";
			if ("8000".equals(form.get("action")) && form.containsKey("params")) {
				String serial = "SN" + System.currentTimeMillis() + "-" + nextSerial.getAndIncrement();
				orders.put(serial, form.get("params"));
				status = 200;
				reply = "{\"serial\":\"" + serial + "\"}";
			}
			byte[] bytes = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
		start(port);
		System.out.println("game server stand-in on http://localhost:" + port + "/");
	}
}
