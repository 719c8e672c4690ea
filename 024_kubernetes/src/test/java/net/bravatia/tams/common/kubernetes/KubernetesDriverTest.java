package net.bravatia.tams.common.kubernetes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.driver.KubernetesConnection;
import net.bravatia.tams.stubs.kubernetes.KubernetesServerStandIn;

/**
 * jdbc:k8s through DriverManager against the Kubernetes stand-in
 */
class KubernetesDriverTest {
	static KubernetesServerStandIn server;
	static File kubeconfig = new File("target/driver-test-kubeconfig");

	@BeforeAll
	static void start() throws Exception {
		server = KubernetesServerStandIn.start(0, kubeconfig);
		// Installs the tamsapp definition from the classpath so that a tamsapp table exists in
		// every schema used below.
		new KubeClientTams(kubeconfig.getPath()).installCrd("/crd/tamsapp.yaml", KubernetesDriverTest.class);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/**
	 * Joins the named columns of each row with '|' into one string, so a row is compared as a
	 * whole; a null column value appears as "null".
	 */
	static List<String> rows(ResultSet rs, String... cols) throws SQLException {
		List<String> ret = new ArrayList<>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (String col : cols) {
				row.append(row.length() == 0 ? "" : "|").append(rs.getString(col));
			}
			ret.add(row.toString());
		}
		return ret;
	}

	@Test
	void sqlOverResources() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:k8s://127.0.0.1/default?conf=" + kubeconfig.getPath())) {
			assertTrue(conn instanceof KubernetesConnection);
			assertTrue(conn.isValid(5));
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE SCHEMA IF NOT EXISTS ns1");
			// Run twice: with IF NOT EXISTS, the second create must pass quietly even though the
			// schema already exists.
			stmt.executeUpdate("CREATE SCHEMA IF NOT EXISTS ns1");
			DatabaseMetaData meta = conn.getMetaData();
			assertTrue(rows(meta.getSchemas(), "TABLE_SCHEM").contains("ns1"));
			// Tables come back in this fixed order, with the custom resource last.
			assertEquals(List.of("ns1|deployment", "ns1|service", "ns1|pod", "ns1|tamsapp"),
					rows(meta.getTables(null, "ns1", "%", null), "TABLE_SCHEM", "TABLE_NAME"));
			assertEquals(List.of("name", "namespace", "image", "replicas"),
					rows(meta.getColumns(null, "ns1", "tamsapp", null), "COLUMN_NAME"));

			// Two rows in one statement; namespace is not given here, and the row inserted without
			// a column list below stores it explicitly.
			stmt.executeUpdate("INSERT INTO ns1.tamsapp (name, image, replicas) VALUES ('a1', 'nginx:1', 2), ('a2', 'redis:7', 1)");
			assertEquals(List.of("a1|nginx:1|2"),
					rows(stmt.executeQuery("SELECT name, image, replicas FROM ns1.tamsapp WHERE image like 'nginx%'"), "name", "image", "replicas"));
			stmt.executeUpdate("UPDATE ns1.tamsapp SET image = 'nginx:2' WHERE name = 'a1'");
			assertEquals(List.of("a1|nginx:2"), rows(stmt.executeQuery("SELECT name, image FROM ns1.tamsapp WHERE name = 'a1'"), "name", "image"));
			stmt.executeUpdate("DELETE FROM ns1.tamsapp WHERE name = 'a2'");
			assertEquals(List.of(), rows(stmt.executeQuery("SELECT name FROM ns1.tamsapp WHERE name = 'a2'"), "name"));
			assertEquals(List.of("a1"), rows(stmt.executeQuery("SELECT * FROM ns1.tamsapp"), "name"));
			// A column that the table does not have makes the statement fail with SQLException.
			assertThrows(SQLException.class, () -> stmt.executeUpdate("INSERT INTO ns1.tamsapp (name, color) VALUES ('a3', 'red')"));
			// without a column list the values go to the table's columns in order
			stmt.executeUpdate("INSERT INTO ns1.tamsapp VALUES ('a4', 'ns1', 'redis:7', 3)");
			// The values went by position to name, namespace, image and replicas.
			assertEquals(List.of("a4|ns1|redis:7|3"), rows(stmt.executeQuery("SELECT * FROM ns1.tamsapp WHERE name = 'a4'"), "name", "namespace", "image", "replicas"));

			stmt.executeUpdate("INSERT INTO ns1.deployment (name, image, replicas) VALUES ('web', 'nginx:1', 2)");
			assertEquals(List.of("web|2|nginx:1"),
					rows(stmt.executeQuery("SELECT name, replicas, image FROM ns1.deployment WHERE name = 'web'"), "name", "replicas", "image"));
			List<String> pods = rows(stmt.executeQuery("SELECT name, phase FROM ns1.pod"), "name", "phase");
			assertEquals(2, pods.size());
			assertTrue(pods.get(0).matches("web-.*\\|Running"));

			// A larger deployment, giving 130 pods that carry the label app=batch; the filter
			// takes the label as key:value.
			stmt.executeUpdate("INSERT INTO ns1.deployment (name, image, replicas) VALUES ('batch', 'busybox:1', 130)");
			List<String> batchPods = rows(stmt.executeQuery("SELECT name FROM ns1.pod WHERE label = 'app:batch'"), "name");
			// distinct shows the 130 generated names are all different.
			assertEquals(130, batchPods.stream().filter(name -> name.startsWith("batch-")).distinct().count());
			// 130 batch pods plus the 2 web pods.
			assertEquals(132, rows(stmt.executeQuery("SELECT name FROM ns1.pod"), "name").size());

			stmt.executeUpdate("DROP SCHEMA ns1");
			// Dropping the schema removes the namespace from getSchemas.
			assertFalse(rows(meta.getSchemas(), "TABLE_SCHEM").contains("ns1"));
		}
	}
}
