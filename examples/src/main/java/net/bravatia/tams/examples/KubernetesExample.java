/*
 * Runs one Kubernetes, JDBC or helm demo chosen by args[0]; an unknown word throws
 * IllegalArgumentException. The client and controller paths each build a KubeClientTams from a
 * kubeconfig path and close it when they finish. The controller path shows how the custom-resource
 * types fit together: TamsAppRealize describes the resource, TamsApp and TamsAppList are its typed
 * classes, and TamsAppController runs on a daemon thread while main creates one object and polls
 * it for a status.
 */
package net.bravatia.tams.examples;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.tuple.Pair;

import io.fabric8.kubernetes.api.model.DefaultKubernetesResourceList;
import io.fabric8.kubernetes.api.model.Namespaced;
import io.fabric8.kubernetes.api.model.Pod;
import io.fabric8.kubernetes.client.CustomResource;
import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.yaml.YamlAssist;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.apiserver.crd.CRDController;
import net.bravatia.tams.common.kubernetes.apiserver.crd.ICrdRealize;
import net.bravatia.tams.common.kubernetes.beans.HelmChartInfo;
import net.bravatia.tams.common.kubernetes.duckula.DuckulaInstall;

/**
 * Kubernetes的示例：
 * jdbc URL SQL...                        经DriverManager执行SQL，查询打印结果行
 * client KUBECONFIG NS RC.yaml SVC.yaml IMAGE  建空间、RC、服务，在服务的POD里执行命令、看日志，再滚动升级RC镜像
 * controller KUBECONFIG NS CRD.yaml NAME IMAGE  安装CRD，启动TamsApp控制器，建一个TamsApp，打印控制器写回的status
 * install CONFIG.properties              DuckulaInstall经helm安装到配置的空间并初始化数据库
 * chart CHART.tgz                        解析helm chart包
 */
public class KubernetesExample {

	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "jdbc":
			// The driver is chosen by the URL. Every later argument is one statement, run in order
			// on the same Statement, and both the connection and the statement are closed at the
			// end.
			try (Connection conn = DriverManager.getConnection(args[1]); Statement stmt = conn.createStatement()) {
				for (int i = 2; i < args.length; i++) {
					System.out.println("> " + args[i]);
					// execute returns true only when the statement produced a result set; updates
					// and DDL just print ok.
					if (stmt.execute(args[i])) {
						ResultSet rs = stmt.getResultSet();
						while (rs.next()) {
							StringBuilder row = new StringBuilder();
							// The column count is not looked up. The loop reads columns until
							// getString throws for an index past the last one, so three columns a,
							// b, c give "a | b | c".
							for (int col = 1; ; col++) {
								String value;
								try {
									value = rs.getString(col);
								} catch (java.sql.SQLException e) {
									break;
								}
								row.append(col == 1 ? "" : " | ").append(value);
							}
							System.out.println(row);
						}
					} else {
						System.out.println("ok");
					}
				}
			}
			break;
		case "client":
			client(new KubeClientTams(args[1]), args[2], args[3], args[4], args[5]);
			break;
		case "controller":
			controller(new KubeClientTams(args[1]), args[2], args[3], args[4], args[5]);
			break;
		case "install":
			Properties props = new Properties();
			props.load(new FileInputStream(args[1]));
			DuckulaInstall install = new DuckulaInstall(null, props);
			Result result = install.installNewDuckula();
			System.out.println("install: " + result.isSuc() + " " + result.getMessage());
			// After the install, prints namespace/name for each release the helm client lists.
			install.getHelmClient().listInstanceGloble("").forEach(inst -> System.out.println("release " + inst.getNamespace() + "/" + inst.getName()));
			break;
		case "chart":
			System.out.println(HelmChartInfo.parseChartTgz(args[1]));
			break;
		default:
			throw new IllegalArgumentException("不支持的命令：" + args[0]);
		}
	}

	private static void client(KubeClientTams tams, String ns, String rcFile, String svcFile, String image) throws Exception {
		System.out.println("namespace: " + tams.createNamespace(ns, "examples").isSuc() + " " + tams.getAllNamespace("examples"));
		tams.createRc(ns, rcFile);
		tams.createSvc(ns, svcFile);
		// The service name comes from metadata.name in the YAML and is then fetched from the API,
		// so the printed name is that of the created object.
		String svc = tams.getSvc(ns, YamlAssist.readYaml(svcFile).get("metadata").get("name").asText()).getMetadata().getName();
		Pod pod = tams.getPodByService(ns, svc);
		System.out.println("pod of " + svc + ": " + pod.getMetadata().getName() + " " + pod.getStatus().getPhase());
		// Java passes $(hostname) through unexpanded, so the shell that runs the command inside
		// the pod expands it.
		System.out.print("exec: " + tams.execShellToResult(ns, pod.getMetadata().getName(), "echo hello from $(hostname)"));
		System.out.print("log:\n" + IOUtil.slurp(tams.viewLog(pod)));
		Result rolling = tams.createOrUpdateImageRolling(ns, image, rcFile);
		System.out.println("rolling to " + image + ": " + rolling.isSuc());
		// After the rolling update, lists each RC with its first container's image. It also lists
		// the pods matching the RC's selector, which shows which pods already run the new image.
		tams.getClient().replicationControllers().inNamespace(ns).list().getItems().forEach(rc -> {
			System.out.println("rc " + rc.getMetadata().getName() + " image " + rc.getSpec().getTemplate().getSpec().getContainers().get(0).getImage()
					+ " replicas " + rc.getSpec().getReplicas());
			tams.getClient().pods().inNamespace(ns).withLabels(rc.getSpec().getSelector()).list().getItems().forEach(p -> System.out
					.println("  pod " + p.getMetadata().getName() + " image " + p.getSpec().getContainers().get(0).getImage()));
		});
		tams.close();
	}

	private static void controller(KubeClientTams tams, String ns, String crdFile, String name, String image) throws Exception {
		// The install is skipped when the CRD already exists, so the command can be rerun.
		if (!tams.existCrd(new TamsAppRealize())) {
			tams.installCrd(new FileInputStream(crdFile));
		}
		tams.createNamespace(ns, null);
		TamsAppController controller = new TamsAppController(tams, ns);
		// The controller loop runs on a daemon thread, so main can go on to create the object and
		// the loop does not keep the JVM alive.
		Thread loop = new Thread(() -> controller.run());
		loop.setDaemon(true);
		loop.start();
		// The spec map {image: IMAGE} fills TamsAppSpec.image.
		tams.createCusObject(new TamsAppRealize(), ns, name, null, null, Map.of("image", image));
		// Polls at most 50 times, 200 ms apart (about 10 s), and stops at the first non-null
		// status; if none appears, nothing is printed.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(200);
			// Reads status from the raw additional properties of the first object found under this
			// name.
			Object status = tams.selCusObject(new TamsAppRealize(), ns, name).get(0).getAdditionalProperties().get("status");
			if (status != null) {
				System.out.println(name + " status: " + status);
				break;
			}
		}
		tams.close();
	}

	/**
	 * Spec of a TamsApp; image is the one value it carries.
	 */
	public static class TamsAppSpec {
		public String image;
	}

	/**
	 * Status written back by the controller; ready holds the text built in getCrStatus.
	 */
	public static class TamsAppStatus {
		public String ready;
	}

	/**
	 * Group and version are the same values TamsAppRealize returns.
	 */
	@Group("tams.bravatia.net")
	@Version("v1")
	public static class TamsApp extends CustomResource<TamsAppSpec, TamsAppStatus> implements Namespaced {
	}

	public static class TamsAppList extends DefaultKubernetesResourceList<TamsApp> {
	}

	/**
	 * Names the resource (group, plural, kind, scope, versions) for the tams CRD calls, and links
	 * it to the typed TamsApp and TamsAppList classes.
	 */
	public static class TamsAppRealize implements ICrdRealize {
		public String getDesc() { return "example app"; }
		public String getGroup() { return "tams.bravatia.net"; }
		public String getPlural() { return "tamsapps"; }
		public String getScope() { return "Namespaced"; }
		public String getKind() { return "TamsApp"; }
		public String[] getShortNames() { return new String[] { "tamsapp" }; }
		public String[] getVersions() { return new String[] { "v1" }; }
		@SuppressWarnings("unchecked")
		public Class getCrClass() { return TamsApp.class; }
		@SuppressWarnings("unchecked")
		public Class getCrsClass() { return TamsAppList.class; }
	}

	/**
	 * 每个TamsApp协调后在status.ready里写回其镜像
	 */
	public static class TamsAppController extends CRDController<TamsApp, TamsAppList, TamsAppSpec, TamsAppStatus> {
		public TamsAppController(KubeClientTams client, String namespace) {
			// Each controller gets its own TamsAppRealize and watches only the given namespace.
			super(new TamsAppRealize(), client, namespace);
		}

		public void init() {
		}

		public Result reconcile(TamsApp cr, Pair<String, OptType> key) {
			// Only logs the key; every event is reported as successful.
			System.out.println("reconcile " + key);
			return Result.getSuc();
		}

		/**
		 * Builds the status main polls for, e.g. image "app:2" gives ready = "true:app:2".
		 */
		public TamsAppStatus getCrStatus(TamsApp cr) {
			TamsAppStatus status = new TamsAppStatus();
			status.ready = "true:" + cr.getSpec().image;
			return status;
		}

		public Result checkWithPreRun() {
			return Result.getSuc();
		}

		/**
		 * Returns success for every old/new spec and status pair.
		 */
		public Result needReconcile(TamsAppSpec oldSpec, TamsAppStatus oldStatus, TamsAppSpec newSpec, TamsAppStatus newStatus) {
			return Result.getSuc();
		}
	}
}
