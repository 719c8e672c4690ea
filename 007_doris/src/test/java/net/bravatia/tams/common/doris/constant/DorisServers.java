/*
 * Shared fixture for the Doris tests. start runs once per JVM: it starts the DorisStandIn FE and
 * BE servers and the webhook server on free ports and points common.doris.alert.webhook.url at
 * that webhook. It also opens a JdbcTemplate on the MariaDB named in common.doris.test.mariadb and
 * creates tams_sync_test there. config, chk, table and rows build settings and prepare or read
 * tables. DorisSinkTest runs main in a child JVM.
 */
package net.bravatia.tams.common.doris.constant;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.doris.bean.CheckPointConfig;
import net.bravatia.tams.common.doris.bean.DorisConfig;
import net.bravatia.tams.stubs.doris.DorisStandIn;
import net.bravatia.tams.stubs.doris.WebhookStandIn;

/**
 * The Doris and webhook stand-ins of stubs/doris on free ports, in front of the MariaDB of the settings
 * common.doris.test.*; database tams_sync_test. Its main (without the servers) is the process whose failed load ends the JVM.
 */
class DorisServers {
	static final String DB = "tams_sync_test";
	static final WebhookStandIn webhook = new WebhookStandIn();
	static JdbcTemplate mariadb;
	static int fePort;
	static int bePort;

	static synchronized void start() throws Exception {
		// mariadb is set near the end and serves as the started flag; synchronized stops two test
		// classes from starting everything twice.
		if (mariadb != null) {
			return;
		}
		// The setting has the form host:port, and the same host and port feed both DorisStandIn
		// and the JDBC URL.
		String[] up = Conf.get("common.doris.test.mariadb").split(":");
		DorisStandIn doris = new DorisStandIn(up[0], Integer.parseInt(up[1]));
		// Port 0 lets the system pick a free port; the returned ports go into config().
		fePort = doris.startFe(0);
		bePort = doris.startBe(0);
		// Set as a system property so that AlterMessage posts here; DorisSinkTest hands the same
		// property to its child JVM.
		System.setProperty("common.doris.alert.webhook.url", "http://127.0.0.1:" + webhook.start(0) + "/cgi-bin/webhook/send?key=tams-sync");
		// The URL names no database, so every query names tams_sync_test itself.
		mariadb = new JdbcTemplate(new DriverManagerDataSource("jdbc:mysql://" + up[0] + ":" + up[1] + "/?useSSL=false",
				Conf.get("common.doris.test.username"), Conf.get("common.doris.test.password")));
		mariadb.execute("CREATE DATABASE IF NOT EXISTS " + DB);
	}

	static DorisConfig config() {
		return config(fePort, bePort);
	}

	static DorisConfig config(int fePort, int bePort) {
		DorisConfig config = new DorisConfig();
		config.setHost("127.0.0.1");
		config.setJdbcPort(fePort);
		config.setHttpPort(bePort);
		config.setDb(DB);
		config.setUsername(Conf.get("common.doris.test.username"));
		config.setPassword(Conf.get("common.doris.test.password"));
		// With one attempt, flushAndRetry throws on the first failure without waiting.
		config.setSqlRetryTimes(1);
		return config;
	}

	static CheckPointConfig chk(String chkPath) {
		CheckPointConfig chk = new CheckPointConfig();
		// Alerts begin with this name, as the tests check.
		chk.setSourceHost("test-job");
		chk.setChkPath(chkPath);
		return chk;
	}

	static void table(String tb, String cols) {
		// Dropping first gives each test an empty table with exactly the given columns.
		mariadb.execute("DROP TABLE IF EXISTS " + DB + "." + tb);
		mariadb.execute("CREATE TABLE " + DB + "." + tb + " (" + cols + ")");
	}

	static List<Map<String, Object>> rows(String tb) {
		// Rows are ordered by the first column, which is id in these tables, so name lists come
		// out in id order.
		return mariadb.queryForList("SELECT * FROM " + DB + "." + tb + " ORDER BY 1");
	}

	/**
	 * args: fe port, be port, checkpoint folder; a row for a table that does not exist, then flushCache
	 */
	public static void main(String[] args) throws Exception {
		// t_nosuch has no table, so the load in flushCache fails; DorisSinkTest then checks exit
		// code 15, the alert and which checkpoints remain.
		DorisSinkV1 sink = new DorisSinkV1(config(Integer.parseInt(args[0]), Integer.parseInt(args[1])), chk(args[2]));
		sink.sink(DB, "t_nosuch", "1", Collections.singletonMap("id", "1"));
		sink.flushCache();
	}
}
