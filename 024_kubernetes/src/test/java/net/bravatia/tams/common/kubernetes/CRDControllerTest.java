/*
 * Defines a minimal custom resource with typed spec and status, a CrdDefConfig binding that
 * supplies its classes, and a CRDController subclass. The test installs the CRD, starts the
 * controller loop on a daemon thread and creates one resource. It polls until status.ready matches
 * what getCrStatus builds, then interrupts the loop and requires it to end.
 */
package net.bravatia.tams.common.kubernetes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import io.fabric8.kubernetes.api.model.DefaultKubernetesResourceList;
import io.fabric8.kubernetes.api.model.GenericKubernetesResource;
import io.fabric8.kubernetes.api.model.Namespaced;
import io.fabric8.kubernetes.client.CustomResource;
import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;
import lombok.Data;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.apiserver.crd.CRDController;
import net.bravatia.tams.common.kubernetes.apiserver.crd.CrdDefConfig;
import net.bravatia.tams.common.kubernetes.apiserver.crd.ICrdRealize;
import net.bravatia.tams.stubs.kubernetes.KubernetesServerStandIn;

/**
 * A CRDController subclass reconciles a TamsApp made in the stand-in and patches its status
 */
class CRDControllerTest {

	@Data
	public static class TamsAppSpec {
		private String image;
		private Integer replicas;
	}

	@Data
	public static class TamsAppStatus {
		private String ready;
	}

	/**
	 * Together with the class name, the group and version tell fabric8 which API resource this is;
	 * Namespaced makes it namespace-scoped.
	 */
	@Group("tams.bravatia.net")
	@Version("v1")
	public static class TamsApp extends CustomResource<TamsAppSpec, TamsAppStatus> implements Namespaced {
	}

	public static class TamsAppList extends DefaultKubernetesResourceList<TamsApp> {
	}

	public static class TamsAppRealize extends CrdDefConfig implements ICrdRealize {
		public TamsAppRealize() {
			// The definition name "tamsapp" is also used by KubeClientTamsTest for the same CRD
			// file.
			super("tamsapp");
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class getCrClass() {
			return TamsApp.class;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class getCrsClass() {
			return TamsAppList.class;
		}
	}

	public static class TamsAppController extends CRDController<TamsApp, TamsAppList, TamsAppSpec, TamsAppStatus> {
		public TamsAppController(KubeClientTams client, String namespace) {
			super(new TamsAppRealize(), client, namespace);
		}

		@Override
		public void init() {
		}

		@Override
		public Result reconcile(TamsApp cr, Pair<String, OptType> key) {
			// A spec without an image yields an error Result; otherwise reconcile succeeds.
			return cr.getSpec().getImage() == null ? Result.getError("no image") : Result.getSuc();
		}

		@Override
		public TamsAppStatus getCrStatus(TamsApp cr) {
			TamsAppStatus status = new TamsAppStatus();
			// With image "nginx:1" this gives "true:nginx:1", the value the test waits for.
			status.setReady("true:" + cr.getSpec().getImage());
			return status;
		}

		@Override
		public Result checkWithPreRun() {
			return Result.getSuc();
		}

		@Override
		public Result needReconcile(TamsAppSpec oldSpec, TamsAppStatus oldStatus, TamsAppSpec newSpec, TamsAppStatus newStatus) {
			return oldSpec.equals(newSpec) ? Result.getError("same spec") : Result.getSuc();
		}
	}

	@Test
	void reconcilesAndPatchesStatus() throws Exception {
		File kubeconfig = new File("target/crd-test-kubeconfig");
		KubernetesServerStandIn server = KubernetesServerStandIn.start(0, kubeconfig);
		try {
			KubeClientTams tams = new KubeClientTams(kubeconfig.getPath());
			// The CRD must be installed before the controller starts and before any resource is
			// created.
			tams.installCrd("/crd/tamsapp.yaml", CRDControllerTest.class);
			tams.createNamespace("ops", null);
			TamsAppController controller = new TamsAppController(tams, "ops");
			Thread loop = new Thread(() -> controller.run());
			// As a daemon, a loop that never stops cannot keep the JVM alive.
			loop.setDaemon(true);
			loop.start();
			tams.createCusObject(new TamsAppRealize(), "ops", "app1", null, null, Map.of("image", "nginx:1"));
			String ready = null;
			// Polls up to 100 times at 100 ms intervals, about ten seconds in total, stopping
			// early once ready is set.
			for (int i = 0; i < 100 && ready == null; i++) {
				Thread.sleep(100);
				GenericKubernetesResource cr = tams.selCusObject(new TamsAppRealize(), "ops", "app1").get(0);
				// A generic resource has no typed status, so it is read from the additional
				// properties map.
				Map<?, ?> status = (Map<?, ?>) cr.getAdditionalProperties().get("status");
				ready = status == null ? null : (String) status.get("ready");
			}
			assertEquals("true:nginx:1", ready);
			loop.interrupt();
			// The join has a five-second limit; isAlive being false shows that the loop honours
			// interruption.
			loop.join(5000);
			assertFalse(loop.isAlive());
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}
}
