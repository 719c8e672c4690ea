/*
 * Integration test of SqlServerAssit against the "sqlserver" pool from the test configuration. A
 * row table in the pool's default database is recreated once, then batches of inserts, upserts and
 * deletes built as JdbcDatas are checked by reading the table back in id order. All tests share
 * one static connection, opened before the first test and closed after the last.
 */
package net.bravatia.tams.common.apiext.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.constant.dbType.BinlogType;
import net.bravatia.tams.common.jdbc.DruidAssit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// SQL Server is the stand-in of stubs/sqlserver (pool "sqlserver" in src/test/resources/tams.properties)
class SqlServerAssitTest {
	private static Connection conn;
	private static String db;

	@BeforeAll
	static void createTable() throws Exception {
		// The table is created only once, here, so upsertsAndDeletesRows expects ss5_row to be
		// empty when it starts; no other test writes to it.
		conn = DruidAssit.getConnection("sqlserver");
		db = DruidAssit.getDefaultDb("sqlserver");
		try (Statement stmt = conn.createStatement()) {
			// Dropping first lets a rerun start from an empty table even if an earlier run left
			// rows behind.
			stmt.execute("drop table if exists " + db + ".ss5_row");
			stmt.execute("create table " + db + ".ss5_row (id int primary key, name varchar(20), born datetime)");
		}
	}

	@AfterAll
	static void close() {
		DruidAssit.close(conn);
	}

	/**
	 * Each row is given as id, name and born strings. Columns are typed LONG, VARCHAR and DATETIME
	 * and keyed on id, so rows with the same id are the same record. For example,
	 * {"2","b","1700-01-01"} yields one JdbcData holding three string values.
	 */
	private static JdbcDatas datas(OptType optType, String[]... rows) {
		JdbcDatas.Builder builder = JdbcDatas.newBuilder().setDb(db).setTb("ss5_row").setOptType(optType)
				.addCols("id").addCols("name").addCols("born").putType("id", "LONG").putType("name", "VARCHAR")
				.putType("born", "DATETIME").addKeys("id");
		for (String[] row : rows) {
			builder.addDatas(JdbcData.newBuilder().putValue("id", row[0]).putValue("name", row[1]).putValue("born", row[2]));
		}
		return builder.build();
	}

	private static List<String> rows() throws Exception {
		List<String> ret = new ArrayList<String>();
		try (Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("select id,name,born from " + db + ".ss5_row order by id")) {
			while (rs.next()) {
				// getString on a datetime column renders with a trailing ".0", which is why
				// expected rows read like "1 c 2021-01-01 00:00:00.0".
				ret.add(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3));
			}
		}
		return ret;
	}

	@Test
	void upsertsAndDeletesRows() throws Exception {
		// getCols gives two rows, column names and then lower-case type names, both in table
		// order.
		assertArrayEquals(new String[][] { { "id", "name", "born" }, { "int", "varchar", "datetime" } },
				SqlServerAssit.getCols(conn, db, "ss5_row"));
		// id 1 twice in one batch: only its last row is written; a date before 1753 is raised to 1753-01-01
		assertTrue(SqlServerAssit.dataChange(conn, datas(OptType.insert, new String[] { "1", "a", "2020-01-02 03:04:05" },
				new String[] { "2", "b", "1700-01-01" }, new String[] { "1", "c", "2021-01-01" }), false).isSuc());
		assertEquals(List.of("1 c 2021-01-01 00:00:00.0", "2 b 1753-01-01 00:00:00.0"), rows());

		// id 2 already exists and id 3 does not, so a single update call both changes one row and
		// inserts another.
		assertTrue(SqlServerAssit.dataUpset(conn, datas(OptType.update, new String[] { "2", "b2", "2022-02-02" },
				new String[] { "3", "d", "2023-03-03" }), true).isSuc());
		assertEquals(List.of("1 c 2021-01-01 00:00:00.0", "2 b2 2022-02-02 00:00:00.0", "3 d 2023-03-03 00:00:00.0"), rows());

		// a logical delete writes the row, a physical one removes it
		assertTrue(SqlServerAssit.dataChange(conn, datas(OptType.delete, new String[] { "1", "deleted", "2021-01-01" }), true).isSuc());
		assertTrue(SqlServerAssit.dataChange(conn, datas(OptType.delete, new String[] { "2", "b2", "2022-02-02" }), false).isSuc());
		assertEquals(List.of("1 deleted 2021-01-01 00:00:00.0", "3 d 2023-03-03 00:00:00.0"), rows());
	}

	@Test
	void upsertsATableOfKeysOnly() throws Exception {
		try (Statement stmt = conn.createStatement()) {
			stmt.execute("drop table if exists " + db + ".ss5_link");
			// Every column is part of the key, so an upsert has nothing to update beyond matching
			// the key.
			stmt.execute("create table " + db + ".ss5_link (a int, b int, primary key (a, b))");
		}
		Object[][] rows = { { 1, 2 } };
		// Running the same upsert twice checks that the second call matches the existing row
		// instead of inserting a duplicate, leaving the count at 1.
		for (int i = 0; i < 2; i++) {
			assertTrue(SqlServerAssit.dataUpset(conn, db, "ss5_link", rows, new String[] { "a", "b" },
					new BinlogType[] { BinlogType.LONG, BinlogType.LONG }, new String[] { "a", "b" }, false).isSuc());
		}
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("select count(*) from " + db + ".ss5_link")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}

	@Test
	void missingTableHasNoCols() {
		// A missing table raises an unchecked exception rather than returning empty columns.
		assertThrows(RuntimeException.class, () -> SqlServerAssit.getCols(conn, db, "ss5_nosuch"));
	}
}
