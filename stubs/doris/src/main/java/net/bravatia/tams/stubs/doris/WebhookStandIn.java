package net.bravatia.tams.stubs.doris;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the group-robot webhook of the chat service that 007_doris's AlterMessage posts its alerts to.
 * <ul>
 * <li>{@code POST /cgi-bin/webhook/send?key=K}: a JSON message; msgtype {@code text} with a non-empty
 * {@code text.content} is taken (printed and kept), answer {@code {"errcode":0,"errmsg":"ok"}}; a missing key, a body
 * that is no JSON object, another msgtype or an empty content get a non-zero errcode;</li>
 * <li>{@code GET /messages}: the messages taken, as a JSON array, to see the result.</li>
 * </ul>
 * Start: {@code java -cp ... net.bravatia.tams.stubs.doris.WebhookStandIn [port]} (default 19650, 127.0.0.1 only).
 */
public class WebhookStandIn {
	private final List<JSONObject> messages = new CopyOnWriteArrayList<>();
	private HttpServer server;

	public static void main(String[] args) throws Exception {
		int port = new WebhookStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 19650);
		System.out.println("webhook stand-in: http://127.0.0.1:" + port + "/cgi-bin/webhook/send?key=...");
		Thread.currentThread().join();
	}

	/** Starts on the port (0: a free one); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cgi-bin/webhook/send", ex -> send(ex));
		server.createContext("/messages", ex -> reply(ex, 200, JSON.toJSONString(messages)));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public List<JSONObject> getMessages() {
		return messages;
	}

	private void send(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getQuery();
		if (!"POST".equals(ex.getRequestMethod())) {
			reply(ex, 405, "{\"errcode\":1,\"errmsg\":\"POST only\"}");
			return;
		}
		// Any non-empty key is taken here, while the real webhook rejects a key that names no
		// robot.
		if (query == null || !query.matches("(.*&)?key=[^&]+(&.*)?")) {
			reply(ex, 200, "{\"errcode\":2,\"errmsg\":\"invalid webhook url, no key\"}");
			return;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		for (int n; (n = ex.getRequestBody().read(buff)) >= 0;) {
			body.write(buff, 0, n);
		}
		Object msg;
		try {
			msg = JSON.parse(body.toString(StandardCharsets.UTF_8.name()));
		} catch (Exception e) {
			msg = null;
		}
		if (!(msg instanceof JSONObject)) {
			reply(ex, 200, "{\"errcode\":3,\"errmsg\":\"body is no JSON object\"}");
			return;
		}
		JSONObject message = (JSONObject) msg;
		// Only text messages are taken here; the real robot webhook also takes other message
		// types, such as markdown.
		if (!"text".equals(message.getString("msgtype"))) {
			reply(ex, 200, "{\"errcode\":4,\"errmsg\":\"unsupported msgtype\"}");
			return;
		}
		JSONObject text = message.getJSONObject("text");
		if (text == null || text.getString("content") == null || text.getString("content").isEmpty()) {
			reply(ex, 200, "{\"errcode\":5,\"errmsg\":\"empty content\"}");
			return;
		}
		messages.add(message);
		System.out.println("webhook message: " + message.toJSONString());
		reply(ex, 200, "{\"errcode\":0,\"errmsg\":\"ok\"}");
	}

	private static void reply(HttpExchange ex, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
