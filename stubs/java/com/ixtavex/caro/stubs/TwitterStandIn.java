/*
 * Runs a three-step OAuth exchange. The request token keeps the sent callback, the authenticate
 * step adds a verifier to it, and the access-token step trades the token and verifier for an
 * access token shaped as "userId-random", mapped to "player"+userId. Later calls find their user
 * from the oauth_token in the Authorization header, and the id is parsed back from the token's
 * prefix.
 */
package com.ixtavex.caro.stubs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import twitter4j.JSONObject;

/**
 * Stand-in for Twitter's API, which can't be reached here: a small HTTP server on 127.0.0.1 that
 * answers the calls twitter4j 4.0.7 makes for TwitterService (OAuth request token, the page the
 * user authorises on, access token, account/verify_credentials.json, statuses/update_with_media.json)
 * from what it was sent, and keeps each posted status. Signatures are not checked.
 */
public class TwitterStandIn {
	/** A posted status: its text and the size of its media in bytes. */
	public static class Posted {
		public final String text;
		public final int mediaSize;

		Posted(String text, int mediaSize) {
			this.text = text;
			this.mediaSize = mediaSize;
		}
	}

	private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	/** Request token: { callback, verifier (once authorised) }. */
	private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
	/** Access token: screen name. */
	private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
	private final List<Posted> statuses = new CopyOnWriteArrayList<>();
	private final AtomicLong ids = new AtomicLong(1000);
	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public List<Posted> statuses() {
		return statuses;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = TOKEN.matcher(auth == null ? "" : auth);
		String token = m.find() ? m.group(1) : null;
		String user = token == null ? null : accessTokens.get(token);
		switch (ex.getRequestURI().getPath()) {
		case "/oauth/request_token": {
			String requestToken = fresh();
			requestTokens.put(requestToken, new String[] { form(new String(body, UTF_8)).get("oauth_callback"), null });
			reply(ex, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + fresh() + "&oauth_callback_confirmed=true");
			return;
		}
		// Redirects to the callback at once, unlike Twitter, which first shows a sign-in and
		// approval page.
		case "/oauth/authenticate": {
			String requestToken = form(ex.getRequestURI().getRawQuery()).get("oauth_token");
			String[] issued = requestToken == null ? null : requestTokens.get(requestToken);
			if (issued == null) break;
			issued[1] = fresh();
			ex.getResponseHeaders().set("Location", issued[0] + (issued[0].contains("?") ? "&" : "?")
					+ "oauth_token=" + requestToken + "&oauth_verifier=" + issued[1]);
			reply(ex, 302, "");
			return;
		}
		case "/oauth/access_token": {
			String[] issued = token == null ? null : requestTokens.get(token);
			if (issued == null || issued[1] == null || !issued[1].equals(form(new String(body, UTF_8)).get("oauth_verifier"))) break;
			requestTokens.remove(token);
			long userId = ids.incrementAndGet();
			String accessToken = userId + "-" + fresh();
			accessTokens.put(accessToken, "player" + userId);
			reply(ex, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + fresh() + "&user_id=" + userId
					+ "&screen_name=player" + userId);
			return;
		}
		case "/1.1/account/verify_credentials.json":
			if (user == null) break;
			reply(ex, 200, userJson(token, user).toString());
			return;
		case "/1.1/statuses/update_with_media.json": {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (user == null || type == null || !type.contains("boundary=")) break;
			Map<String, String> parts = multipart(new String(body, ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
			String text = new String(parts.getOrDefault("status", "").getBytes(ISO_8859_1), UTF_8);
			statuses.add(new Posted(text, parts.getOrDefault("media[]", "").length()));
			SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			// This reply holds only id, text, created_at and a user with id and screen_name, where
			// Twitter's status object carries many more fields.
			reply(ex, 200, new JSONObject(Map.of("id", ids.incrementAndGet(), "text", text,
					"created_at", format.format(new Date()), "user", userJson(token, user))).toString());
			return;
		}
		default:
			reply(ex, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
			return;
		}
		reply(ex, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
	}

	private static JSONObject userJson(String accessToken, String screenName) {
		return new JSONObject(Map.of("id", Long.parseLong(accessToken.substring(0, accessToken.indexOf('-'))),
				"screen_name", screenName));
	}

	private static String fresh() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> form = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return form;
	}

	/** Each named part's content, as ISO-8859-1 text so that its bytes are kept. */
	private static Map<String, String> multipart(String body, String boundary) {
		Map<String, String> parts = new HashMap<>();
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(split < 0 ? "" : part.substring(0, split));
			if (name.find() && part.endsWith("\r\n")) parts.put(name.group(1), part.substring(split + 4, part.length() - 2));
		}
		return parts;
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json;charset=utf-8" : "text/html;charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
