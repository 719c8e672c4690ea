/*
 * Runs ParseLogOnline against the server from the "default" settings. It prepares a table, reads
 * the binlog on a second thread, writes an insert, an update and a delete, and checks the three
 * DuckulaEvents that TestListener receives. While reading runs, it also checks the JMX attributes
 * and the in-memory checkpoint, and it captures stdout to confirm the ConvertBusi chain ran. A
 * second test checks that a wrong password makes read throw and that an unknown listener class
 * makes the constructor throw.
 */
package net.bravatia.tams.common.binlog.alone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.binlog.alone.parser.ParseLogOnline;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * ParseLogOnline on the MariaDB server (through the proxy of the "default" settings): row changes become
 * DuckulaEvents through the ConvertBusi chain, JMX BinlogControl shows the position while it runs.
 */
class ParseLogOnlineTest {

	@Test
	void readsRowChangesWithJmx() throws Exception {
		// The lists are static and shared across tests, so they are cleared first.
		TestListener.inits.clear();
		TestListener.events.clear();
		ListenerConf.ConnConf.Builder conf = BusiAssit.configMap("default")
				.setListener(TestListener.class.getName())
				.setChk("net.bravatia.tams.common.binlog.alone.checkpoint.CheckPointMemory");
		try (Connection conn = DriverManager.getConnection(String.format("jdbc:mysql://%s:3306/?useSSL=false", conf.getHost()),
				conf.getUsername(), conf.getPassword()); Statement st = conn.createStatement()) {
			st.execute("CREATE DATABASE IF NOT EXISTS tams_parse");
			st.execute("CREATE TABLE IF NOT EXISTS tams_parse.t_online (id INT PRIMARY KEY, name VARCHAR(20), amount DECIMAL(8,2))");
			// Emptied before reading starts so the inserted ids cannot clash with earlier rows.
			st.execute("DELETE FROM tams_parse.t_online");
			final ParseLogOnline parse = new ParseLogOnline(conf);
			// The constructor already ran the listener's init: one call for rule index 0 with db
			// pattern tams_parse.
			assertEquals("[0:tams_parse]", TestListener.inits.toString());
			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// An autoflush stream collects stdout so the ConvertBusi check below can see it.
			System.setOut(new PrintStream(printed, true));
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						parse.read();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			reader.start();
			try {
				ObjectName name = new ObjectName("Alone:name=BinlogControl,host=" + conf.getHost() + ",port=" + conf.getPort());
				MBeanServer server = ManagementFactory.getPlatformMBeanServer();
				// The MBean is registered inside read only after login and the position lookup, so
				// waiting for it (up to 5 s, then a short pause) puts the writes after the start
				// position.
				for (int i = 0; i < 100 && !server.isRegistered(name); i++) {
					Thread.sleep(50);
				}
				Thread.sleep(300);
				// One statement with two rows yields one insert event with two items.
				st.execute("INSERT INTO tams_parse.t_online VALUES (1,'a',1.50),(2,NULL,-2.25)");
				st.execute("UPDATE tams_parse.t_online SET name='b' WHERE id=1");
				st.execute("DELETE FROM tams_parse.t_online WHERE id=2");
				for (int i = 0; i < 100 && TestListener.events.size() < 3; i++) {
					Thread.sleep(50);
				}
				assertEquals(3, TestListener.events.size());
				ListenerConf.DuckulaEvent insert = TestListener.events.get(0);
				assertEquals("tams_parse.t_online insert [id] [id, name, amount] 2", insert.getDb() + "." + insert.getTb() + " "
						+ insert.getOptType() + " " + insert.getKeysList() + " " + insert.getColsList() + " " + insert.getItemsCount());
				// The TreeMap sorts the keys into a stable string; 1.50 keeps the column's DECIMAL
				// scale.
				assertEquals("{amount=1.50, id=1, name=a}", new TreeMap<String, String>(DuckulaAssit.getValueMap(insert, 0)).toString());
				assertEquals("-2.25", DuckulaAssit.getValueStr(insert, 1, "amount"));
				// The NULL name is missing because ColNull columns are skipped.
				assertTrue(!DuckulaAssit.getValueMap(insert, 1).containsKey("name"));
				ListenerConf.DuckulaEvent update = TestListener.events.get(1);
				assertEquals("update a b", update.getOptType() + " " + update.getItems(0).getBeforeMap().get("name") + " "
						+ update.getItems(0).getAfterMap().get("name"));
				ListenerConf.DuckulaEvent delete = TestListener.events.get(2);
				assertEquals("delete 2", delete.getOptType() + " " + DuckulaAssit.getValueStr(delete, 0, "id"));
				assertTrue(printed.toString().contains("ConvertBusi"), "the busi chain ran");

				// The CurPos attribute is compared with the current position's time text.
				String curPos = (String) server.getAttribute(name, "CurPos");
				assertEquals(parse.getCurpos().getTimeStr(), curPos);
				assertEquals(0, server.getAttribute(name, "UndoSize"));
				int delay = (Integer) server.getAttribute(name, "DelayTime");
				assertTrue(delay >= 0 && delay < 60000, "delay " + delay);
				// A checkpoint is saved after every handled batch, so it holds exactly the current
				// position.
				assertEquals(parse.getCurpos(), parse.getCheckPointCur().getPos());
				// The table's columns were looked up on first send and are included in the
				// checkpoint.
				assertEquals("[id, name, amount]", parse.getCheckPointCur().getCols(0).getColsList().toString());
			} finally {
				// stdout is restored first; close then ends the reader, and join waits up to 10 s
				// for it.
				System.setOut(out);
				parse.close();
				reader.join(10000);
			}
		}
	}

	@Test
	void wrongPasswordEndsRead() {
		ListenerConf.ConnConf.Builder conf = BusiAssit.configMap("default").setPassword("wrong")
				.setListener(TestListener.class.getName())
				.setChk("net.bravatia.tams.common.binlog.alone.checkpoint.CheckPointMemory");
		// The constructor does not connect, so only read fails at login.
		ProjectExceptionRuntime e = assertThrows(ProjectExceptionRuntime.class, () -> new ParseLogOnline(conf).read());
		assertTrue(e.getMessage().contains("登陆失败"), e.getMessage());
		// The builder is changed in place; the unknown class makes newInst throw in the
		// constructor.
		assertThrows(ProjectExceptionRuntime.class, () -> new ParseLogOnline(conf.setListener("nosuch.Listener")));
	}
}
