/*
 * Integration test of CassandraAssit against an embedded Cassandra started once for the class. It
 * covers applying batches of insert, update and delete rows, adding columns and reading them back
 * from system_schema, sessions kept per pool name, and shutdown. Each table test drops and
 * recreates its table, so it does not depend on data left by earlier runs.
 */
package net.bravatia.tams.common.cassandra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.cassandra.bean.Columns;
import net.bravatia.tams.common.cassandra.jdbc.CassandraData;
import net.bravatia.tams.common.cassandra.jdbc.CassandraDatas;
import net.bravatia.tams.common.cassandra.jdbc.OptType;
import net.bravatia.tams.stubs.cassandra.CassandraServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * CassandraAssit against the Cassandra server started in this JVM at the address of pool default (storage port: the
 * native port + 1).
 */
class CassandraAssitTest {
	/**
	 * Every table in these tests lives in this keyspace, which startServer creates.
	 */
	private static final String KS = "tams_people";

	@BeforeAll
	static void startServer() throws Exception {
		// The native port comes from pool default's settings, so the client connects to this
		// server; the storage port is the next port, and data goes under target/cassandra.
		int port = Conf.getInt("common.cassandra.pool.default.port");
		CassandraServer.start(Conf.get("common.cassandra.pool.default.contactpoint"), port, port + 1, new File("target/cassandra"));
		// A single node, hence replication factor 1; IF NOT EXISTS lets a rerun reuse the
		// keyspace.
		CassandraAssit.getSession().execute("CREATE KEYSPACE IF NOT EXISTS " + KS
				+ " WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1}");
	}

	/**
	 * Builds one row from alternating column names and values; an odd number of strings throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static CassandraData row(OptType optType, String... kv) {
		CassandraData.Builder builder = CassandraData.newBuilder().setOptType(optType);
		for (int i = 0; i < kv.length; i += 2) {
			builder.putValue(kv[i], kv[i + 1]);
		}
		return builder.build();
	}

	@Test
	void optDatasInsertUpdateDelete() {
		Session session = CassandraAssit.getSession();
		session.execute("DROP TABLE IF EXISTS " + KS + ".person");
		// The typed columns cover the literal formats checked in CassandrTypeTest.
		session.execute("CREATE TABLE " + KS + ".person (id int PRIMARY KEY, name text, score double, amount decimal, "
				+ "born timestamp, active boolean, uid uuid, big bigint, data blob)");
		UUID uid = UUID.randomUUID();
		// Rows are applied in the order given: id 2 is inserted twice, id 1 is updated after its
		// insert, and id 3 is deleted after its insert. name has no putType entry and is still
		// stored as the text O'Brien.
		CassandraDatas datas = CassandraDatas.newBuilder().setKs(KS).setTb("person").setKey("id").putType("id", "int")
				.putType("score", "double").putType("amount", "decimal").putType("born", "timestamp")
				.putType("active", "boolean").putType("uid", "uuid").putType("big", "bigint").putType("data", "blob")
				.addDatas(row(OptType.insert, "id", "1", "name", "O'Brien", "score", "1.5", "amount", "12.50", "born",
						"'2024-01-02T03:04:05Z'", "active", "true", "uid", uid.toString(), "big", "9000000000", "data", "0xcafe"))
				.addDatas(row(OptType.insert, "id", "2", "name", "two", "score", "2"))
				.addDatas(row(OptType.insert, "id", "3", "name", "three"))
				// an insert replaces the whole row, an update only the columns it gives
				.addDatas(row(OptType.insert, "id", "2", "score", "3"))
				.addDatas(row(OptType.update, "id", "1", "score", "-0.25"))
				.addDatas(row(OptType.delete, "id", "3"))
				.build();
		CassandraAssit.optDatas(datas);

		Map<Integer, Row> rows = new HashMap<Integer, Row>();
		for (Row row : session.execute("SELECT * FROM " + KS + ".person")) {
			rows.put(row.getInt("id"), row);
		}
		// Only ids 1 and 2 remain, because the delete removed id 3.
		assertEquals(2, rows.size());
		Row one = rows.get(1);
		assertEquals("O'Brien", one.getString("name"));
		// The update changed score from 1.5 to -0.25 and left the other columns of row 1 as
		// inserted.
		assertEquals(-0.25, one.getDouble("score"));
		assertEquals(new BigDecimal("12.50"), one.getDecimal("amount"));
		// 2024-01-02T03:04:05Z in milliseconds: 1704067200 s for the start of 2024, plus 86400 for
		// one day and 11045 for 03:04:05, times 1000.
		assertEquals(1704164645000L, one.getTimestamp("born").getTime());
		assertTrue(one.getBool("active"));
		assertEquals(uid, one.getUUID("uid"));
		assertEquals(9000000000L, one.getLong("big"));
		assertEquals(ByteBuffer.wrap(new byte[] { (byte) 0xca, (byte) 0xfe }), one.getBytes("data"));
		// The second insert for id 2 replaced the whole row, so the name from the first insert is
		// gone and score is 3.
		assertNull(rows.get(2).getString("name"));
		assertEquals(3.0, rows.get(2).getDouble("score"));
	}

	@Test
	void queryColsAfterAddCols() {
		Session session = CassandraAssit.getSession();
		session.execute("DROP TABLE IF EXISTS " + KS + ".cols");
		// A partition key plus a clustering key, so both kind values and clustering_order can be
		// checked.
		session.execute("CREATE TABLE " + KS + ".cols (id int, seq int, name text, PRIMARY KEY (id, seq))");
		// LinkedHashMap keeps the columns in the order they are added.
		Map<String, String> addCols = new LinkedHashMap<String, String>();
		addCols.put("email", "text");
		addCols.put("tags", "set<text>");
		// A name with a space and an upper-case letter, which CQL accepts only when quoted;
		// varchar is reported back as text.
		addCols.put("Nick Name", "varchar");
		CassandraAssit.addCols(KS, "cols", addCols);

		List<Columns> cols = CassandraAssit.queryCols(KS, "cols");
		Map<String, Columns> byName = new HashMap<String, Columns>();
		for (Columns col : cols) {
			byName.put(col.getColumn_name(), col);
		}
		// Six columns: id, seq and name from the table, plus the three added.
		assertEquals(6, cols.size());
		assertEquals("partition_key", byName.get("id").getKind());
		assertEquals("clustering", byName.get("seq").getKind());
		assertEquals("asc", byName.get("seq").getClustering_order());
		assertEquals("set<text>", byName.get("tags").getType());
		assertEquals("text", byName.get("Nick Name").getType());
		assertEquals("regular", byName.get("email").getKind());
		// Regular columns have position -1 in system_schema.
		assertEquals(-1, byName.get("email").getPosition());
	}

	@Test
	void sessionsPerPoolName() {
		// pool other: its own settings on top of default's
		Conf.overProp("common.cassandra.pool.other.query.fetchSize", "7");
		// Pool other gets its own session, using its fetch size 7 on top of pool default's
		// settings.
		Session other = CassandraAssit.getSession("other");
		assertNotSame(CassandraAssit.getSession(), other);
		// The mapping manager of a pool wraps that same pool's session.
		assertSame(other, CassandraAssit.getMappingManager("other").getSession());
		assertEquals(7, other.getCluster().getConfiguration().getQueryOptions().getFetchSize());
		assertTrue(CassandraAssit.existSession("other"));
		// existSession only reports whether a session exists; asking about an unknown name does
		// not create one.
		assertFalse(CassandraAssit.existSession("nosuch"));
		// a pool whose settings come with the call
		Properties props = new Properties();
		props.put("query.fetchSize", "9");
		// For a pool not in Conf, the settings come with the call and carry no pool prefix.
		Session noConf = CassandraAssit.getSessionNoConf("noconf", props);
		assertEquals(9, noConf.getCluster().getConfiguration().getQueryOptions().getFetchSize());
		// Once created, the session is returned as it is, and the new empty properties are
		// ignored.
		assertSame(noConf, CassandraAssit.getSessionNoConf("noconf", new Properties()));
		// A query against system.local shows the session is connected.
		assertEquals(1, noConf.execute("SELECT release_version FROM system.local").all().size());
	}

	@Test
	void shutdownClosesEverySession() {
		Session session = CassandraAssit.getSession();
		Session other = CassandraAssit.getSession("other");
		// shutdown closes the sessions of every pool and forgets them, so existSession is false
		// for other afterwards.
		CassandraAssit.shutdown();
		assertTrue(session.isClosed());
		assertTrue(other.isClosed());
		assertFalse(CassandraAssit.existSession("other"));
		// getSession after shutdown builds a new session that works.
		Session again = CassandraAssit.getSession();
		assertNotSame(session, again);
		assertEquals(1, again.execute("SELECT release_version FROM system.local").all().size());
	}
}
