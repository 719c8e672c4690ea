/*
 * Runs DorisJdbcLoad against the FE port from DorisServers, whose tables live in MariaDB.
 * alterTable must turn a MySQL ALTER TABLE into column changes on the target table, must be
 * repeatable, and must alert on failure. checkBatchDelete must add the Doris delete-sign column.
 * Each test reads the result back through information_schema.
 */
package net.bravatia.tams.common.doris.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;

/**
 * DorisJdbcLoad against the Doris FE stand-in: a MySQL ALTER TABLE becomes the Doris DDL, batch delete is enabled.
 */
class DorisJdbcLoadTest {

	@BeforeAll
	static void servers() throws Exception {
		DorisServers.start();
	}

	@Test
	void alterTableAddsAndModifiesColumns() {
		// The table is dropped and recreated, so no column from an earlier run exists.
		DorisServers.table("t_alter", "id INT PRIMARY KEY, name VARCHAR(20)");
		// flag is not in the DDL: its type comes from the column history
		ListenerConf.ColHis colHis = ListenerConf.ColHis.newBuilder().addCols("id").addColTypes2("int(11)").addCols("flag")
				.addColTypes2("tinyint(1)").build();
		// A null checkpoint path keeps checkpoint deletion out of these tests.
		DorisJdbcLoad load = new DorisJdbcLoad(DorisServers.config(), DorisServers.chk(null));
		// Counting alerts before the calls shows that a successful alter sends none.
		int alerts = DorisServers.webhook.getMessages().size();
		// The comment holds an escaped quote, and one statement mixes two ADDs with one MODIFY.
		String ddl = "ALTER TABLE src.t_alter ADD COLUMN amount DECIMAL(8,2) DEFAULT 0 COMMENT 'it''s', ADD COLUMN note TEXT, "
				+ "MODIFY COLUMN name VARCHAR(40) DEFAULT 'n/a'";
		// The column list adds flag, which the DDL lacks; its type tinyint(1) comes from colHis.
		load.alterTable(Rule.parse("src:t_alter"), colHis, new String[] { "amount", "note", "flag" }, ddl, DorisServers.DB, "t_alter");
		// again: the columns exist already, which is no fault
		load.alterTable(Rule.parse("src:t_alter"), colHis, new String[] { "amount", "note", "flag" }, ddl, DorisServers.DB, "t_alter");
		Map<String, String> types = new HashMap<>();
		// Joins the type, default and comment of each column of the target table into one string,
		// keyed by column name.
		for (Map<String, Object> col : DorisServers.mariadb.queryForList("SELECT column_name, column_type, column_default, column_comment "
				+ "FROM information_schema.columns WHERE table_schema=? AND table_name=?", DorisServers.DB, "t_alter")) {
			types.put((String) col.get("column_name"), col.get("column_type") + " " + col.get("column_default") + " " + col.get("column_comment"));
		}
		// The test expects VARCHAR(40) to become varchar(160), four times the MySQL length, with
		// its default kept.
		assertEquals("varchar(160) 'n/a' ", types.get("name"));
		// DECIMAL(8,2) is expected as varchar(50), with its default 0 and its comment kept.
		assertEquals("varchar(50) '0' it's", types.get("amount"));
		assertEquals("text NULL ", types.get("note"));
		assertEquals("tinyint(1) NULL ", types.get("flag"));
		// Neither call sent an alert.
		assertEquals(alerts, DorisServers.webhook.getMessages().size());
	}

	@Test
	void failedAlterSendsTheAlert() {
		int alerts = DorisServers.webhook.getMessages().size();
		// t_missing does not exist, so the alter fails and exactly one alert follows.
		new DorisJdbcLoad(DorisServers.config(), DorisServers.chk(null)).alterTable(Rule.parse("src:.*"),
				ListenerConf.ColHis.getDefaultInstance(), new String[] { "c" }, "ALTER TABLE src.t ADD COLUMN c INT", DorisServers.DB,
				"t_missing");
		assertEquals(alerts + 1, DorisServers.webhook.getMessages().size());
		String content = DorisServers.webhook.getMessages().get(alerts).getJSONObject("text").getString("content");
		// The alert starts with the job name test-job from DorisServers.chk and names the target
		// table.
		assertTrue(content.startsWith("test-job ddl异常，请关注！"), content);
		assertTrue(content.contains("t_missing"), content);
	}

	@Test
	void checkBatchDeleteEnablesTheDeleteSign() {
		DorisServers.table("t_batch", "id INT PRIMARY KEY");
		DorisJdbcLoad load = new DorisJdbcLoad(DorisServers.config(), DorisServers.chk(null));
		// Expected to return true and to leave the __DORIS_DELETE_SIGN__ column on the table.
		assertTrue(load.checkBatchDelete(DorisServers.DB, "t_batch"));
		assertEquals(1, DorisServers.mariadb.queryForList("SELECT 1 FROM information_schema.columns WHERE table_schema=? AND table_name=? "
				+ "AND column_name='__DORIS_DELETE_SIGN__'", DorisServers.DB, "t_batch").size());
	}
}
