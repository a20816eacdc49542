// Base of the stand-in servers in stubs/server: an HTTP server on loopback and a free port that
// answers each GET with what handle returns for its path and decoded query parameters.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackServer {
	private final HttpServer http;

	protected LoopbackServer(Charset charset) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			Map<String, String> params = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			String body;
			try {
				body = handle(exchange.getRequestURI().getPath(), params);
			} catch (Exception e) {
				throw new IOException(e); // the connection drops without an answer
			}
			byte[] bytes = body == null ? new byte[0] : body.getBytes(charset);
			exchange.sendResponseHeaders(body == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK,
					bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		http.start();
	}

	/** Scheme, host and port of this server. */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The answer's body, or null for 404. */
	protected abstract String handle(String path, Map<String, String> params) throws Exception;
}
