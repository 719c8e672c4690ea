/*
 * Handles each request under the configured path: the last path segment names the command, the
 * tenant and operator must match a password given at start, and the tenant's in-memory jobs are
 * then read or changed while holding the instance lock; rule failures answer 400 with success
 * false. A repeated save keeps the job's id and replaces its params, and submit marks an existing
 * job running whatever its status.
 */
package net.bravatia.tams.stubs.flink;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the "ops" HTTP API of another program, which the `tams save|show|submit|stop` commands of the jdbc:tams://
 * driver call. POST &lt;path&gt;/&lt;command&gt; with {tenantId, operateId, password, subCmd, params}; the operators and
 * their passwords are given at start (tenantId:operateId:password). Jobs are kept in memory per tenant: save stores a
 * job (name from subCmd or params.name, SQL from params.mainArgs), show lists the jobs (subCmd "jobs") or one job,
 * submit marks a job running, stop marks a running job stopped. Reply: {success, message, data: [{id, name, status}]}.
 */
public class OpsStandIn {
	private static final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer server;
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, Map<String, ObjectNode>> jobs = new HashMap<>();
	private final AtomicLong ids = new AtomicLong();

	public OpsStandIn(URI url, String... operators) throws IOException {
		for (String operator : operators) {
			int split = operator.lastIndexOf(':');
			passwords.put(operator.substring(0, split), operator.substring(split + 1));
		}
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String cmd = path.substring(path.lastIndexOf('/') + 1);
		ObjectNode reply = mapper.createObjectNode();
		int status = 200;
		try (InputStream in = exchange.getRequestBody()) {
			JsonNode body = mapper.readTree(in);
			synchronized (this) {
				reply.set("data", run(cmd, body));
			}
			reply.put("success", true).put("message", cmd + " ok");
		} catch (IllegalArgumentException e) {
			status = 400;
			reply.put("success", false).put("message", e.getMessage());
		}
		byte[] bytes = mapper.writeValueAsBytes(reply);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private ArrayNode run(String cmd, JsonNode body) {
		String operator = body.path("tenantId").asText() + ":" + body.path("operateId").asText();
		if (!body.path("password").asText().equals(passwords.get(operator))) {
			throw new IllegalArgumentException("wrong tenant, operator or password: " + operator);
		}
		Map<String, ObjectNode> tenantJobs = jobs.computeIfAbsent(body.path("tenantId").asText(),
				k -> new LinkedHashMap<>());
		JsonNode params = body.path("params");
		String name = body.path("subCmd").isNull() || body.path("subCmd").isMissingNode()
				? params.path("name").asText(null) : body.path("subCmd").asText();
		ArrayNode data = mapper.createArrayNode();
		if ("show".equals(cmd) && "jobs".equals(name)) {
			data.addAll(tenantJobs.values());
			return data;
		}
		if (name == null) {
			throw new IllegalArgumentException("no job name");
		}
		ObjectNode job = tenantJobs.get(name);
		if ("save".equals(cmd)) {
			if (!params.hasNonNull("mainArgs")) {
				throw new IllegalArgumentException("no SQL to save");
			}
			if (job == null) {
				job = mapper.createObjectNode().put("id", ids.incrementAndGet()).put("name", name);
				tenantJobs.put(name, job);
			}
			job.put("status", "saved").put("savedBy", body.path("operateId").asText()).set("params", params);
		} else if (job == null) {
			throw new IllegalArgumentException("no job " + name);
		} else if ("submit".equals(cmd)) {
			job.put("status", "running").put("submittedBy", body.path("operateId").asText());
		} else if ("stop".equals(cmd)) {
			if (!"running".equals(job.path("status").asText())) {
				throw new IllegalArgumentException("job " + name + " is not running");
			}
			job.put("status", "stopped");
		} else if (!"show".equals(cmd)) {
			throw new IllegalArgumentException("unknown command " + cmd);
		}
		data.add(job);
		return data;
	}
}
