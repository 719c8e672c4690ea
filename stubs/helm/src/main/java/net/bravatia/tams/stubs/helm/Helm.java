/*
 * Parses helm-style arguments, then either renders a packaged chart's YAML templates into cluster
 * objects and records the release in a Secret, or prints the recorded releases as JSON.
 */
package net.bravatia.tams.stubs.helm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.Secret;
import io.fabric8.kubernetes.api.model.SecretBuilder;
import io.fabric8.kubernetes.client.Config;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClientBuilder;
import io.fabric8.kubernetes.client.dsl.NonDeletingOperation;

/**
 * Stand-in for the helm command line (no helm binary can be had on these machines). It does the two
 * commands the code runs, against the cluster of --kubeconfig:
 * <ul>
 * <li>{@code install RELEASE CHART.tgz [-n NS] [-f VALUES.yaml] [--set k=v,k2=v2]}: merges the chart's
 * values.yaml, the values file and --set, renders templates/*.yaml (only {{ .Values.a.b }},
 * {{ .Release.Name }}, {{ .Release.Namespace }}, {{ .Chart.Name }}, {{ .Chart.Version }} are
 * substituted; no other template logic), creates the objects and records the release in a Secret
 * {@code sh.helm.release.v1.RELEASE.v1} labelled owner=helm, as helm 3 does;</li>
 * <li>{@code list [-n NS | -A] [--filter REGEX] -o json}: the recorded releases.</li>
 * </ul>
 */
public class Helm {
	private static final ObjectMapper json = new ObjectMapper();
	private static final ObjectMapper yaml = new ObjectMapper(new YAMLFactory());
	private static final Pattern EXPR = Pattern.compile("\\{\\{-?\\s*\\.(Values|Release|Chart)\\.([A-Za-z0-9_.]+)\\s*-?}}");

	public static void main(String[] args) throws Exception {
		List<String> positional = new ArrayList<>();
		Map<String, String> flags = new HashMap<>();
		for (int i = 0; i < args.length; i++) {
			if ("-A".equals(args[i])) {
				flags.put("-A", "true");
			} else if (args[i].startsWith("-")) {
				// Any other dash flag takes the next argument as its value, so a boolean flag such
				// as --wait or --create-namespace would swallow what follows; -o is read but
				// ignored, and output is always JSON.
				flags.merge(args[i], args[++i], (a, b) -> a + "," + b);
			} else {
				positional.add(args[i]);
			}
		}
		Config config = flags.containsKey("--kubeconfig")
				? Config.fromKubeconfig(new String(Files.readAllBytes(new File(flags.get("--kubeconfig")).toPath()), StandardCharsets.UTF_8))
				: Config.autoConfigure(null);
		String namespace = flags.getOrDefault("-n", config.getNamespace() == null ? "default" : config.getNamespace());
		try (KubernetesClient client = new KubernetesClientBuilder().withConfig(config).build()) {
			if (positional.size() == 3 && "install".equals(positional.get(0))) {
				install(client, positional.get(1), namespace, new File(positional.get(2)), flags);
			} else if (positional.size() == 1 && "list".equals(positional.get(0))) {
				list(client, flags.containsKey("-A") ? null : namespace, flags.get("--filter"));
			} else {
				System.err.println("usage: helm install RELEASE CHART.tgz [-n NS] [-f values.yaml] [--set k=v] [--kubeconfig F]\n"
						+ "       helm list [-n NS|-A] [--filter REGEX] -o json [--kubeconfig F]");
				System.exit(1);
			}
		}
	}

	private static void install(KubernetesClient client, String release, String namespace, File chart, Map<String, String> flags)
			throws IOException {
		String secretName = "sh.helm.release.v1." + release + ".v1";
		if (client.secrets().inNamespace(namespace).withName(secretName).get() != null) {
			System.err.println("Error: INSTALLATION FAILED: cannot re-use a name that is still in use");
			System.exit(1);
		}
		Map<String, String> files = untar(chart);
		String root = files.keySet().stream().filter(f -> f.endsWith("Chart.yaml")).findFirst()
				.orElseThrow(() -> new IOException("no Chart.yaml in " + chart)).replace("Chart.yaml", "");
		JsonNode chartYaml = yaml.readTree(files.get(root + "Chart.yaml"));
		ObjectNode values = files.containsKey(root + "values.yaml") && !files.get(root + "values.yaml").trim().isEmpty()
				? (ObjectNode) yaml.readTree(files.get(root + "values.yaml")) : json.createObjectNode();
		if (flags.containsKey("-f")) {
			for (String valuesFile : flags.get("-f").split(",")) {
				merge(values, yaml.readTree(new File(valuesFile)));
			}
		}
		if (flags.containsKey("--set")) {
			for (String set : flags.get("--set").split(",")) {
				String[] kv = set.split("=", 2);
				ObjectNode parent = values;
				String[] path = kv[0].split("\\.");
				for (int i = 0; i < path.length - 1; i++) {
					parent = parent.with(path[i]);
				}
				// Each --set value is stored as a string and commas cannot be escaped, unlike
				// helm, which turns true, false and numbers into typed values and supports
				// backslash escapes and list indices.
				parent.put(path[path.length - 1], kv[1]);
			}
		}
		Map<String, JsonNode> scope = new HashMap<>();
		scope.put("Values", values);
		scope.put("Release", json.createObjectNode().put("Name", release).put("Namespace", namespace));
		scope.put("Chart", json.createObjectNode().put("Name", chartYaml.path("name").asText()).put("Version",
				chartYaml.path("version").asText()));
		List<String> created = new ArrayList<>();
		for (Map.Entry<String, String> file : files.entrySet()) {
			if (!file.getKey().startsWith(root + "templates/") || !file.getKey().matches(".*\\.ya?ml$")) {
				continue;
			}
			String rendered = render(file.getValue(), scope);
			for (HasMetadata item : client.load(new ByteArrayInputStream(rendered.getBytes(StandardCharsets.UTF_8))).items()) {
				// An object that already exists is updated here, whereas helm install refuses
				// resources it does not own.
				client.resource(item).inNamespace(namespace).createOr(NonDeletingOperation::update);
				created.add(item.getKind() + "/" + item.getMetadata().getName());
			}
		}
		ObjectNode record = json.createObjectNode().put("name", release).put("namespace", namespace)
				.put("chart", chartYaml.path("name").asText() + "-" + chartYaml.path("version").asText())
				.put("app_version", chartYaml.path("appVersion").asText()).put("updated", OffsetDateTime.now().toString());
		record.set("config", values);
		Secret secret = new SecretBuilder().withNewMetadata().withName(secretName).withNamespace(namespace)
				.withLabels(Map.of("owner", "helm", "name", release, "status", "deployed", "version", "1")).endMetadata()
				.withType("helm.sh/release.v1")
				.withData(Map.of("release", Base64.getEncoder().encodeToString(json.writeValueAsBytes(record)))).build();
		client.secrets().inNamespace(namespace).resource(secret).create();
		System.out.println("NAME: " + release + "\nNAMESPACE: " + namespace + "\nSTATUS: deployed\nREVISION: 1\nRESOURCES: " + created);
	}

	private static void list(KubernetesClient client, String namespace, String filter) throws IOException {
		List<Secret> secrets = namespace == null ? client.secrets().inAnyNamespace().withLabel("owner", "helm").list().getItems()
				: client.secrets().inNamespace(namespace).withLabel("owner", "helm").list().getItems();
		ArrayNode out = json.createArrayNode();
		for (Secret secret : secrets) {
			JsonNode record = json.readTree(Base64.getDecoder().decode(secret.getData().get("release")));
			if (filter == null || Pattern.compile(filter).matcher(record.path("name").asText()).find()) {
				out.addObject().put("name", record.path("name").asText()).put("namespace", record.path("namespace").asText())
						.put("revision", secret.getMetadata().getLabels().get("version")).put("updated", record.path("updated").asText())
						.put("status", secret.getMetadata().getLabels().get("status")).put("chart", record.path("chart").asText())
						.put("app_version", record.path("app_version").asText());
			}
		}
		System.out.println(json.writeValueAsString(out));
	}

	private static String render(String template, Map<String, JsonNode> scope) {
		Matcher matcher = EXPR.matcher(template);
		StringBuffer out = new StringBuffer();
		while (matcher.find()) {
			JsonNode value = scope.get(matcher.group(1)).at("/" + matcher.group(2).replace('.', '/'));
			matcher.appendReplacement(out, Matcher.quoteReplacement(value.isMissingNode() || value.isNull() ? ""
					: value.isValueNode() ? value.asText() : value.toString()));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	private static void merge(ObjectNode target, JsonNode over) {
		if (over == null || !over.isObject()) {
			return;
		}
		over.fields().forEachRemaining(entry -> {
			if (entry.getValue().isObject() && target.path(entry.getKey()).isObject()) {
				merge((ObjectNode) target.get(entry.getKey()), entry.getValue());
			} else {
				target.set(entry.getKey(), entry.getValue());
			}
		});
	}

	private static Map<String, String> untar(File tgz) throws IOException {
		Map<String, String> files = new LinkedHashMap<>();
		try (InputStream file = Files.newInputStream(tgz.toPath());
				TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(file))) {
			for (TarArchiveEntry entry; (entry = tar.getNextTarEntry()) != null;) {
				if (!entry.isDirectory()) {
					files.put(entry.getName(), new String(tar.readAllBytes(), StandardCharsets.UTF_8));
				}
			}
		}
		return files;
	}
}
