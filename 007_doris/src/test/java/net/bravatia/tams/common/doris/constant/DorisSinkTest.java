/*
 * Drives DorisSink and DorisSinkV1 through the BE port from DorisServers and reads the loaded rows
 * back from MariaDB. Rows are cached per key, so a second row with the same key replaces the
 * first. DorisSink loads when the cache reaches flushCacheSize or when flushCacheSecond has
 * passed. DorisSinkV1 loads on flushCache. A failed load ends the process, so it is checked in a
 * child JVM.
 */
package net.bravatia.tams.common.doris.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.constant.ods.AddColName;
import net.bravatia.tams.common.doris.bean.DorisConfig;

/**
 * DorisSink and DorisSinkV1 through the Doris BE stand-in (stream load into MariaDB): rows cached by key, loaded when
 * full, on time, on flushCache; binlog events by doBusiAsyncTrue; a failed load alerts, drops the newer checkpoints and
 * ends the JVM with 15.
 */
class DorisSinkTest {

	@BeforeAll
	static void servers() throws Exception {
		DorisServers.start();
	}

	private static String names(String tb) {
		// Gives the name column of each row in id order, as a list string such as [a2, b].
		return CollectionUtil.getColValStrFromObj(DorisServers.rows(tb), "name").toString();
	}

	@Test
	void dorisSinkLoadsWhenFullAndOnTime() throws Exception {
		DorisServers.table("t_sink", "id INT PRIMARY KEY, name VARCHAR(20)");
		DorisConfig config = DorisServers.config();
		// Two rows, or one second, trigger a load.
		config.setFlushCacheSize(2);
		config.setFlushCacheSecond(1);
		DorisSink sink = new DorisSink(config);
		sink.sink(DorisServers.DB, "t_sink", "1", CollectionUtil.newMapStr("id", "1", "name", "a"));
		// Key 1 again: the cache still holds one row, now named a2, so nothing is loaded.
		sink.sink(DorisServers.DB, "t_sink", "1", CollectionUtil.newMapStr("id", "1", "name", "a2"));
		assertEquals("[]", names("t_sink"));
		// Key 2 makes two rows and reaches flushCacheSize 2, so both rows load.
		sink.sink(DorisServers.DB, "t_sink", "2", CollectionUtil.newMapStr("id", "2", "name", "b"));
		assertEquals("[a2, b]", names("t_sink"));
		// Key 3 waits alone in the cache.
		sink.sink(DorisServers.DB, "t_sink", "3", CollectionUtil.newMapStr("id", "3", "name", "c"));
		// This sleep outlasts flushCacheSecond 1, so the next sink loads the cache although it
		// holds only one row.
		Thread.sleep(1100);
		// c2 replaces c before that load, so only c2 reaches the table.
		sink.sink(DorisServers.DB, "t_sink", "3", CollectionUtil.newMapStr("id", "3", "name", "c2"));
		assertEquals("[a2, b, c2]", names("t_sink"));
	}

	@Test
	void dorisSinkV1LoadsOnFlushCache() throws Exception {
		DorisServers.table("t_v1", "id INT PRIMARY KEY, name VARCHAR(20)");
		// The default flushCacheSize 10000 is far from reached, so only flushCache loads.
		DorisSinkV1 sink = new DorisSinkV1(DorisServers.config(), DorisServers.chk(null));
		sink.sink(DorisServers.DB, "t_v1", "1", CollectionUtil.newMapStr("id", "1", "name", "a"));
		sink.sink(DorisServers.DB, "t_v1", "2", CollectionUtil.newMapStr("id", "2", "name", "b"));
		// This row replaces row a under key 1.
		sink.sink(DorisServers.DB, "t_v1", "1", CollectionUtil.newMapStr("id", "1", "name", "a2"));
		assertEquals("[]", names("t_v1"));
		sink.flushCache();
		assertEquals("[a2, b]", names("t_v1"));
	}

	@Test
	void doBusiAsyncTrueLoadsBinlogEvents() throws Exception {
		DorisServers.table("t_ods", "id INT PRIMARY KEY, name VARCHAR(20), tams_opttype VARCHAR(10)");
		// Two inserted rows from src.t.
		ListenerConf.DuckulaEvent insert = ListenerConf.DuckulaEvent.newBuilder().setDb("src").setTb("t").setOptType(ListenerConf.OptType.insert)
				.addItems(ListenerConf.DuckulaEventItem.newBuilder().putAfter("id", "1").putAfter("name", "a"))
				.addItems(ListenerConf.DuckulaEventItem.newBuilder().putAfter("id", "2").putAfter("name", "b")).build();
		// The delete carries its row in before, not after.
		ListenerConf.DuckulaEvent delete = ListenerConf.DuckulaEvent.newBuilder().setDb("src").setTb("t").setOptType(ListenerConf.OptType.delete)
				.addItems(ListenerConf.DuckulaEventItem.newBuilder().putBefore("id", "2").putBefore("name", "b")).build();
		// Each event comes with extra columns; lastOpttype fills tams_opttype.
		List<Pair<ListenerConf.DuckulaEvent, Map<AddColName, Serializable>>> events = Arrays.asList(
				Pair.of(insert, Collections.singletonMap(AddColName.lastOpttype, (Serializable) "insert")),
				Pair.of(delete, Collections.singletonMap(AddColName.lastOpttype, (Serializable) "delete")));
		// The rule maps src.t to t_ods in the test database.
		new DorisSinkV1(DorisServers.config(), DorisServers.chk(null)).doBusiAsyncTrue(false, false,
				Collections.singletonMap(Rule.parse("src:t:" + DorisServers.DB + ":t_ods"), events));
		// Row 2 stays, with tams_opttype delete: the delete is loaded as a row marked delete, not
		// removed.
		assertEquals("[insert, delete]", CollectionUtil.getColValStrFromObj(DorisServers.rows("t_ods"), "tams_opttype").toString());
	}

	@Test
	void failedLoadAlertsDropsNewerCheckpointsAndExits(@TempDir Path chkPath) throws Exception {
		// chk-1 is dated an hour back and chk-2 an hour ahead, so only chk-2 is newer than the
		// last write.
		File older = Files.createDirectories(chkPath.resolve("job/chk-1")).toFile();
		File newer = Files.createDirectories(chkPath.resolve("job/chk-2")).toFile();
		older.setLastModified(System.currentTimeMillis() - 3600000L);
		newer.setLastModified(System.currentTimeMillis() + 3600000L);
		// Counting alerts before the child runs lets the test find the child's alert.
		int alerts = DorisServers.webhook.getMessages().size();
		// The child uses the same java binary, classpath and webhook property and runs
		// DorisServers.main with both ports and the checkpoint folder; inheritIO shows its output
		// here.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dcommon.doris.alert.webhook.url=" + System.getProperty("common.doris.alert.webhook.url"), DorisServers.class.getName(),
				String.valueOf(DorisServers.fePort), String.valueOf(DorisServers.bePort), chkPath.toString()).inheritIO().start();
		// Fails if the child has not ended within 60 seconds.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(15, process.exitValue());
		String content = DorisServers.webhook.getMessages().get(alerts).getJSONObject("text").getString("content");
		assertTrue(content.startsWith("test-job 同步数据异常，请关注！") && content.contains("t_nosuch"), content);
		// The older checkpoint is kept, so a restart resumes from it.
		assertTrue(older.exists());
		assertFalse(newer.exists());
	}
}
