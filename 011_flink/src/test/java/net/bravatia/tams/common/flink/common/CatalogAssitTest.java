/*
 * Integration test on the tams data source covering modules and logical tables. It first creates
 * the metadata tables and deletes rows left by earlier runs. It then creates, updates and deletes
 * a module while counting its functions, creates a logical table, and expects a duplicate create
 * to fail. Tenant 92 is used throughout, and the connection is closed in finally whatever the
 * assertions do.
 */
package net.bravatia.tams.common.flink.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.apiext.jdbc.MySqlTbBean;
import net.bravatia.tams.common.constant.Middleware;

import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.flink.catalog.InitSql;
import net.bravatia.tams.common.flink.module.factory.PackageTams;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;

import org.junit.jupiter.api.Test;

/**
 * CatalogAssit over the meta tables: a module jar's functions (ServiceLoader), a table and its duplicate
 */
public class CatalogAssitTest {

	@Test
	public void moduleAndTable() throws Exception {
		Connection conn = DruidAssit.getConnection("tams");
		String db = DruidAssit.getDefaultDb("tams");
		try {
			// IF NOT EXISTS makes these statements repeatable on every run.
			for (String sql : new String[] { InitSql.metaModuleSql, InitSql.metaFunSql, InitSql.metaTbLogicSql, InitSql.metaTbSql, InitSql.metaColSql }) {
				MySqlAssitExt.execSql(conn, sql);
			}
			// Clearing by name (and by tenant for the table) makes the test rerunnable; otherwise
			// the first createTable below would already hit the duplicate error.
			MySqlAssitExt.execSqlPre(conn, "delete from meta_module where name=?", "mod_test");
			MySqlAssitExt.execSqlPre(conn, "delete from meta_tb_logic where name=? and tenant_id=?", "t_assit", 92);
			// the jar (or classes folder) of 017_module
			String modulePath = PackageTams.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			// A null id creates a new module from the code location of PackageTams.
			CatalogAssit.createModule(conn, db, null, "ods", "mod_test", modulePath, "udf", 1L, 92, 5);
			// get(0) relies on the delete above leaving only the module row just created under
			// this name.
			Long moduleId = Long.valueOf(MySqlAssitExt.querySqlMapPre(conn, "select id from meta_module where name=?", false, "mod_test").get(0).get("id"));
			List<String> names = new ArrayList<String>(CollectionUtil.getColSetFromObj(CatalogAssit.queryFunByModule(conn, db, moduleId), "name"));
			assertEquals(Arrays.asList("tams_substring", "tams_oneid_dtbt", "tams_oneid_dtdt", "tams_tenant"), names);
			// an update replaces the module's functions
			CatalogAssit.createModule(conn, db, moduleId, "ods", "mod_test", modulePath, "udf", 1L, 92, 5);
			assertEquals(4, CatalogAssit.queryFunByModule(conn, db, moduleId).size());
			// Deleting the module also removes its function rows, so the following query returns
			// none.
			CatalogAssit.deleteModule(conn, db, moduleId);
			assertEquals(0, CatalogAssit.queryFunByModule(conn, db, moduleId).size());

			// setPri marks id as the primary key, which is stored as not_null=yes.
			MySqlColBean id = new MySqlColBean("id", "bigint");
			id.setDataType("bigint");
			id.setPri(true);
			MySqlColBean on = new MySqlColBean("on", "tinyint(1)");
			on.setDataType("tinyint(1)");
			MySqlTbBean tb = MySqlTbBean.builder().db("ods").tb("t_assit").middleware(Middleware.mysql).build();
			CatalogAssit.createTable(conn, db, Arrays.asList(id, on), tb, 92, 5);
			Map<String, String> row = CatalogAssit.queryTable(conn, db, "ods", "t_assit", 92);
			List<Map<String, String>> cols = MySqlAssitExt.querySqlMapPre(conn, "select name,type,not_null from meta_col where tb_logic_id=? order by id", false, row.get("tb_logic_id"));
			// Types are stored as Flink names: bigint becomes BIGINT, and tinyint(1) with
			// Middleware.mysql becomes BOOLEAN.
			assertEquals("[{name=id, type=BIGINT, not_null=yes}, {name=on, type=BOOLEAN, not_null=no}]", cols.toString());
			// The same ods.t_assit for tenant 92 already exists, so createTable throws
			// ProjectException with the message checked next.
			ProjectException e = assertThrows(ProjectException.class, () -> CatalogAssit.createTable(conn, db, Arrays.asList(id), tb, 92, 5));
			assertTrue(e.getMessage().contains("逻辑表[ods.t_assit]已存在"), e.getMessage());
		} finally {
			DruidAssit.close(conn);
		}
	}
}
