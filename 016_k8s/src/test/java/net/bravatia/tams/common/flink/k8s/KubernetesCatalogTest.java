package net.bravatia.tams.common.flink.k8s;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;
import net.bravatia.tams.stubs.kubernetes.KubernetesServerStandIn;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.junit.jupiter.api.Test;

/**
 * CREATE CATALOG ('type'='k8s') against the Kubernetes stand-in: databases and tables as custom resources
 */
public class KubernetesCatalogTest {

	/**
	 * Runs the statement and keeps one field of every result row as text; String.valueOf makes a
	 * null field the string "null", which is why the expected lists below contain "null". The
	 * try-with-resources closes the collect iterator even when an assertion later fails.
	 */
	private static List<String> col(TableEnvironment tEnv, String sql, int field) throws Exception {
		List<String> ret = new ArrayList<String>();
		try (CloseableIterator<Row> it = tEnv.executeSql(sql).collect()) {
			while (it.hasNext()) {
				ret.add(String.valueOf(it.next().getField(field)));
			}
		}
		return ret;
	}

	@Test
	public void catalogInSql() throws Exception {
		// the catalog connects with ~/.kube/config, context demo (user.home is target/home here)
		File kubeconfig = new File(System.getProperty("user.home"), ".kube/config");
		KubernetesServerStandIn server = KubernetesServerStandIn.start(0, kubeconfig);
		try {
			// The replaced text must match kubeconfig() exactly, two-space indent and newline
			// included, or replace changes nothing; only the context and current-context become
			// demo, while the cluster and user keep the name standin.
			Files.write(kubeconfig.toPath(), server.kubeconfig().replace("  name: standin\ncurrent-context: standin",
					"  name: demo\ncurrent-context: demo").getBytes(StandardCharsets.UTF_8));
			TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inBatchMode());
			tEnv.executeSql("CREATE CATALOG k8s WITH ('type'='k8s', 'namespace'='default', 'defaultdb'='default_database')");
			tEnv.executeSql("USE CATALOG k8s");
			tEnv.executeSql("CREATE DATABASE ods");
			// The catalog's default database is listed first, then ods, which was just created.
			assertEquals("[default_database, ods]", col(tEnv, "SHOW DATABASES", 0).toString());
			tEnv.executeSql("CREATE TABLE ods.t_order (id BIGINT NOT NULL, amount DECIMAL(10, 2), note STRING COMMENT 'remark',"
					+ " ts TIMESTAMP(3), total AS amount * 2, WATERMARK FOR ts AS ts - INTERVAL '5' SECOND,"
					+ " PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='blackhole')");
			tEnv.executeSql("CREATE TABLE ods.t_user (id INT) WITH ('connector'='blackhole')");
			assertEquals("[t_order, t_user]", col(tEnv, "SHOW TABLES FROM ods", 0).toString());
			// the table's options are read back: the connector is found
			tEnv.executeSql("INSERT INTO ods.t_user VALUES (1)").await();
			assertEquals("[id, amount, note, ts, total]", col(tEnv, "DESCRIBE ods.t_order", 0).toString());
			// The type of total is whatever Flink derives for amount * 2, so this shows the
			// computed expression is stored and re-derived rather than given a fixed type.
			assertEquals("[BIGINT, DECIMAL(10, 2), STRING, TIMESTAMP(3), DECIMAL(21, 2)]", col(tEnv, "DESCRIBE ods.t_order", 1).toString());
			// Only id is non-nullable, from its NOT NULL declaration.
			assertEquals("[false, true, true, true, true]", col(tEnv, "DESCRIBE ods.t_order", 2).toString());
			assertEquals("[null, null, remark, null, null]", col(tEnv, "DESCRIBE ods.t_order", 6).toString());
			// Field 5 holds the watermark, and index 3 is the ts row; the expression comes back
			// with the column name quoted in backticks.
			assertEquals("`ts` - INTERVAL '5' SECOND", col(tEnv, "DESCRIBE ods.t_order", 5).get(3));
			// the primary key comes back as the schema's key, and a table with a key can be queried
			assertEquals("[PRI(id), null, null, null, null]", col(tEnv, "DESCRIBE ods.t_order", 3).toString());
			// Seeds the source table through the pool named tams; CREATE IF NOT EXISTS and REPLACE
			// let the test run again on the same database without duplicate-key failures.
			Connection conn = DruidAssit.getConnection("tams");
			try {
				MySqlAssitExt.execSql(conn, "CREATE TABLE IF NOT EXISTS src_rows (id INT PRIMARY KEY, name VARCHAR(20))");
				MySqlAssitExt.execSql(conn, "REPLACE INTO src_rows VALUES (1,'a'),(2,'b')");
			} finally {
				DruidAssit.close(conn);
			}
			tEnv.executeSql("CREATE TABLE ods.t_src (id INT, name STRING, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='jdbc', 'url'='"
					+ Conf.get("common.jdbc.datasource.tams.url") + "', 'table-name'='src_rows', 'username'='tams', 'password'='tams')");
			// The ORDER BY id makes the order fixed, so 'a' (id 1) comes before 'b' (id 2).
			assertEquals("[a, b]", col(tEnv, "SELECT name FROM ods.t_src ORDER BY id", 0).toString());
			tEnv.executeSql("DROP TABLE ods.t_src");
			tEnv.executeSql("DROP TABLE ods.t_user");
			// After both drops only t_order is left, which shows a DROP TABLE removes the stored
			// table.
			assertEquals("[t_order]", col(tEnv, "SHOW TABLES FROM ods", 0).toString());
			// another cluster, context and kubeconfig through the setting
			File other = new File(kubeconfig.getParentFile(), "other-config");
			Files.write(other.toPath(), server.kubeconfig().getBytes(StandardCharsets.UTF_8));
			// With the default kubeconfig gone, the second catalog can reach the server only
			// through the path and context in the setting below.
			kubeconfig.delete();
			Conf.overProp("flink.catalog.k8s.url", "jdbc:k8s://localhost?context=standin&conf=" + other.getPath());
			TableEnvironment otherEnv = TableEnvironment.create(EnvironmentSettings.inBatchMode());
			otherEnv.executeSql("CREATE CATALOG k8s WITH ('type'='k8s', 'namespace'='default', 'defaultdb'='default_database')");
			assertEquals("[t_order]", col(otherEnv, "SHOW TABLES FROM k8s.ods", 0).toString());
		} finally {
			// The server is stopped even when an assertion fails, so its port is freed.
			server.stop();
		}
	}
}
