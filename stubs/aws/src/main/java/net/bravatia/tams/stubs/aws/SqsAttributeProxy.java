package net.bravatia.tams.stubs.aws;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in part in front of ElasticMQ: passes every SQS request (JSON protocol) through, keeps the
 * queue attribute MessageRetentionPeriod, which ElasticMQ ignores, from CreateQueue and
 * SetQueueAttributes, and adds it to GetQueueAttributes answers as SQS does (default 345600).
 */
public class SqsAttributeProxy {
	private static final String RETENTION = "MessageRetentionPeriod";
	private static final Set<String> HOP_HEADERS = Set.of("host", "connection", "content-length", "expect", "upgrade",
			"transfer-encoding");
	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpClient client = HttpClient.newHttpClient();
	private final Map<String, String> retention = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final URI target;

	public SqsAttributeProxy(String host, int port, URI target) throws IOException {
		this.target = target;
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		String action = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
		HttpRequest.Builder request = HttpRequest.newBuilder(target.resolve(exchange.getRequestURI().toString()))
				.method(exchange.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body));
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			if (!HOP_HEADERS.contains(header.getKey().toLowerCase())) {
				for (String value : header.getValue()) {
					request.header(header.getKey(), value);
				}
			}
		}
		HttpResponse<byte[]> response;
		try {
			response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
		byte[] answer = response.body();
		if (response.statusCode() == 200) {
			answer = keepRetention(action, body, answer);
		}
		for (Map.Entry<String, List<String>> header : response.headers().map().entrySet()) {
			if (!HOP_HEADERS.contains(header.getKey().toLowerCase()) && !header.getKey().startsWith(":")) {
				exchange.getResponseHeaders().put(header.getKey(), header.getValue());
			}
		}
		exchange.sendResponseHeaders(response.statusCode(), answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private byte[] keepRetention(String action, byte[] requestBody, byte[] answer) throws IOException {
		if (action.endsWith(".CreateQueue") || action.endsWith(".SetQueueAttributes")) {
			JsonNode request = mapper.readTree(requestBody);
			// The value is stored without a range check, while SQS rejects a
			// MessageRetentionPeriod outside 60 to 1209600 seconds.
			JsonNode value = request.path("Attributes").path(RETENTION);
			// A CreateQueue without the attribute keeps any value stored for an earlier queue of
			// that name, and DeleteQueue clears nothing. SQS would give the new queue the default
			// instead.
			if (!value.isMissingNode()) {
				String queue = action.endsWith(".CreateQueue") ? request.path("QueueName").asText()
						: queueName(request.path("QueueUrl").asText());
				retention.put(queue, value.asText());
			}
		} else if (action.endsWith(".GetQueueAttributes")) {
			JsonNode request = mapper.readTree(requestBody);
			boolean asked = false;
			for (JsonNode name : request.path("AttributeNames")) {
				asked |= RETENTION.equals(name.asText()) || "All".equals(name.asText());
			}
			ObjectNode result = (ObjectNode) mapper.readTree(answer);
			if (asked && !result.path("Attributes").has(RETENTION)) {
				ObjectNode attributes = result.has("Attributes") ? (ObjectNode) result.get("Attributes")
						: result.putObject("Attributes");
				// The value is only reported here; this proxy never removes messages once the
				// period has passed, as SQS does.
				attributes.put(RETENTION, retention.getOrDefault(queueName(request.path("QueueUrl").asText()), "345600"));
				return mapper.writeValueAsBytes(result);
			}
		}
		return answer;
	}

	private static String queueName(String queueUrl) {
		return queueUrl.substring(queueUrl.lastIndexOf('/') + 1);
	}
}
