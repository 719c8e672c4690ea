/*
 * Loads install settings from a classpath properties file, letting Conf override the database
 * address, and makes sure the target database exists. It then points Conf at the generated
 * kubeconfig, the helm script and an emptied upload directory. Next it runs a full install and
 * checks the releases, the deployment image, a repeat install and a row in duckula_deploy. A
 * separate test reads chart metadata from a packaged tgz.
 */
package net.bravatia.tams.common.kubernetes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.kubernetes.beans.HelmChartInfo;
import net.bravatia.tams.common.kubernetes.duckula.DuckulaInstall;
import net.bravatia.tams.common.kubernetes.duckula.UploadSubDir;
import net.bravatia.tams.common.kubernetes.helm.po.HelmInst;
import net.bravatia.tams.stubs.kubernetes.KubernetesServerStandIn;

/**
 * DuckulaInstall through the helm stand-in into the Kubernetes stand-in, init SQL on MariaDB
 * (db_host/db_port settings, default 127.0.0.1:3306, tams/tams)
 */
class DuckulaInstallTest {

	@Test
	void installsIntoNamespaceAndInitsDb() throws Exception {
		File kubeconfig = new File("target/duckula-test-kubeconfig").getAbsoluteFile();
		KubernetesServerStandIn server = KubernetesServerStandIn.start(0, kubeconfig);
		Properties props = new Properties();
		props.load(DuckulaInstallTest.class.getResourceAsStream("/duckula-test.properties"));
		// A Conf value wins over the file, and it is written back into props so DuckulaInstall
		// connects to the same address.
		String host = Conf.get("db_host", props.getProperty("db_host"));
		String port = Conf.get("db_port", props.getProperty("db_port"));
		props.setProperty("db_host", host);
		props.setProperty("db_port", port);
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/?useSSL=false",
				props.getProperty("db_username"), props.getProperty("db_password"))) {
			// "if not exists" keeps reruns from failing on a database left over from an earlier
			// run.
			conn.createStatement().execute("create database if not exists " + props.getProperty("duckula_defaultdb"));
		}
		// These overrides are set before installing because the helm command and the upload root
		// are read from Conf each time they are used.
		Conf.overProp("common.kubernetes.kubeconfig.path", kubeconfig.getPath());
		Conf.overProp("common.kubernetes.helm.cmd", new File("../stubs/helm/helm").getAbsolutePath());
		File uploadDir = new File("target/duckula-upload").getAbsoluteFile();
		// Deleting first ensures no files from a previous run remain in the upload directory.
		org.apache.commons.io.FileUtils.deleteDirectory(uploadDir);
		Conf.overProp("common.kubernetes.duckula.uploadDir", uploadDir.getPath());
		try {
			DuckulaInstall install = new DuckulaInstall(null, props);
			Result result = install.installNewDuckula();
			assertTrue(result.isSuc(), result.getMessage());
			// The empty prefix lists releases from all namespaces; "namespace/name" strings are
			// sorted so the comparison does not depend on helm's order.
			List<String> releases = install.getHelmClient().listInstanceGloble("").stream()
					.map(inst -> inst.getNamespace() + "/" + inst.getName()).sorted().collect(Collectors.toList());
			assertEquals(List.of("tams-duckula/duckula-init-cluster", "tams-duckula/duckula-init-namespace",
					"tams-duckula/duckula-init-tenant", "tams-duckula/duckula-ops"), releases);
			assertEquals("registry.test/tams/duckula-ops:3.0.1", install.getTams().getDeploymentByName("tams-duckula", "duckula-ops")
					.getSpec().getTemplate().getSpec().getContainers().get(0).getImage());
			// Installs duckula-ops again using a checker that reports nothing. The next lines
			// expect exactly one release with that name, so reinstalling must not duplicate it.
			assertTrue(install.install(checkedInfo()).isSuc());
			List<HelmInst> again = install.getHelmClient().listInstance("duckula-ops", "tams-duckula");
			assertEquals(1, again.size());
			try (Connection conn = install.initConn();
					ResultSet rs = conn.createStatement().executeQuery("select namespace, flink_subdomain, ingress_suffix from duckula_deploy where deploy_id = 'd7'")) {
				assertTrue(rs.next());
				// Joining the columns with "|" lets one assertion check all three.
				assertEquals("tams-duckula|flink|.example.test", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	void parseChartTgz() {
		// The chart is placed under whatever upload root Conf holds at that moment, and
		// getOsPathDir creates the directory.
		File chart = new File(UploadSubDir.helmchart.getOsPathDir("ops-chart.tgz"));
		HelmChartInfo info = HelmChartInfo.parseChartTgz(copy("/duckula/charts/duckula-ops-0.1.0.tgz", chart).getPath());
		assertNotNull(info);
		// The expected string is name, apiVersion, chartVersion and appVersion, in that order.
		assertEquals("duckula-ops|2|0.1.0|3.0.0", info.getName() + "|" + info.getApiVersion() + "|" + info.getChartVersion() + "|" + info.getAppVersion());
		// A missing file yields null rather than an exception.
		assertEquals(null, HelmChartInfo.parseChartTgz(chart.getPath() + ".missing"));
	}

	/**
	 * Wraps the checked IOException so the helper can be used inline in expressions.
	 */
	static File copy(String resource, File target) {
		try {
			org.apache.commons.io.FileUtils.copyInputStreamToFile(DuckulaInstallTest.class.getResourceAsStream(resource), target);
			return target;
		} catch (java.io.IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, e);
		}
	}

	/**
	 * Describes the duckula-ops helm install. The checker returns an empty message array, and the
	 * values template and chart are classpath resources.
	 */
	static net.bravatia.tams.common.kubernetes.beans.DucklaHelmInfo checkedInfo() {
		net.bravatia.tams.common.kubernetes.beans.DucklaHelmInfo info = new net.bravatia.tams.common.kubernetes.beans.DucklaHelmInfo();
		info.setChecker(params -> new String[0]);
		info.setHelmInstanceName("duckula-ops");
		info.setHelmValueTempPath("/duckula/values-duckula3-ops.yaml");
		info.setHelmClassz(DuckulaInstall.class);
		info.setHelmChartPath("/duckula/charts/duckula-ops-0.1.0.tgz");
		return info;
	}
}
