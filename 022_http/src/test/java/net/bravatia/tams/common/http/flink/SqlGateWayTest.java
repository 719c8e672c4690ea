/*
 * Starts the stub Flink SQL Gateway at the host and port from common.http.flink.test.gateway and
 * opens one SqlGateWay session shared by all tests, closing both afterwards. One test creates a
 * datagen table of 12 sequential ids and reads a query row by row through SqlGateResultPo.next;
 * the other checks that a parse error gives errors text and no rows.
 */
package net.bravatia.tams.common.http.flink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.stubs.flink.FlinkSqlGatewayServer;

/**
 * SqlGateWay and SqlGateResultPo against the Flink SQL Gateway started here
 */
class SqlGateWayTest {
	static FlinkSqlGatewayServer server;
	static SqlGateWay gateWay;

	@BeforeAll
	static void start() throws Exception {
		URI url = URI.create(Conf.get("common.http.flink.test.gateway"));
		server = new FlinkSqlGatewayServer(url.getHost(), url.getPort());
		// The configured URL is passed unchanged, so it has to be the bare base address that
		// request paths are appended to.
		gateWay = new SqlGateWay(url.toString(), null);
	}

	@AfterAll
	static void stop() throws Exception {
		// The session is closed before the server stops, because close sends a DELETE to that
		// server.
		gateWay.close();
		server.stop();
	}

	@Test
	void rowsComePageByPage() {
		// Twelve rows at eight per second take more than one second to produce, which lets the
		// gateway return them over several pages.
		assertTrue(gateWay.executeSql("CREATE TABLE gen (id INT, name STRING) WITH ('connector'='datagen',"
				+ " 'number-of-rows'='12', 'rows-per-second'='8', 'fields.id.kind'='sequence', 'fields.id.start'='1',"
				+ " 'fields.id.end'='12', 'fields.name.length'='3')").isSuc());
		SqlGateResultPo po = gateWay.executeSql("SELECT id, name FROM gen");
		assertArrayEquals(new String[] { "id", "name" }, po.getColNames());
		assertEquals("INT", po.getCols().get(0).getLogicalType());
		assertEquals("STRING", po.getCols().get(1).getLogicalType());
		Set<Integer> pages = new HashSet<>();
		int rows = 0;
		while (po.next(gateWay)) {
			rows++;
			// Ids run from 1 in sequence, so the n-th row read must carry id n, which also checks
			// row order across pages.
			assertEquals(String.valueOf(rows), po.getDataColByCurRow("id"));
			pages.add(po.getCurPage());
		}
		assertEquals(12, rows);
		assertTrue(pages.size() > 1, "one page only: " + pages);
		assertEquals(ResultType.EOS, po.getResultType());
	}

	@Test
	void invalidStatementGivesErrors() {
		SqlGateResultPo po = gateWay.executeSql("SELEC 1");
		assertFalse(po.isSuc());
		assertTrue(po.getErrors().contains("SqlParseException"), po.getErrors());
		// A failed statement has no next page, so next returns false at once.
		assertFalse(po.next(gateWay));
	}
}
