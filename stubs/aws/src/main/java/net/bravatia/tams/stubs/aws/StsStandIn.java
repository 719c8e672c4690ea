package net.bravatia.tams.stubs.aws;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for AWS STS (no served package does STS): a small HTTP server for the query API action
 * GetSessionToken. It needs a signed request (AWS4 Authorization header), checks DurationSeconds
 * (900..129600, default 43200) and returns new random temporary credentials that expire after it.
 */
public class StsStandIn {
	private static final String NS = "https://sts.amazonaws.com/doc/2011-06-15/";
	private static final SecureRandom random = new SecureRandom();
	private final HttpServer server;

	public StsStandIn(String host, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String requestId = UUID.randomUUID().toString();
		Map<String, String> params = new HashMap<>();
		try (InputStream in = exchange.getRequestBody()) {
			parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
		}
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		// Only the header prefix is checked, so any AWS4-style Authorization header passes. Real
		// STS verifies the SigV4 signature and also accepts query-string signing, which gets 403
		// here.
		if (auth == null || !auth.startsWith("AWS4-HMAC-SHA256 Credential=")) {
			reply(exchange, 403, error("MissingAuthenticationToken", "Request is missing Authentication Token", requestId));
			return;
		}
		// Every action except GetSessionToken gets InvalidAction, whereas real STS also serves
		// actions such as AssumeRole and GetCallerIdentity.
		if (!"GetSessionToken".equals(params.get("Action"))) {
			reply(exchange, 400, error("InvalidAction", "Could not find operation " + params.get("Action"), requestId));
			return;
		}
		int duration;
		try {
			duration = Integer.parseInt(params.getOrDefault("DurationSeconds", "43200"));
		} catch (NumberFormatException e) {
			duration = -1;
		}
		if (duration < 900 || duration > 129600) {
			reply(exchange, 400, error("ValidationError", "DurationSeconds must be between 900 and 129600", requestId));
			return;
		}
		String xml = "<GetSessionTokenResponse xmlns=\"" + NS + "\"><GetSessionTokenResult><Credentials>"
				+ "<SessionToken>" + randomText(96) + "</SessionToken>"
				+ "<SecretAccessKey>" + randomText(30) + "</SecretAccessKey>"
				+ "<Expiration>" + Instant.now().plusSeconds(duration) + "</Expiration>"
				+ "<AccessKeyId>ASIA" + randomText(12).toUpperCase().replaceAll("[^A-Z0-9]", "X") + "</AccessKeyId>"
				+ "</Credentials></GetSessionTokenResult><ResponseMetadata><RequestId>" + requestId
				+ "</RequestId></ResponseMetadata></GetSessionTokenResponse>";
		reply(exchange, 200, xml);
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String randomText(int bytes) {
		byte[] buf = new byte[bytes];
		random.nextBytes(buf);
		return java.util.Base64.getEncoder().withoutPadding().encodeToString(buf).replace('/', 'x').replace('+', 'y');
	}

	private static String error(String code, String message, String requestId) {
		return "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>" + code + "</Code><Message>"
				+ message + "</Message></Error><RequestId>" + requestId + "</RequestId></ErrorResponse>";
	}

	private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
