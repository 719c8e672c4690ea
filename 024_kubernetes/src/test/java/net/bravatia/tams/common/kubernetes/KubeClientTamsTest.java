/*
 * Exercises KubeClientTams against one server started once for the whole class. All tests share
 * the same client and the "apps" namespace, so a test's counts assume no other test leaves
 * matching objects there. The tests cover namespaces with group labels, replication controllers,
 * services, pod exec and logs, rolling image updates, templated deployments and scaling,
 * kubeconfig generation, role binding, ingress, resource quotas, and custom objects.
 */
package net.bravatia.tams.common.kubernetes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import io.fabric8.kubernetes.api.model.GenericKubernetesResource;
import io.fabric8.kubernetes.api.model.Pod;
import io.fabric8.kubernetes.api.model.Quantity;
import io.fabric8.kubernetes.api.model.ResourceQuotaBuilder;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.apiserver.crd.CrdDefConfig;
import net.bravatia.tams.common.kubernetes.apiserver.crd.ICrdDef;
import net.bravatia.tams.common.kubernetes.beans.QuotaBean;
import net.bravatia.tams.stubs.kubernetes.KubernetesServerStandIn;

/**
 * KubeClientTams against the Kubernetes stand-in
 */
class KubeClientTamsTest {
	static KubernetesServerStandIn server;
	static KubeClientTams tams;
	static final String NS = "apps";

	@BeforeAll
	static void start() throws Exception {
		File kubeconfig = new File("target/client-test-kubeconfig");
		server = KubernetesServerStandIn.start(0, kubeconfig);
		tams = new KubeClientTams(kubeconfig.getPath());
		// Created once here; every test that uses NS depends on it.
		assertTrue(tams.createNamespace(NS, null).isSuc());
	}

	@AfterAll
	static void stop() {
		// The client is closed before the server it talks to is stopped.
		tams.close();
		server.stop();
	}

	@Test
	void namespacesByGroup() {
		assertTrue(tams.createNamespace("team-a", "g1").isSuc());
		assertTrue(tams.createNamespace("team-b", null).isSuc());
		// Creating a namespace that already exists gives a failed Result, not an exception.
		assertFalse(tams.createNamespace("team-b", null).isSuc());
		// Only namespaces created with group "g1" are listed, so team-b, created without a group,
		// is excluded.
		assertEquals(List.of("team-a"), tams.getAllNamespace("g1"));
		assertTrue(tams.getAllNamespace().containsAll(List.of("default", "team-a", "team-b")));
		assertTrue(tams.exitNamespace("team-a", "g1"));
		// team-b exists but is not in group g1, so the group-aware check returns false.
		assertFalse(tams.exitNamespace("team-b", "g1"));
		tams.delNamespace("team-b", null);
		assertFalse(tams.exitNamespace("team-b", null));
	}

	@Test
	void rcServicePodsExecAndLogs() throws Exception {
		tams.createRc(NS, "src/test/resources/k8s/rc.yaml");
		assertEquals("nginx:1", tams.getRc(NS, "web-rc").getSpec().getTemplate().getSpec().getContainers().get(0).getImage());
		tams.createSvc(NS, "src/test/resources/k8s/svc.yaml");
		assertEquals(Map.of("app", "web"), tams.getSvc(NS, "web-svc").getSpec().getSelector());
		Pod pod = tams.getPodByService(NS, "web-svc");
		// Pods created by the controller are named after it followed by "-".
		assertTrue(pod.getMetadata().getName().startsWith("web-rc-"));

		// The expected output includes echo's trailing newline.
		assertEquals("hello k8s\n", tams.execShellToResult(NS, pod.getMetadata().getName(), "echo hello k8s"));
		String log = IOUtil.slurp(tams.viewLog(pod));
		// The log is passed as the assertion message so a failure shows what was actually logged.
		assertTrue(log.contains("image nginx:1") && log.contains("hello k8s"), log);

		// The rolling update reuses the same rc.yaml with a new image. Afterwards both the
		// template and both of the two replicas must run nginx:2.
		Result rolling = tams.createOrUpdateImageRolling(NS, "nginx:2", "src/test/resources/k8s/rc.yaml");
		assertTrue(rolling.isSuc(), rolling.getMessage());
		assertEquals("nginx:2", tams.getRc(NS, "web-rc").getSpec().getTemplate().getSpec().getContainers().get(0).getImage());
		assertEquals(2, tams.getRc(NS, "web-rc").getSpec().getReplicas());
		assertEquals(List.of("nginx:2", "nginx:2"), tams.getClient().pods().inNamespace(NS).withLabel("app", "web").list().getItems()
				.stream().map(p -> p.getSpec().getContainers().get(0).getImage()).collect(Collectors.toList()));
		assertTrue(tams.delRc(NS, "web-rc"));
		assertTrue(tams.delSvc(NS, "web-svc"));
		// A deleted service reads back as null rather than throwing.
		assertEquals(null, tams.getSvc(NS, "web-svc"));
	}

	@Test
	void deploymentAndItsPods() throws Exception {
		// The template is rendered with the given name and image before being applied.
		tams.installDeploymentByTemp(NS, IOUtil.slurp("src/test/resources/k8s/deployment.ftl"), Map.of("name", "api", "image", "busybox:1"));
		assertEquals("api", tams.getDeploymentByLabelOne(NS, "app", "api").getMetadata().getName());
		List<Pod> pods = tams.getPodListByDeployment(NS, "api");
		assertEquals(1, pods.size());
		// Scaling is checked only through the deployment's spec replicas, not by counting pods.
		tams.scaleDeployment(NS, "api", 3);
		assertEquals(3, tams.getDeploymentByName(NS, "api").getSpec().getReplicas());
	}

	@Test
	void accountsSecretsRolesIngressQuota() {
		Result config = tams.proKubeConfig("standin", NS, "deployer", false);
		assertTrue(config.isSuc(), config.getMessage());
		// The first returned object is the kubeconfig text, which must reference this server's URL
		// and the namespace.
		String kubeconfig = config.retObjs(0);
		assertTrue(kubeconfig.contains("server: " + server.getUrl()) && kubeconfig.contains("namespace: " + NS), kubeconfig);
		assertTrue(tams.bindClusterAdminRoleForSa(NS, "deployer-cluster", "deployer").isSuc());
		// Routes path "/" on host web.example.test to web-svc on port 80.
		assertNotNull(tams.createV1Ingress(NS, "web-ing", null, "/", "web-svc", 80, "web.example.test", null, null));

		// The last argument sets the hard pod limit to 10, which the next line reads from the
		// quota named after the namespace.
		tams.createResourcequota(NS, 1, 1, 2, 2, 10);
		assertEquals(new Quantity("10"), tams.getClient().resourceQuotas().inNamespace(NS).withName(NS).get().getSpec().getHard().get("pods"));
		// Creates a second quota called "full" directly with the fabric8 client so every converted
		// field has a known input.
		tams.getClient().resourceQuotas().inNamespace(NS).resource(new ResourceQuotaBuilder().withNewMetadata().withName("full").endMetadata()
				.withNewSpec().addToHard(Map.of("cpu", new Quantity("2"), "memory", new Quantity("4Gi"), "pods", new Quantity("20"),
						"persistentvolumeclaims", new Quantity("5"), "requests.storage", new Quantity("1Ti"))).endSpec().build()).create();
		QuotaBean quota = tams.queryResourcequota(NS, "full");
		// The expected values show cpu in thousandths of a core (2 → 2000), memory in MiB (4Gi →
		// 4096), and podsFree equal to the hard pod count of 20.
		assertEquals(2000, quota.getCpu());
		assertEquals(4096, quota.getMemory());
		assertEquals(20, quota.getPodsFree());
		tams.delResourcequota(NS);
		// Although delResourcequota receives only the namespace, the quota named full also reads
		// back as null afterwards.
		assertEquals(null, tams.queryResourcequota(NS, "full"));
	}

	@Test
	void customObjects() {
		ICrdDef tamsapp = new CrdDefConfig("tamsapp");
		// The guard lets the test run against a server that already has the CRD.
		if (!tams.existCrd(tamsapp)) {
			tams.installCrd("/crd/tamsapp.yaml", KubeClientTamsTest.class);
		}
		assertTrue(tams.existCrd(tamsapp));
		tams.createCusObject(tamsapp, NS, "c1", null, Map.of("tier", "front"), Map.of("image", "nginx:1"));
		tams.createCusObject(tamsapp, NS, "c2", null, Map.of("tier", "back"), Map.of("image", "redis:7"));
		List<GenericKubernetesResource> front = tams.selCusObjectByLabel(tamsapp, NS, "tier", "front");
		assertEquals(1, front.size());
		// The assertion requires the stored spec to equal exactly the new map.
		tams.updateCrd(tamsapp, NS, "c1", Map.of("image", "nginx:2"));
		assertEquals(Map.of("image", "nginx:2"), tams.selCusObject(tamsapp, NS, "c1").get(0).getAdditionalProperties().get("spec"));
		assertTrue(tams.deleteCusObject(tamsapp, NS, "c2"));
		// A null name lists every object of this type in the namespace, so only c1 remains.
		assertEquals(1, tams.selCusObject(tamsapp, NS, null).size());
	}
}
