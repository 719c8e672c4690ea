/*
 * Tests Dump as a MySQL client on its own. A helper logs in with the binlog user from Conf. One
 * test runs ad-hoc queries and reads server variables, and also checks a failed login. Another
 * records the master position, inserts two rows and dumps the binlog from that position on a
 * separate thread until the insert event arrives. A last test checks the timing counters of a
 * BinglogReadDump built over an empty stream.
 */
package net.bravatia.tams.commons.binlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.RsCol;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.binlog.self.reader.BinglogReadDump;
import net.bravatia.tams.common.binlog.self.sender.Collect;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.junit.jupiter.api.Test;

/**
 * Dump on its own: login, queries, server variables, and a binlog dump from a file and position.
 */
class DumpTest {
	/**
	 * Fails the test with the server's message when login does not succeed.
	 */
	private static Dump login() throws Exception {
		Dump dump = new Dump(Servers.ip(), Servers.port());
		Result ret = dump.login(Conf.get("binlog.master.user"), Conf.get("binlog.master.pwd"), null);
		assertTrue(ret.isSuc(), ret.getMessage());
		return dump;
	}

	@Test
	void queriesAndVariables() throws Exception {
		Dump dump = login();
		// The query returns one row of three values; each value comes back as an RsCol read
		// through getValStr.
		List<List<RsCol>> rows = dump.sqlQuery("select 7, 'x', null");
		assertEquals(1, rows.size());
		assertEquals("7", rows.get(0).get(0).getValStr());
		assertEquals("x", rows.get(0).get(1).getValStr());
		// These values are what the test server is expected to report: server id 1, a 36-character
		// UUID, no GTID and CRC32 binlog checksums.
		assertEquals(1, dump.getMasterServerId());
		assertEquals(36, dump.getUUID().length());
		assertEquals(YesOrNo.no, dump.getGtidSupport());
		assertEquals(Checksum.CRC32, dump.getBinlogChecksum());
		// A failing query gives an empty list rather than throwing.
		assertTrue(dump.sqlQuery("select nosuchcol").isEmpty());
		dump.destory();

		Dump wrong = new Dump(Servers.ip(), Servers.port());
		// A wrong password makes login report failure instead of throwing.
		assertFalse(wrong.login(Conf.get("binlog.master.user"), "wrong", null).isSuc());
		wrong.destory();
	}

	@Test
	void dumpsRowsFromFileAndPosition() throws Exception {
		Servers.table("t_dump");
		Task task = new Task();
		task.setIp(Servers.ip());
		task.setPort(Servers.port());
		task.setUser(Conf.get("binlog.master.user"));
		task.setPwd(Conf.get("binlog.master.pwd"));
		// The position is read before the insert, so the dump starts just ahead of the two new
		// rows.
		Pos pos = task.getMastStatus();
		Servers.sql("INSERT INTO tams_listener.t_dump VALUES (5, 'five'), (6, 'six')");

		// login and dump on one thread: the login leaves the connection's Host with that thread
		Dump[] dumps = new Dump[1];
		Collect recorder = new Collect();
		Thread reader = new Thread(() -> {
			try {
				dumps[0] = login();
				dumps[0].dumpLog(pos.getFileName(), pos.getPos(), 4105, "tams_listener", "t_dump", null, recorder);
			} catch (Exception e) {
				// An exception only ends the reader thread; the test then sees no insert event
				// arrive.
				throw new ProjectExceptionRuntime(ExceptAll.Project_default, e);
			}
		});
		reader.start();
		try {
			Servers.waitFor("insert event", () -> !recorder.beans.isEmpty());
			SendBean bean = recorder.beans.get(0);
			assertEquals(OptType.insert, bean.getOptType());
			// Both rows come in one insert event because a single statement inserted them.
			assertEquals(2, bean.getRows().size());
			assertEquals("t_dump", bean.getTableMapBean().getTableName());
			// The dump position has moved past the starting position once the event was read.
			assertTrue(dumps[0].getDumpPos().getPos() > pos.getPos());
		} finally {
			// Dump is destroyed before the join, so the reader thread can end within the 10-second
			// wait.
			dumps[0].destory();
			reader.join(10000);
		}
	}

	@Test
	void readerWithoutSendersKeepsItsTimes() {
		// No senders and an empty input stream: only the counter handling is exercised, not event
		// parsing.
		BinglogReadDump reader = new BinglogReadDump(null, Checksum.CRC32, new ByteArrayInputStream(new byte[0]));
		reader.initCountNum(CountNum.builder().parserDelayTime(5).parserAndSendTime(7).build());
		assertEquals(7, reader.getCountNum().getParserAndSendTime());
		reader.resetNum();
		// resetNum sets the counters back to zero, even though initCountNum had set them to 7.
		assertEquals(0, reader.getCountNum().getParserAndSendTime());
	}
}
