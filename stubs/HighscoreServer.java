import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's own highscore server (highscore.asp), which can't be had. It keeps nine
 * lists of the best ten (name, score) entries, lane 1 to 9, while it runs. For task=10 it merges
 * each nI and sI into the list of lane I and answers all nine lists as ten "name,score," pairs
 * each. The game reaches it as its HTTP proxy (http.proxyHost and http.proxyPort).
 *
 * Start: java stubs/HighscoreServer.java [port]   (default 8090, on 127.0.0.1)
 */
public class HighscoreServer {

	static final List<List<Object[]>> lanes = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		for (int lane = 0; lane < 9; lane++) {
			List<Object[]> list = new ArrayList<>();
			for (int i = 0; i < 10; i++) {
				list.add(new Object[] { "", 0 });
			}
			lanes.add(list);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/highscore.asp", HighscoreServer::answer);
		server.start();
		System.out.println("highscore server on 127.0.0.1:" + port);
	}

	static synchronized void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		if (!"10".equals(query.get("task"))) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		StringBuilder body = new StringBuilder();
		for (int lane = 0; lane < 9; lane++) {
			List<Object[]> list = lanes.get(lane);
			String name = query.get("n" + (lane + 1));
			String score = query.get("s" + (lane + 1));
			if (name != null && score != null && score.matches("-?\\d+")) {
				int value = Integer.parseInt(score);
				int place = 0;
				while (place < list.size() && (Integer) list.get(place)[1] >= value) {
					place++;
				}
				list.add(place, new Object[] { name, value });
				list.remove(list.size() - 1);
			}
			for (Object[] entry : list) {
				body.append(entry[0]).append(',').append(entry[1]).append(',');
			}
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
