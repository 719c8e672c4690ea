/*
 * Seeds three tenant rows for project 93 over JDBC and loads the tams module into a batch
 * TableEnvironment. It then checks the scalar functions' outputs and the tenant table function's
 * rows, and finally deletes the seeded rows.
 */
package net.bravatia.tams.common.flink.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.apiext.jdbc.JdbcAssit;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.junit.jupiter.api.Test;

/**
 * LOAD MODULE tams: the module's functions in SQL, the tenant table over MariaDB's dqc_dv_tenant
 */
public class TamsModuleTest {

	private static List<Row> rows(TableEnvironment tEnv, String sql) throws Exception {
		List<Row> ret = new ArrayList<Row>();
		// Closing the iterator through try-with-resources releases the query's result once every
		// row is read.
		try (CloseableIterator<Row> it = tEnv.executeSql(sql).collect()) {
			while (it.hasNext()) {
				ret.add(it.next());
			}
		}
		return ret;
	}

	@Test
	public void functionsRunInSql() throws Exception {
		Connection conn = DruidAssit.getConnection("tams");
		try {
			JdbcAssit.exeSQLScript(conn, TamsModuleTest.class.getResourceAsStream("/dqc_dv_tenant.sql"), true, true);
			// Deleting first lets a rerun start clean even when an earlier run failed before its
			// cleanup.
			MySqlAssitExt.execSql(conn, "delete from dqc_dv_tenant where project_id=93");
			// Seeds tenant 7 once with status yes and once with status no, plus tenant 8 with yes,
			// all under project 93.
			MySqlAssitExt.execSqlPre(conn, "insert into dqc_dv_tenant(saas_tenant_id,project_id,name,tenant_id,status) values(?,?,?,?,?),(?,?,?,?,?),(?,?,?,?,?)",
					"s1", 93, "clinic-a", 7, "yes", "s2", 93, "clinic-b", 7, "no", "s3", 93, "clinic-c", 8, "yes");
		} finally {
			DruidAssit.close(conn);
		}
		TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inBatchMode());
		tEnv.executeSql("LOAD MODULE tams");
		Row row = rows(tEnv, "SELECT tams_substring('flink', 1, 3), tams_oneid_dtbt('c1', 't1'), tams_oneid_dtbt('c1', 't2'),"
				+ " tams_oneid_dtdt(42, 't1'), tams_oneid_dtbt(CAST(NULL AS STRING), 't1')").get(0);
		// The zero-based range [1,3) of "flink" is "li".
		assertEquals("li", row.getField(0));
		// A 36-character UUID minus its four hyphens leaves 32 characters.
		assertEquals(32, ((String) row.getField(1)).length());
		assertNotEquals(row.getField(1), row.getField(2));
		assertNotEquals(row.getField(1), row.getField(3));
		assertEquals(null, row.getField(4));
		// only the rows of tenant 7 with status yes
		List<Row> tenants = rows(tEnv, "SELECT t.tenant_id, t.saas_code FROM (VALUES (93)) AS p(id), LATERAL TABLE(tams_tenant(p.id)) AS t");
		// The single row holds the inserted saas_tenant_id and name values, read through the
		// result columns tenant_id and saas_code.
		assertEquals(1, tenants.size());
		assertEquals(Row.of("s1", "clinic-a"), tenants.get(0));
		// the rows of project 93 are the test's own: removed again
		conn = DruidAssit.getConnection("tams");
		MySqlAssitExt.execSql(conn, "delete from dqc_dv_tenant where project_id=93");
		DruidAssit.close(conn);
	}
}
