/*
 * Starts the listener program in separate JVMs and checks its behaviour end to end. The first test
 * sends row changes to both the log and Redis senders, shows a second process for the same task
 * waiting on the ZooKeeper lock, reads and resets counters over JMX, and stops the first process
 * through JMX. The second test starts runs that must each end with exit code 15 and a given
 * message, and for two of them checks that no lock child remains. Servers supplies the database,
 * ZooKeeper, Redis and process helpers.
 */
package net.bravatia.tams.commons.binlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.commons.zookeeper.ZK;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * The listener program: lock, login, dump, senders, JMX control; and the ways it ends with 15.
 */
class MainTest {
	/**
	 * The JMX port opened on the first process through its JVM options.
	 */
	private static final int JMX_PORT = 18431;

	@Test
	void rowsReachSendersAndJmxStopsReleasingTheLock() throws Exception {
		String taskId = "listener-main";
		String topic = "tams_listener:main";
		Servers.table("t_main");
		// The senders are "log,redis", so the JMX SendMoniters list below has two entries.
		Servers.task(taskId, "tams", "log,redis", topic);
		try (Jedis redis = Servers.redis()) {
			// Clears the list so that the count of 3 below covers only this run.
			redis.del(topic);
		}
		// A temporary folder per process, used as both its working folder and its log root.
		File dir = Files.createTempDirectory("main").toFile();
		Process p = Servers.main(dir, Arrays.asList("-Dcom.sun.management.jmxremote.port=" + JMX_PORT,
				"-Dcom.sun.management.jmxremote.authenticate=false", "-Dcom.sun.management.jmxremote.ssl=false"),
				taskId, "INFO", dir.getPath());
		File dir2 = Files.createTempDirectory("main2").toFile();
		Process second = null;
		try {
			Servers.waitFor("dump start", () -> Servers.log(dir, taskId).contains("下载binlog成功"));
			Pos seed = ZK.getInstance().getDateObj("/zorro/pos/" + taskId, Pos.class);
			// Servers.task emptied the pos node, so this value was written by the listener itself;
			// a binlog file's first event starts at offset 4.
			assertTrue(seed.getFileName().startsWith("mysql-bin.") && seed.getPos() >= 4, seed.toString());

			Servers.sql("INSERT INTO tams_listener.t_main VALUES (1, 'a')", "UPDATE tams_listener.t_main SET name='b' WHERE id=1",
					"DELETE FROM tams_listener.t_main WHERE id=1");
			try (Jedis redis = Servers.redis()) {
				// RPUSH keeps send order, so the list reads insert, update, delete.
				Servers.waitFor("3 messages in redis", () -> redis.llen(topic) == 3);
				List<String> msgs = redis.lrange(topic, 0, -1);
				assertEquals(Arrays.asList("insert", "update", "delete"),
						Arrays.asList(opt(msgs.get(0)), opt(msgs.get(1)), opt(msgs.get(2))));
				// The update message carries the new value "b".
				assertTrue(msgs.get(1).contains("\"b\""), msgs.get(1));
			}
			// the log sender writes the same changes to the console log
			String out = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()));
			assertTrue(out.contains("[" + taskId + "] {\"db\":\"tams_listener\",\"optType\":\"delete\""), out);

			// a second process with the same task waits for the lock
			second = Servers.main(dir2, Collections.emptyList(), taskId, "INFO", dir2.getPath());
			Servers.waitFor("second waits", () -> Servers.log(dir2, taskId).contains("未能获得锁，需要等待"));
			// Two children: the first process's lock node and the node of the waiting second
			// process.
			assertEquals(2, ZK.getInstance().getZk().getChildren("/zorro/locks/" + taskId, false).size());

			// not closed: after stop the listener is gone
			JMXConnector jmx = JMXConnectorFactory.connect(
					new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + JMX_PORT + "/jmxrmi"));
			MBeanServerConnection con = jmx.getMBeanServerConnection();
			ObjectName name = new ObjectName("Commons:name=BinlogControl");
			JSONObject countJson = (JSONObject) JSON.toJSON(con.getAttribute(name, "CountNum"));
			assertTrue(countJson.getLongValue("insertNum") > 0, countJson.toJSONString());
			// One row was inserted, updated and deleted, so the three counts stay equal.
			assertEquals(countJson.getLongValue("insertNum"), countJson.getLongValue("updateNum"));
			assertEquals(countJson.getLongValue("insertNum"), countJson.getLongValue("deleteNum"));
			assertEquals(2, ((List<?>) con.getAttribute(name, "SendMoniters")).size());
			// resetNum clears the counts, which the next line checks by reading insertNum as 0.
			con.invoke(name, "resetNum", null, null);
			assertEquals(0L, ((JSONObject) JSON.toJSON(con.getAttribute(name, "CountNum"))).getLongValue("insertNum"));
			try {
				// The process may exit before its reply arrives, so an exception from this call is
				// ignored.
				con.invoke(name, "stop", null, null);
			} catch (Exception exitedWhileAnswering) {
			}
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(15, p.exitValue());
			// The first process released its node on stop; the one left belongs to the second
			// process.
			assertEquals(1, ZK.getInstance().getZk().getChildren("/zorro/locks/" + taskId, false).size());
		} finally {
			p.destroyForcibly();
			if (second != null) {
				// A normal termination rather than a forced one, with up to 30 seconds for the
				// process to end.
				second.destroy();
				second.waitFor(30, TimeUnit.SECONDS);
			}
		}
	}

	private static String opt(String json) {
		return JSON.parseObject(json).getString("optType");
	}

	@Test
	void endsWith15() throws Exception {
		// the master status is read over JDBC before Dump logs in: that refuses the password first
		// (before the shutdown hook is set: the lock goes with the ZooKeeper session)
		Servers.task("listener-pwd", "wrong", "log", "tams_listener:pwd");
		assertExit15("listener-pwd", "Access denied", false);
		// An empty sender list, with the unlock check requested, so the lock root must be empty
		// once the process has ended.
		Servers.task("listener-nosender", "tams", "", "tams_listener:nosender");
		assertExit15("listener-nosender", "没有发送者", true);
		// NoTaskConf as the fourth argument makes buildTask return null.
		assertExit15("listener-conf", "没有配置task", true, NoTaskConf.class.getName());
	}

	/**
	 * When unlocks is true, the lock root must have no children once the process has ended. false
	 * skips that check, because an ephemeral node only goes away when its ZooKeeper session ends.
	 */
	private static void assertExit15(String taskId, String message, boolean unlocks, String... taskConf)
			throws Exception {
		File dir = Files.createTempDirectory(taskId).toFile();
		// Main's arguments are the task id, the log level, the log root and, optionally, a task
		// configuration class name.
		String[] args = taskConf.length == 0 ? new String[] { taskId, "INFO", dir.getPath() }
				: new String[] { taskId, "INFO", dir.getPath(), taskConf[0] };
		Process p = Servers.main(dir, Collections.emptyList(), args);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// The file log comes first, then the console output; a missing log file contributes "".
		String out = Servers.log(dir, taskId) + new String(Files.readAllBytes(new File(dir, "out.txt").toPath()));
		assertEquals(15, p.exitValue(), out);
		assertTrue(out.contains(message), out);
		if (unlocks) {
			assertEquals(0, ZK.getInstance().getZk().getChildren("/zorro/locks/" + taskId, false).size());
		}
	}
}
