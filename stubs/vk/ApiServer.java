// Stand-in for VK's API, a server that can't be had here: a plain JDK HTTP server on 127.0.0.1 whose
// method status.set keeps the text that it is given as the status of the token's user (a token stands
// for its user) and answers as VK does; without a token it answers VK's error.
package vk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer implements HttpHandler
{
	/** The status of each token's user. */
	public final Map<String, String> statuses = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public ApiServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only status.set is served; other paths get the JDK server's 404, where VK answers with a
		// JSON error.
		server.createContext("/method/status.set", this);
		server.start();
	}

	/** The address that the app takes as VK API's. */
	public String address()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/method/";
	}

	public void stop()
	{
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String token = params.get("access_token");
		String answer;
		// Any non-empty token is accepted and stands for its own user, unlike VK, which checks the
		// token.
		if (token == null || token.isEmpty())
			answer = "{\"error\":{\"error_code\":5,\"error_msg\":\"User authorization failed: no access_token passed.\"}}";
		else
		{
			statuses.put(token, params.getOrDefault("text", ""));
			answer = "{\"response\":1}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
