/*
 * Starts KubernetesServerStandIn on a free port with a kubeconfig path, plus a small HttpServer
 * whose /cb context records every request body. It writes rc.yml from the template with [appname]
 * replaced by shop. Then it runs AddNamespace, AddRc, UpdateRcImage and DelRc in that order. It
 * checks the container image after the update and that the RC is gone after the delete. Each RC
 * goal posts its msgid and success flag to the callback, and the test expects exactly three bodies
 * in goal order.
 */
package net.bravatia.tams.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.plugin.task.kubernetes.AddNamespace;
import net.bravatia.tams.plugin.task.kubernetes.AddRc;
import net.bravatia.tams.plugin.task.kubernetes.DelRc;
import net.bravatia.tams.plugin.task.kubernetes.UpdateRcImage;
import net.bravatia.tams.stubs.kubernetes.KubernetesServerStandIn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Goals addnamespace, addrc, updatercimage and delrc against the Kubernetes stand-in; each RC goal reports to the
 * callback endpoint.
 */
public class KubernetesGoalsTest {

	@TempDir
	File dir;

	@Test
	public void rcLifecycleWithCallbacks() throws Exception {
		File kubeconfig = new File(dir, "kubeconfig");
		KubernetesServerStandIn server = KubernetesServerStandIn.start(0, kubeconfig);
		List<String> callbacks = new ArrayList<String>();
		// Port 0 picks a free port, and backlog 0 leaves the queue length to the system default.
		HttpServer callback = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		callback.createContext("/cb", ex -> {
			callbacks.add(IOUtil.slurp(ex.getRequestBody()));
			// Length -1 means a response with no body, and close ends the exchange so the goal's
			// call to the callback can return.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		callback.start();
		try {
			String cb = "http://127.0.0.1:" + callback.getAddress().getPort() + "/cb";
			File rc = new File(dir, "k8s/rc.yml");
			rc.getParentFile().mkdirs();
			try (java.io.InputStream in = getClass().getResourceAsStream("/template/k8s/rc.yml")) {
				Files.writeString(rc.toPath(), IOUtil.slurp(in).replace("[appname]", "shop"));
			}
			// -Durl alone reaches the API server (no kubeconfig)
			Mojos.with(new AddNamespace(), "name", "team", "url", server.getUrl()).execute();
			Mojos.with(new AddRc(), "rc", rc, "namespace", "team", "callback", cb, "msgid", "m1").execute();
			Mojos.with(new UpdateRcImage(), "image", "shop:2.0", "namespace", "team", "rc", rc, "callback", cb, "msgid", "m2").execute();
			KubeClientTams client = new KubeClientTams();
			// the official client of KubeClientTams goes to the same -Durl
			assertEquals(server.getUrl(), io.kubernetes.client.openapi.Configuration.getDefaultApiClient().getBasePath());
			// The first container of the RC template must now carry the image given to
			// UpdateRcImage.
			assertEquals("shop:2.0", client.getRc("team", "shop").getSpec().getTemplate().getSpec().getContainers().get(0).getImage());
			Mojos.with(new DelRc(), "rc", "shop", "namespace", "team", "callback", cb, "msgid", "m3").execute();
			assertNull(client.getRc("team", "shop"));
			// The assertion requires the three bodies in the order m1, m2, m3, matching the order
			// in which the goals ran.
			assertEquals(List.of("msgid=m1&success=true", "msgid=m2&success=true", "msgid=m3&success=true"), callbacks);
		} finally {
			// Both servers are stopped in finally even when an assertion fails.
			callback.stop(0);
			server.stop();
		}
	}
}
