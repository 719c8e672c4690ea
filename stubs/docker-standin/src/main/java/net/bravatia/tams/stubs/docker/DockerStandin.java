package net.bravatia.tams.stubs.docker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the Docker daemon (Engine API), for the plugin goals dockbuild and dockpush. It answers the calls
 * the docker client makes, without running containers:
 * <ul>
 * <li>POST /build?t=name&amp;dockerfile=Dockerfile: reads the (bzip2/gzip/plain) tar build context, checks the
 * Dockerfile (starts with FROM, every COPY/ADD source is in the context), stores the image under name with an id
 * computed from the context, and streams the JSON progress lines ("Successfully built id");</li>
 * <li>POST /images/{name}/tag?repo=r&amp;tag=t: adds the tag r:t to a stored image (404 when unknown);</li>
 * <li>POST /images/{name}/push?tag=t: records name:t as pushed to its registry (JSON error line when the tag does
 * not exist);</li>
 * <li>GET /pushed: the pushed tags, to see the result.</li>
 * </ul>
 * Start: {@code java -cp ... net.bravatia.tams.stubs.docker.DockerStandin [port]} (default 18075, 127.0.0.1 only).
 */
public class DockerStandin {
	private final Map<String, String> images = new TreeMap<String, String>();
	private final Set<String> pushed = new HashSet<String>();
	private final HttpServer server;

	public DockerStandin(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public DockerStandin start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		DockerStandin standin = new DockerStandin(args.length > 0 ? Integer.parseInt(args[0]) : 18075).start();
		System.out.println("docker stand-in listening on http://127.0.0.1:" + standin.getPort());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		try {
			if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/build")) {
				build(ex, query);
			} else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/images/") && path.endsWith("/tag")) {
				String name = withTag(path.substring("/images/".length(), path.length() - "/tag".length()));
				if (!images.containsKey(name)) {
					send(ex, 404, "{\"message\":\"No such image: " + name + "\"}");
					return;
				}
				images.put(query.get("repo") + ":" + query.getOrDefault("tag", "latest"), images.get(name));
				send(ex, 201, "");
			} else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/images/") && path.endsWith("/push")) {
				String name = path.substring("/images/".length(), path.length() - "/push".length()) + ":"
						+ query.getOrDefault("tag", "latest");
				List<String> lines = new ArrayList<String>();
				lines.add(json("status", "The push refers to repository [" + name.substring(0, name.lastIndexOf(':')) + "]"));
				if (!images.containsKey(name)) {
					lines.add(json("error", "An image does not exist locally with the tag: " + name));
				} else {
					// Nothing is sent to a registry: the tag is only recorded, and the digest
					// shown is the 12-digit build id rather than a manifest digest.
					pushed.add(name);
					lines.add(json("status", name.substring(name.lastIndexOf(':') + 1) + ": digest: sha256:" + images.get(name)));
				}
				stream(ex, lines);
			} else if ("GET".equals(ex.getRequestMethod()) && path.endsWith("/pushed")) {
				send(ex, 200, String.join("\n", new TreeMap<String, String>(toMap(pushed)).keySet()));
			} else {
				send(ex, 404, "{\"message\":\"page not found\"}");
			}
		} catch (Exception e) {
			send(ex, 500, "{\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}");
		}
	}

	private void build(HttpExchange ex, Map<String, String> query) throws Exception {
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, byte[]> context = untar(body);
		String dockerfileName = query.getOrDefault("dockerfile", "Dockerfile");
		List<String> lines = new ArrayList<String>();
		byte[] dockerfile = context.get(dockerfileName);
		if (dockerfile == null) {
			lines.add(json("error", "Cannot locate specified Dockerfile: " + dockerfileName));
			stream(ex, lines);
			return;
		}
		List<String> steps = new ArrayList<String>();
		// Lines are taken one by one, so a backslash-continued instruction counts as several
		// steps; Docker joins such lines into one.
		for (String line : new String(dockerfile, StandardCharsets.UTF_8).split("\\r?\\n")) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				steps.add(line.trim());
			}
		}
		for (int i = 0; i < steps.size(); i++) {
			String step = steps.get(i);
			String cmd = step.split("\\s+")[0].toUpperCase();
			lines.add(json("stream", String.format("Step %s/%s : %s\n", i + 1, steps.size(), step)));
			// Any first instruction other than FROM fails here, whereas Docker also accepts ARG
			// lines before FROM.
			if (i == 0 && !"FROM".equals(cmd)) {
				lines.add(json("error", "Dockerfile must begin with FROM"));
				stream(ex, lines);
				return;
			}
			// Steps are never run; only COPY and ADD sources are looked up in the context. An ADD
			// from a URL, which Docker downloads, fails here as not found.
			if ("COPY".equals(cmd) || "ADD".equals(cmd)) {
				String[] parts = step.split("\\s+");
				for (int j = 1; j < parts.length - 1; j++) {
					if (!parts[j].startsWith("--") && !inContext(context, parts[j])) {
						lines.add(json("error", "COPY failed: file not found in build context: " + parts[j]));
						stream(ex, lines);
						return;
					}
				}
			}
		}
		// The id is the first 12 hex digits of the SHA-256 of the uploaded context, not of an
		// image config as in Docker, so the same context always yields the same id.
		String id = sha256(body).substring(0, 12);
		String name = withTag(query.getOrDefault("t", id));
		images.put(name, id);
		lines.add(json("stream", "Successfully built " + id + "\n"));
		lines.add(json("stream", "Successfully tagged " + name + "\n"));
		stream(ex, lines);
	}

	private static boolean inContext(Map<String, byte[]> context, String src) {
		String path = src.replaceFirst("^\\./", "").replaceFirst("/$", "");
		if (path.isEmpty() || ".".equals(path)) {
			return true;
		}
		for (String name : context.keySet()) {
			if (name.equals(path) || name.startsWith(path + "/")) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, byte[]> untar(byte[] body) throws Exception {
		InputStream in = new java.io.BufferedInputStream(new ByteArrayInputStream(body));
		try {
			in = new CompressorStreamFactory().createCompressorInputStream(in);
		} catch (Exception notCompressed) {
			in = new java.io.BufferedInputStream(new ByteArrayInputStream(body));
		}
		Map<String, byte[]> ret = new HashMap<String, byte[]>();
		try (TarArchiveInputStream tar = new TarArchiveInputStream(in)) {
			TarArchiveEntry entry;
			while ((entry = tar.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					ret.put(entry.getName().replaceFirst("^\\./", ""), tar.readAllBytes());
				}
			}
		}
		return ret;
	}

	private static String withTag(String name) {
		return name.lastIndexOf(':') > name.lastIndexOf('/') ? name : name + ":latest";
	}

	private static Map<String, String> toMap(Set<String> set) {
		Map<String, String> ret = new HashMap<String, String>();
		for (String s : set) {
			ret.put(s, s);
		}
		return ret;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> ret = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int pos = pair.indexOf('=');
				if (pos > 0) {
					ret.put(pair.substring(0, pos), URLDecoder.decode(pair.substring(pos + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return ret;
	}

	private static String json(String field, String value) {
		return String.format("{\"%s\":\"%s\"}\r\n", field, value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n"));
	}

	private static String sha256(byte[] data) throws Exception {
		StringBuilder buff = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
			buff.append(String.format("%02x", b));
		}
		return buff.toString();
	}

	/**
	 * JSON progress lines, one chunk each: the client reads every chunk as one event
	 */
	private static void stream(HttpExchange ex, List<String> lines) throws IOException {
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(200, 0);
		try (OutputStream out = ex.getResponseBody()) {
			for (String line : lines) {
				out.write(line.getBytes(StandardCharsets.UTF_8));
				out.flush();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
