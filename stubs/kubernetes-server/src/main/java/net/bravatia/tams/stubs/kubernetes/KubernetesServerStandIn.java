package net.bravatia.tams.stubs.kubernetes;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.fabric8.kubernetes.client.VersionInfo;
import io.fabric8.kubernetes.client.server.mock.KubernetesMixedDispatcher;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;
import io.fabric8.mockwebserver.Context;
import io.fabric8.mockwebserver.MockWebServer;
import io.fabric8.mockwebserver.ServerRequest;
import io.fabric8.mockwebserver.ServerResponse;
import io.fabric8.mockwebserver.dsl.HttpMethod;
import io.fabric8.mockwebserver.http.Buffer;
import io.fabric8.mockwebserver.http.Headers;
import io.fabric8.mockwebserver.http.MockResponse;
import io.fabric8.mockwebserver.http.RecordedRequest;
import io.fabric8.mockwebserver.http.Response;
import io.fabric8.mockwebserver.http.WebSocket;
import io.fabric8.mockwebserver.http.WebSocketListener;

/**
 * Stand-in for a Kubernetes API server (no kube-apiserver can be had on these machines): the fabric8
 * kubernetes-server-mock in CRUD mode on 127.0.0.1, plus the small parts of a cluster the mock lacks:
 * namespaces become Active, service-account token secrets get a token and ca.crt (not in the create's answer), resource quotas get
 * their status, Deployments/Jobs get Running pods when created, ReplicationControllers keep spec.replicas
 * Running pods of their current template through every change, with the scale subresource and cascading
 * deletes that the client's rolling updater uses (a minimal controller),
 * cluster-scoped and kind-less posts are normalised, pod exec runs the command in a local shell
 * (the pod's "container") and pod logs return what the pod printed. It writes a kubeconfig pointing
 * at itself.
 *
 * Start: java -cp ... net.bravatia.tams.stubs.kubernetes.KubernetesServerStandIn [port] [kubeconfig-file]
 */
public class KubernetesServerStandIn extends KubernetesMixedDispatcher {
	private static final ObjectMapper mapper = new ObjectMapper();
	private static final Pattern NAMESPACED = Pattern
			.compile("^/(api/v1|apis/[^/]+/[^/]+)/namespaces/([^/]+)/([^/?]+)(/([^/?]+))?(/([^/?]+))?(\\?.*)?$");
	private static final Headers JSON = Headers.builder().add("Content-Type", "application/json").build();
	private static final java.util.logging.Logger MOCK_LOG = java.util.logging.Logger.getLogger("io.fabric8.mockwebserver");
	private final Map<String, StringBuilder> podLogs = new ConcurrentHashMap<>();
	private KubernetesMockServer server;

	private final Map<ServerRequest, Queue<ServerResponse>> responses;

	private KubernetesServerStandIn(Map<ServerRequest, Queue<ServerResponse>> responses) {
		super(responses);
		this.responses = responses;
	}

	/**
	 * Starts the stand-in on 127.0.0.1:port (0 = any free port) and writes a kubeconfig for it.
	 */
	public static KubernetesServerStandIn start(int port, File kubeconfig) throws IOException {
		MOCK_LOG.setLevel(java.util.logging.Level.WARNING);
		KubernetesServerStandIn dispatcher = new KubernetesServerStandIn(new HashMap<>());
		dispatcher.server = new KubernetesMockServer(new Context(), new MockWebServer(), dispatcher.responses, dispatcher,
				false, new VersionInfo.Builder().withMajor("1").withMinor("28").withGitVersion("v1.28.0-standin")
						.withPlatform("linux/" + System.getProperty("os.arch")).build());
		dispatcher.server.init(InetAddress.getByName("127.0.0.1"), port);
		for (String ns : new String[] { "default", "kube-system" }) {
			dispatcher.dispatch(new RecordedRequest("HTTP/1.1", HttpMethod.POST, "/api/v1/namespaces", JSON,
					new Buffer(("{\"apiVersion\":\"v1\",\"kind\":\"Namespace\",\"metadata\":{\"name\":\"" + ns + "\"}}")
							.getBytes(StandardCharsets.UTF_8))));
		}
		if (kubeconfig != null) {
			if (kubeconfig.getParentFile() != null) {
				kubeconfig.getParentFile().mkdirs();
			}
			Files.write(kubeconfig.toPath(), dispatcher.kubeconfig().getBytes(StandardCharsets.UTF_8));
		}
		return dispatcher;
	}

	public String getUrl() {
		return String.format("http://127.0.0.1:%d", server.getPort());
	}

	public String kubeconfig() {
		return "apiVersion: v1\nkind: Config\nclusters:\n- cluster:\n    server: " + getUrl() + "\n  name: standin\n"
				+ "contexts:\n- context:\n    cluster: standin\n    user: standin\n    namespace: default\n  name: standin\n"
				+ "current-context: standin\npreferences: {}\nusers:\n- name: standin\n  user:\n    token: standin-token\n";
	}

	public void stop() {
		server.destroy();
	}

	@Override
	public MockResponse dispatch(RecordedRequest request) {
		String path = request.getPath();
		String method = request.getMethod();
		Matcher matcher = NAMESPACED.matcher(path);
		boolean namespaced = matcher.matches();
		String kind = namespaced ? matcher.group(3) : null;
		try {
			if (namespaced && "GET".equals(method) && "pods".equals(kind) && "log".equals(matcher.group(7))) {
				// Logs hold only the "started" line written for each created pod plus exec output,
				// unlike a cluster, where they hold the container's own output.
				StringBuilder log = podLogs.get(matcher.group(2) + "/" + matcher.group(5));
				return new MockResponse().setResponseCode(log == null ? 404 : 200).setBody(log == null ? "" : log.toString());
			}
			if (namespaced && "pods".equals(kind) && "exec".equals(matcher.group(7))) {
				return exec(matcher.group(2), matcher.group(5), matcher.group(8));
			}
			if (namespaced && "replicationcontrollers".equals(kind) && (!"GET".equals(method) || "scale".equals(matcher.group(7)))) {
				return replicationController(request, matcher.group(2), matcher.group(5), matcher.group(7));
			}
			if ("POST".equals(method)) {
				ObjectNode body = (ObjectNode) mapper.readTree(request.getBody().getBytes());
				if ("/api/v1/namespaces".equals(path)) {
					body.putObject("status").put("phase", "Active");
				} else if (path.endsWith("/clusterrolebindings")) {
					((ObjectNode) body.with("metadata")).remove("namespace");
				} else if ("secrets".equals(kind)
						&& "kubernetes.io/service-account-token".equals(body.path("type").asText())) {
					ObjectNode data = body.with("data");
					data.put("token", base64(UUID.randomUUID().toString()));
					data.put("ca.crt", base64("stand-in cluster ca"));
				} else if ("resourcequotas".equals(kind)) {
					ObjectNode status = body.putObject("status");
					status.set("hard", body.path("spec").path("hard"));
					ObjectNode used = status.putObject("used");
					// Every quota gets used "0" for each hard limit, whatever objects already
					// exist, unlike a cluster, whose quota controller counts real usage.
					body.path("spec").path("hard").fieldNames().forEachRemaining(key -> used.put(key, "0"));
				} else if ("ingresses".equals(kind) && !body.has("kind")) {
					body.put("kind", "Ingress").put("apiVersion", "networking.k8s.io/v1");
				}
				request = new RecordedRequest(request.getHttpVersion(), request.method(), path, request.getHeaders(),
						new Buffer(mapper.writeValueAsBytes(body)));
				MockResponse response = super.dispatch(request);
				if (body.has("data") && "kubernetes.io/service-account-token".equals(body.path("type").asText())) {
					// as the cluster's token controller: the token is written after the create answers
					ObjectNode created = (ObjectNode) mapper.readTree(response.getBody().getBytes());
					created.remove("data");
					response.setBody(mapper.writeValueAsString(created));
				}
				if (namespaced && response.code() < 300 && matcher.group(5) == null
						&& ("deployments".equals(kind) || "jobs".equals(kind))) {
					// Pods are created directly for the Deployment or Job, already Running and
					// Ready, with no ReplicaSet between them, unlike a cluster, where a ReplicaSet
					// is made and pods are scheduled and started over time.
					runPods(matcher.group(2), body, body.path("spec").has("replicas") ? body.path("spec").path("replicas").asInt()
							: body.path("spec").path("parallelism").asInt(1));
				}
				return response;
			}
			if ("GET".equals(method) && path.contains("limit=") && !path.contains("watch=true")) {
				return page(request);
			}
		} catch (IOException e) {
			return new MockResponse().setResponseCode(400).setBody(e.getMessage());
		}
		return super.dispatch(request);
	}

	/**
	 * Paged list (limit and continue), which the mock ignores: the continue token is the offset of the
	 * next item.
	 */
	private MockResponse page(RecordedRequest request) throws IOException {
		String[] pathAndQuery = request.getPath().split("\\?", 2);
		int limit = 0;
		int offset = 0;
		List<String> rest = new ArrayList<>();
		for (String param : pathAndQuery[1].split("&")) {
			if (param.startsWith("limit=")) {
				limit = Integer.parseInt(param.substring("limit=".length()));
			} else if (param.startsWith("continue=")) {
				offset = Integer.parseInt(URLDecoder.decode(param.substring("continue=".length()), StandardCharsets.UTF_8));
			} else {
				rest.add(param);
			}
		}
		MockResponse response = super.dispatch(new RecordedRequest(request.getHttpVersion(), request.method(),
				pathAndQuery[0] + (rest.isEmpty() ? "" : "?" + String.join("&", rest)), request.getHeaders(), request.getBody()));
		JsonNode list = response.code() == 200 ? mapper.readTree(response.getBody().getBytes()) : null;
		if (limit <= 0 || list == null || !list.path("items").isArray()) {
			return response;
		}
		ArrayNode items = (ArrayNode) list.get("items");
		ArrayNode pageItems = mapper.createArrayNode();
		for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
			pageItems.add(items.get(i));
		}
		((ObjectNode) list).set("items", pageItems);
		ObjectNode meta = ((ObjectNode) list).with("metadata");
		if (offset + limit < items.size()) {
			// The continue token is the plain offset of the next item, unlike Kubernetes, whose
			// continue tokens are opaque; for example, limit 50 over 130 items gives continue 50,
			// then 100, then none.
			meta.put("continue", String.valueOf(offset + limit)).put("remainingItemCount", items.size() - offset - limit);
		}
		return response.setBody(mapper.writeValueAsString(list));
	}

	/**
	 * The replication controller part: the scale subresource reads and sets spec.replicas; a delete takes the
	 * RC's pods along unless it orphans them; after each change every RC of the namespace is reconciled.
	 */
	private synchronized MockResponse replicationController(RecordedRequest request, String namespace, String name, String subresource)
			throws IOException {
		String rcPath = "/api/v1/namespaces/" + namespace + "/replicationcontrollers/" + name;
		if ("scale".equals(subresource)) {
			ObjectNode rc = read(rcPath);
			if (rc != null && !"GET".equals(request.getMethod())) {
				rc.with("spec").put("replicas", mapper.readTree(request.getBody().getBytes()).path("spec").path("replicas").asInt());
				write(rcPath, rc);
				reconcile(namespace);
				rc = read(rcPath);
			}
			if (rc == null) {
				return new MockResponse().setResponseCode(404).setBody("");
			}
			ObjectNode scale = mapper.createObjectNode().put("apiVersion", "autoscaling/v1").put("kind", "Scale");
			scale.putObject("metadata").put("name", name).put("namespace", namespace);
			scale.putObject("spec").put("replicas", rc.path("spec").path("replicas").asInt());
			scale.putObject("status").put("replicas", rc.path("status").path("replicas").asInt());
			return new MockResponse().setResponseCode(200).setHeaders(JSON).setBody(mapper.writeValueAsString(scale));
		}
		boolean cascade = "DELETE".equals(request.getMethod()) && name != null
				&& !new String(request.getBody().getBytes(), StandardCharsets.UTF_8).contains("\"Orphan\"");
		ObjectNode deleted = cascade ? read(rcPath) : null;
		MockResponse response = super.dispatch(request);
		if (response.code() < 300) {
			if (deleted != null) {
				for (String pod : podsOf(namespace, deleted)) {
					deletePod(namespace, pod);
				}
			}
			reconcile(namespace);
		}
		return response;
	}

	/**
	 * Each RC of the namespace gets or loses pods until spec.replicas of them match its selector, and its status
	 * says so.
	 */
	private void reconcile(String namespace) throws IOException {
		for (JsonNode rc : read("/api/v1/namespaces/" + namespace + "/replicationcontrollers").path("items")) {
			int replicas = rc.path("spec").path("replicas").asInt(1);
			List<String> pods = podsOf(namespace, rc);
			if (pods.size() < replicas) {
				runPods(namespace, rc, replicas - pods.size());
			}
			for (int i = replicas; i < pods.size(); i++) {
				deletePod(namespace, pods.get(i));
			}
			if (rc.path("status").path("replicas").asInt(-1) != replicas) {
				((ObjectNode) rc).putObject("status").put("replicas", replicas);
				write("/api/v1/namespaces/" + namespace + "/replicationcontrollers/" + rc.path("metadata").path("name").asText(), rc);
			}
		}
	}

	/**
	 * The names of the namespace's pods whose labels hold the RC's selector (its template's labels when it has none).
	 */
	private List<String> podsOf(String namespace, JsonNode rc) throws IOException {
		JsonNode selector = rc.path("spec").has("selector") ? rc.path("spec").path("selector")
				: rc.path("spec").path("template").path("metadata").path("labels");
		List<String> names = new ArrayList<>();
		for (JsonNode pod : read("/api/v1/namespaces/" + namespace + "/pods").path("items")) {
			boolean match = true;
			for (Iterator<Map.Entry<String, JsonNode>> it = selector.fields(); it.hasNext();) {
				Map.Entry<String, JsonNode> label = it.next();
				match &= label.getValue().equals(pod.path("metadata").path("labels").path(label.getKey()));
			}
			if (match) {
				names.add(pod.path("metadata").path("name").asText());
			}
		}
		return names;
	}

	private ObjectNode read(String path) throws IOException {
		MockResponse response = super.dispatch(new RecordedRequest("HTTP/1.1", HttpMethod.GET, path, JSON, new Buffer()));
		return response.code() == 200 ? (ObjectNode) mapper.readTree(response.getBody().getBytes()) : null;
	}

	private void deletePod(String namespace, String pod) {
		super.dispatch(new RecordedRequest("HTTP/1.1", HttpMethod.DELETE, "/api/v1/namespaces/" + namespace + "/pods/" + pod,
				JSON, new Buffer()));
	}

	private void write(String path, JsonNode object) throws IOException {
		super.dispatch(new RecordedRequest("HTTP/1.1", HttpMethod.PUT, path, JSON, new Buffer(mapper.writeValueAsBytes(object))));
	}

	/**
	 * The controller part: a workload gets count pods, Running and Ready, labelled from its template.
	 */
	private void runPods(String namespace, JsonNode workload, int count) throws IOException {
		JsonNode template = workload.path("spec").path("template");
		String owner = workload.path("metadata").path("name").asText();
		for (int i = 0; i < count; i++) {
			String podName = owner + "-" + UUID.randomUUID().toString().substring(0, 5);
			ObjectNode pod = mapper.createObjectNode().put("apiVersion", "v1").put("kind", "Pod");
			ObjectNode meta = pod.putObject("metadata").put("name", podName).put("namespace", namespace);
			meta.set("labels", template.path("metadata").path("labels"));
			pod.set("spec", template.path("spec"));
			ObjectNode status = pod.putObject("status").put("phase", "Running").put("podIP", "10.0.0." + (i + 2));
			status.putArray("conditions").addObject().put("type", "Ready").put("status", "True");
			super.dispatch(new RecordedRequest("HTTP/1.1", HttpMethod.POST, "/api/v1/namespaces/" + namespace + "/pods",
					JSON, new Buffer(mapper.writeValueAsBytes(pod))));
			podLogs.computeIfAbsent(namespace + "/" + podName, k -> new StringBuilder()).append("started ")
					.append(podName).append(" image ").append(template.path("spec").path("containers").path(0).path("image").asText())
					.append('\n');
		}
	}

	/**
	 * Pod exec over the v4 channel protocol: the command runs in a local shell, its stdout/stderr go
	 * to channels 1/2 and the exit status to channel 3.
	 */
	private MockResponse exec(String namespace, String pod, String query) {
		List<String> command = new ArrayList<>();
		for (String param : (query == null ? "" : query.substring(1)).split("&")) {
			if (param.startsWith("command=")) {
				command.add(URLDecoder.decode(param.substring("command=".length()), StandardCharsets.UTF_8));
			}
		}
		return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
			@Override
			public void onOpen(WebSocket webSocket, Response response) {
				String status;
				try {
					// The command runs on the host through ProcessBuilder, not in the pod's
					// container, and exec is answered even for a pod that does not exist, where a
					// real API server answers 404.
					Process proc = new ProcessBuilder(command).start();
					proc.getOutputStream().close();
					byte[] out = proc.getInputStream().readAllBytes();
					byte[] err = proc.getErrorStream().readAllBytes();
					proc.waitFor(60, TimeUnit.SECONDS);
					send(webSocket, 1, out);
					send(webSocket, 2, err);
					podLogs.computeIfAbsent(namespace + "/" + pod, k -> new StringBuilder())
							.append(new String(out, StandardCharsets.UTF_8));
					status = proc.exitValue() == 0 ? "{\"metadata\":{},\"status\":\"Success\"}"
							: "{\"metadata\":{},\"status\":\"Failure\",\"reason\":\"NonZeroExitCode\",\"details\":{\"causes\":[{\"reason\":\"ExitCode\",\"message\":\""
									+ proc.exitValue() + "\"}]}}";
				} catch (Exception e) {
					status = "{\"metadata\":{},\"status\":\"Failure\",\"message\":\"" + e.getMessage() + "\"}";
				}
				// the client closes the socket once it has the status
				send(webSocket, 3, status.getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private static void send(WebSocket webSocket, int channel, byte[] data) {
		byte[] frame = new byte[data.length + 1];
		frame[0] = (byte) channel;
		System.arraycopy(data, 0, frame, 1, data.length);
		webSocket.send(frame);
	}

	private static String base64(String value) {
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18700;
		File kubeconfig = new File(args.length > 1 ? args[1] : "target/standin-kubeconfig");
		KubernetesServerStandIn standIn = start(port, kubeconfig);
		System.out.println("Kubernetes stand-in on " + standIn.getUrl() + ", kubeconfig " + kubeconfig.getAbsolutePath());
		Thread.currentThread().join();
	}
}
