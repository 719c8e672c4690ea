/*
 * Helpers shared by the listener tests, all taking server addresses from Conf: SQL against the
 * binlog master, table setup, a Redis client, task nodes in ZooKeeper, starting Main in its own
 * JVM, reading its log and polling for a condition. Tests call task before main, so the ZooKeeper
 * nodes are in place when the process starts.
 */
package net.bravatia.tams.commons.binlog;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.commons.zookeeper.ZK;

import redis.clients.jedis.Jedis;

/**
 * Test access to the servers the listener uses, addresses from the same settings.
 */
class Servers {
	static final String DB = "tams_listener";

	static String ip() {
		return Conf.get("binlog.master.ip");
	}

	static int port() {
		return Integer.parseInt(Conf.get("binlog.master.port"));
	}

	static void sql(String... sqls) throws Exception {
		// Opens a new connection per call with no database selected, so statements must name the
		// database. Statements run in the order given, and the first failure ends the call.
		try (Connection conn = DriverManager.getConnection(
				String.format("jdbc:mysql://%s:%s/?useSSL=false", ip(), port()), Conf.get("binlog.master.user"),
				Conf.get("binlog.master.pwd")); Statement st = conn.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	static void table(String tb) throws Exception {
		// Creates the database and the table if they are missing, and empties the table so rows
		// from earlier runs are gone.
		sql("CREATE DATABASE IF NOT EXISTS " + DB,
				"CREATE TABLE IF NOT EXISTS " + DB + "." + tb + " (id INT PRIMARY KEY, name VARCHAR(20))",
				"DELETE FROM " + DB + "." + tb);
	}

	static Jedis redis() {
		String pre = "common.redis.redisserver.default.";
		// Uses the same host and port settings and defaults as SenderRedis; the caller closes the
		// client.
		return new Jedis(Conf.get(pre + "host", "127.0.0.1"), Integer.parseInt(Conf.get(pre + "port", "6379")));
	}

	/** Task node for the listener; position node removed so it starts at the master's current end. */
	static void task(String taskId, String pwd, String senders, String topic) throws Exception {
		JSONObject task = new JSONObject();
		task.put("id", taskId);
		task.put("ip", ip());
		task.put("port", port());
		task.put("user", Conf.get("binlog.master.user"));
		task.put("pwd", pwd);
		task.put("clientId", 4104);
		task.put("dbPattern", DB);
		task.put("senderEnum", senders);
		task.put("params", new JSONObject().fluentPut("topic", topic));
		ZK zk = ZK.getInstance();
		// The nodes are created first, because updateNode only overwrites existing nodes and
		// returns null otherwise.
		for (String root : new String[] { "/zorro/tasks/", "/zorro/pos/", "/zorro/counts/" }) {
			zk.createMultilevelNode(root + taskId);
		}
		zk.updateNode("/zorro/tasks/" + taskId, task.toJSONString());
		// Empty pos and counts data make ZK.getDateObj return null for these nodes.
		zk.updateNode("/zorro/pos/" + taskId, "");
		zk.updateNode("/zorro/counts/" + taskId, "");
	}

	/** Main in its own JVM (it ends with exit 15), working folder and log root = dir. */
	static Process main(File dir, List<String> jvmArgs, String... args) throws Exception {
		// Writes a properties file into the child's working folder that gives it the test's
		// ZooKeeper address.
		Files.write(new File(dir, "commonsUtil.properties").toPath(),
				("zookeeper.server.constr=" + Conf.get("zookeeper.server.constr") + "\n").getBytes(StandardCharsets.UTF_8));
		List<String> cmd = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path")));
		cmd.add("-Djava.rmi.server.hostname=127.0.0.1");
		cmd.addAll(jvmArgs);
		cmd.add(Main.class.getName());
		cmd.addAll(Arrays.asList(args));
		// stderr is merged into out.txt, which MainTest reads as the console output.
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "out.txt")).start();
	}

	static String log(File dir, String taskId) throws Exception {
		// The log is expected at dir/<taskId>/zr.log; until that file exists the result is "".
		File f = new File(dir, taskId + "/zr.log");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	static void waitFor(String what, Check check) throws Exception {
		// 300 tries 100 ms apart, so about 30 seconds before the AssertionError.
		for (int i = 0; i < 300; i++) {
			if (check.ok()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	interface Check {
		/**
		 * Allowed to throw, so checks can call SQL, Redis or file reads directly.
		 */
		boolean ok() throws Exception;
	}
}
