/* Stand-in for the servers the game and the 360 SDK talk to (a game's servers are not rebuilt), on
 * 127.0.0.1 with the JDK's HttpServer; the hosts file that the build hands the JVM points the
 * code's server names here. Port 80: the config server (cmcc_billing, given when it starts) and
 * the 360 relation server's rank paths (the request's parameters echoed with errno 0; none
 * without an access token). Port 8998: the app server's user URL (the user of a token). */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

	private static boolean started = false;
	private static int cmccBilling;

	public static synchronized void start(int cmccBillingValue) throws IOException {
		cmccBilling = cmccBillingValue;
		if (started) {
			return;
		}
		for (int port : new int[] { 80, 8998 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", new StandInServer());
			server.start();
		}
		started = true;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject query = new JSONObject();
		String body = "";
		int status = 200;
		try {
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
			String token = query.optString(path.startsWith("/10/rank/") ? "access_token" : "token");
			if (path.equals("/function/ice_crush/config.jsp")) {
				body = new JSONObject().put("cmcc_billing", cmccBilling).toString();
			} else if (token.isEmpty()) {
				status = 401;
				body = path.startsWith("/10/rank/") ? "" : "{\"error\":\"no token\"}";
			} else if (path.equals("/UserInfo")) {
				body = new JSONObject().put("id", userIdOf(token)).toString();
			} else if (path.equals("/10/rank/get") || path.equals("/10/rank/getapp")) {
				body = new JSONObject().put("errno", 0).put("errmsg", "").put("data", query.put("path", path)).toString();
			} else {
				status = 404;
			}
		} catch (JSONException e) {
			status = 500;
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The app server's user id for a 360 access token. */
	public static String userIdOf(String token) {
		return String.valueOf(Math.abs((long) token.hashCode()));
	}
}
