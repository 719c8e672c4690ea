package net.bravatia.tams.common.flink.sqlgateway.tams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.http.flink.SqlCmd;
import net.bravatia.tams.common.http.flink.SqlCmdWrapper;
import net.bravatia.tams.stubs.flink.FlinkSqlGatewayServer;
import net.bravatia.tams.stubs.flink.OpsStandIn;

/**
 * jdbc:tams:// through DriverManager: Flink SQL on the gateway started here, tams commands on the ops stand-in
 */
class TamsDriverTest {
	static FlinkSqlGatewayServer server;
	static OpsStandIn ops;
	static String url;

	@BeforeAll
	static void start() throws Exception {
		URI gateway = URI.create(Conf.get("common.flink.sqlgateway.test.gateway"));
		server = new FlinkSqlGatewayServer(gateway.getHost(), gateway.getPort());
		ops = new OpsStandIn(URI.create(Conf.get("common.flink.sqlgateway.test.ops")), "1:7:secret");
		ops.start();
		// The gateway host and port form the URL authority, and the ops address travels as the
		// opsUrl query parameter.
		url = "jdbc:tams://" + gateway.getAuthority() + "?tenantId=1&opsUrl=" + Conf.get("common.flink.sqlgateway.test.ops");
	}

	@AfterAll
	static void stop() throws Exception {
		ops.stop();
		server.stop();
	}

	@Test
	void flinkSqlThroughDriver(@TempDir Path dir) throws Exception {
		try (Connection conn = DriverManager.getConnection(url, "7", "secret"); Statement stmt = conn.createStatement()) {
			ResultSet rs = stmt.executeQuery("SHOW CATALOGS");
			assertTrue(rs.next());
			assertEquals("default_catalog", rs.getString("catalog name"));
			// SET yields no result set, so execute returns false; table.dml-sync makes the INSERT
			// below wait for its job, so the SELECT sees the written rows.
			assertFalse(stmt.execute("SET 'table.dml-sync' = 'true'"));
			stmt.executeUpdate("CREATE TABLE t (id INT, name STRING, price DECIMAL(8,2)) WITH ('connector'='filesystem', 'path'='"
					+ dir.toUri() + "', 'format'='csv')");
			// The insert reports 0 updated rows even though two rows are written.
			assertEquals(0, stmt.executeUpdate("INSERT INTO t VALUES (1, 'a', 1.50), (2, 'b', 20.00)"));
			rs = stmt.executeQuery("SELECT id, name, price, TO_TIMESTAMP_LTZ(id, 0) AS ltz, CAST(price AS DOUBLE) AS dbl FROM t");
			ResultSetMetaData meta = rs.getMetaData();
			assertEquals(Types.INTEGER, meta.getColumnType(1));
			assertEquals(Types.VARCHAR, meta.getColumnType(2));
			assertEquals(Types.DECIMAL, meta.getColumnType(3));
			// TO_TIMESTAMP_LTZ gives a local-time-zone timestamp, which the metadata reports as
			// TIMESTAMP_WITH_TIMEZONE.
			assertEquals(Types.TIMESTAMP_WITH_TIMEZONE, meta.getColumnType(4));
			Map<Integer, String> rows = new TreeMap<>();
			while (rs.next()) {
				rows.put(rs.getInt("id"), rs.getString(2) + "/" + rs.getBigDecimal("price") + "/" + rs.getString("dbl"));
			}
			// The TreeMap orders rows by id whatever the read order; DECIMAL(8,2) keeps two digits
			// (1.50, 20.00), while the DOUBLE cast prints 1.5 and 20.0.
			assertEquals("{1=a/1.50/1.5, 2=b/20.00/20.0}", rows.toString());
			SQLException e = assertThrows(SQLException.class, () -> stmt.execute("SELEC 1"));
			// A gateway parse error surfaces as an SQLException whose message names
			// SqlParseException.
			assertTrue(e.getMessage().contains("SqlParseException"), e.getMessage());
		}
	}

	@Test
	void tamsCommandsReachOps() throws Exception {
		try (Connection conn = DriverManager.getConnection(url, "7", "secret"); Statement stmt = conn.createStatement()) {
			// The first line holds the command and its name:value arguments, the next line the SQL
			// it carries; save returns no result set.
			assertFalse(stmt.execute("tams save name:nightly,slot:2\nINSERT INTO t SELECT * FROM s"));
			ResultSet rs = stmt.executeQuery("tams show jobs");
			assertTrue(rs.next());
			assertEquals("nightly", rs.getString("name"));
			assertFalse(rs.next());
			assertEquals(0, stmt.executeUpdate("tams submit nightly"));
			assertEquals(0, stmt.executeUpdate("tams stop nightly"));
			assertTrue(assertThrows(SQLException.class, () -> stmt.executeUpdate("tams stop nightly")).getMessage()
					.contains("not running"));
			// drop matches no OpsCmd constant, and the resulting message starts with 参数错误.
			assertTrue(assertThrows(SQLException.class, () -> stmt.execute("tams drop nightly")).getMessage()
					.startsWith("参数错误"));
		}
		// A wrong password is refused, and the refusal text arrives in the exception of the first
		// tams command.
		try (Connection conn = DriverManager.getConnection(url, "7", "wrong"); Statement stmt = conn.createStatement()) {
			assertTrue(assertThrows(SQLException.class, () -> stmt.executeQuery("tams show jobs")).getMessage()
					.contains("wrong tenant, operator or password"));
		}
	}

	@Test
	void sqlCmdTemplatesRunThroughDriver() throws Exception {
		SqlCmdWrapper wrapper = new SqlCmdWrapper("default_catalog", "shop");
		try (Connection conn = DriverManager.getConnection(url, "7", "secret"); Statement stmt = conn.createStatement()) {
			stmt.executeUpdate(wrapper.getSql(SqlCmd.create_db));
			// db_set makes shop the current database, so the unqualified CREATE TABLE and tb_show
			// work inside it.
			stmt.executeUpdate(wrapper.getSql(SqlCmd.db_set, "shop"));
			ResultSet rs = stmt.executeQuery(wrapper.getSql(SqlCmd.db_get));
			assertTrue(rs.next());
			assertEquals("shop", rs.getString(1));
			stmt.executeUpdate("CREATE TABLE k (id INT) WITH ('connector'='datagen')");
			rs = stmt.executeQuery(wrapper.getSql(SqlCmd.tb_show));
			assertTrue(rs.next());
			assertEquals("k", rs.getString(1));
			stmt.executeUpdate(wrapper.getSql(SqlCmd.drop_tb, "k"));
			rs = stmt.executeQuery(wrapper.getSql(SqlCmd.tb_show));
			// After k is dropped, shop has no tables, so the listing is empty.
			assertFalse(rs.next());
		}
	}
}
