/*
 * Flink test of a catalog created with 'type'='mysql' and a tenant id. It creates and drops
 * databases, tables, functions and views through SQL and checks what the catalog lists back. It
 * reads rows through a JDBC table over a MariaDB table, and checks that a second environment with
 * its own catalog of the same tenant sees and drops the same objects. A second test checks that
 * column types, computed columns, watermarks and an added column come back, along with the
 * proc_time column the catalog adds.
 */
package net.bravatia.tams.common.flink.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.junit.jupiter.api.Test;

/**
 * CREATE CATALOG ('type'='mysql'): databases, tables, views and functions kept in MariaDB's meta tables
 */
public class MysqlCatalogTest {

	/**
	 * Collects the first field of each row as text; closing the iterator ends the query's job.
	 */
	private static List<String> col(TableEnvironment tEnv, String sql) throws Exception {
		List<String> ret = new ArrayList<String>();
		try (CloseableIterator<Row> it = tEnv.executeSql(sql).collect()) {
			while (it.hasNext()) {
				ret.add(String.valueOf(it.next().getField(0)));
			}
		}
		return ret;
	}

	@Test
	public void catalogInSql() throws Exception {
		TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inBatchMode());
		tEnv.executeSql("CREATE CATALOG mc WITH ('type'='mysql', 'tenantid'='91')");
		tEnv.executeSql("USE CATALOG mc");
		// These drops clear objects left by earlier runs, so the creates below do not fail.
		tEnv.executeSql("DROP TABLE IF EXISTS t_src");
		tEnv.executeSql("DROP TABLE IF EXISTS t_sink");
		tEnv.executeSql("DROP DATABASE IF EXISTS db2");
		tEnv.executeSql("DROP DATABASE IF EXISTS db3 CASCADE");
		tEnv.executeSql("CREATE DATABASE db2");
		assertTrue(col(tEnv, "SHOW DATABASES").contains("db2"));
		tEnv.executeSql("DROP DATABASE db2");
		assertTrue(!col(tEnv, "SHOW DATABASES").contains("db2"));

		// Source rows are written directly to MariaDB through the "tams" pool; REPLACE lets a
		// rerun keep ids 1 to 3 without key errors.
		Connection conn = DruidAssit.getConnection("tams");
		try {
			MySqlAssitExt.execSql(conn, "CREATE TABLE IF NOT EXISTS src_rows (id INT PRIMARY KEY, name VARCHAR(20))");
			MySqlAssitExt.execSql(conn, "REPLACE INTO src_rows VALUES (1,'a'),(2,'b'),(3,'c')");
		} finally {
			DruidAssit.close(conn);
		}
		tEnv.executeSql("CREATE TABLE t_src (id INT, name STRING, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='jdbc',"
				+ " 'url'='" + Conf.get("common.jdbc.datasource.tams.url") + "', 'table-name'='src_rows', 'username'='tams', 'password'='tams')");
		tEnv.executeSql("CREATE TABLE t_sink (id INT, name STRING, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='blackhole')");
		assertEquals("[t_sink, t_src]", col(tEnv, "SHOW TABLES").toString());
		// proc_time is not declared in the CREATE TABLE, so the catalog adds it to every table.
		assertEquals("[id, name, proc_time]", col(tEnv, "DESCRIBE t_src").toString());
		assertEquals("[b]", col(tEnv, "SELECT name FROM t_src WHERE id = 2").toString());
		// a function is found by the name it was created under, and loads its class
		String fun = "CREATE FUNCTION IF NOT EXISTS cut_vf AS 'net.bravatia.tams.common.flink.module.function.SubstringFunction'";
		tEnv.executeSql(fun);
		// Run twice on purpose: with IF NOT EXISTS, the second create must do nothing.
		tEnv.executeSql(fun);
		assertEquals("[li]", col(tEnv, "SELECT cut_vf('flink', 1, 3)").toString());
		tEnv.executeSql("DROP FUNCTION cut_vf");
		assertTrue(!col(tEnv, "SHOW USER FUNCTIONS").contains("cut_vf"));
		tEnv.executeSql("DROP TABLE t_sink");
		assertEquals("[t_src]", col(tEnv, "SHOW TABLES").toString());
		tEnv.executeSql("CREATE DATABASE db3");
		tEnv.executeSql("CREATE TABLE db3.t_a (id INT, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='blackhole')");
		tEnv.executeSql("CREATE VIEW db3.v_a AS SELECT 1 AS id");
		// written for good: a second catalog (its own connection) of the same tenant sees them
		TableEnvironment other = TableEnvironment.create(EnvironmentSettings.inBatchMode());
		other.executeSql("CREATE CATALOG mc WITH ('type'='mysql', 'tenantid'='91')");
		assertTrue(col(other, "SHOW DATABASES IN mc").contains("db3"));
		assertEquals("[t_a]", col(other, "SHOW TABLES IN mc.db3").toString());
		other.executeSql("DROP DATABASE mc.db3 CASCADE");
		// The drop made through the other catalog is visible to the first.
		assertTrue(!col(tEnv, "SHOW DATABASES").contains("db3"));
		// created again, the database has none of the dropped views
		tEnv.executeSql("CREATE DATABASE db3");
		other.executeSql("USE mc.db3");
		// After the drop with CASCADE and a fresh create, the database lists no views.
		assertEquals("[]", col(other, "SHOW VIEWS").toString());
		tEnv.executeSql("DROP DATABASE db3");
	}

	@Test
	public void columnTypesComeBack() {
		TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inBatchMode());
		tEnv.executeSql("CREATE CATALOG mc WITH ('type'='mysql', 'tenantid'='93')");
		tEnv.executeSql("USE CATALOG mc");
		tEnv.executeSql("DROP TABLE IF EXISTS t_types");
		tEnv.executeSql("CREATE TABLE t_types (id INT, ok BOOLEAN, picked DATE, updated TIMESTAMP(3), small TINYINT, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='blackhole')");
		// The primary key makes id NOT NULL, and the added processing-time column comes last.
		assertEquals("[INT NOT NULL, BOOLEAN, DATE, TIMESTAMP(3), TINYINT, TIMESTAMP_LTZ(3) NOT NULL *PROCTIME*]",
				tEnv.from("t_types").getResolvedSchema().getColumnDataTypes().toString());
		tEnv.executeSql("DROP TABLE t_types");
		// a computed column and a watermark are kept
		tEnv.executeSql("DROP TABLE IF EXISTS t_computed");
		tEnv.executeSql("CREATE TABLE t_computed (id INT, amount INT, total AS amount * 2, ts TIMESTAMP(3),"
				+ " WATERMARK FOR ts AS ts - INTERVAL '5' SECOND, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='blackhole')");
		ResolvedSchema schema = tEnv.from("t_computed").getResolvedSchema();
		assertEquals("[INT NOT NULL, INT, INT, TIMESTAMP(3), TIMESTAMP_LTZ(3) NOT NULL *PROCTIME*]", schema.getColumnDataTypes().toString());
		assertEquals("AS `amount` * 2", schema.getColumn("total").get().explainExtras().get());
		assertEquals("[`ts` - INTERVAL '5' SECOND]", schema.getWatermarkSpecs().stream().map(w -> w.getWatermarkExpression().asSerializableString())
				.collect(Collectors.toList()).toString());
		// altered, the table keeps one proc_time
		tEnv.executeSql("ALTER TABLE t_computed ADD note STRING");
		// After ALTER the new column sits before proc_time, which appears only once.
		assertEquals("[id, amount, total, ts, note, proc_time]", tEnv.from("t_computed").getResolvedSchema().getColumnNames().toString());
		tEnv.executeSql("DROP TABLE t_computed");
	}
}
