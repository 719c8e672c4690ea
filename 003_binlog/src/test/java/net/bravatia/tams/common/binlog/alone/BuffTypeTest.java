/*
 * Checks each BuffType proxy by sending four events on one key, plus one other key, to a recording
 * listener and comparing the "n@version" strings it records. For every proxy except
 * threadpoolsingle, the order must match; threadpoolsingle's rows are compared after sorting. The
 * test also checks that an unknown type name falls back to no, that only threadpoolmuli passes
 * isSplit true, and that the undo counter drains to zero.
 */
package net.bravatia.tams.common.binlog.alone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.binlog.alone.constant.BuffType;

/**
 * Each proxy delivers the events of one key in order (threadpoolsingle in any order), with versions stamped per key.
 */
class BuffTypeTest {

	/**
	 * Builds an update on d.t keyed by id, with one item per id; each item's n holds the commit
	 * time, so every recorded row shows which event produced it.
	 */
	private static ListenerConf.DuckulaEvent.Builder event(long commitTime, String... ids) {
		ListenerConf.DuckulaEvent.Builder event = ListenerConf.DuckulaEvent.newBuilder().setDb("d").setTb("t")
				.setOptType(ListenerConf.OptType.update).setCommitTime(commitTime).addCols("id").addCols("n").addKeys("id");
		for (String id : ids) {
			event.addItems(ListenerConf.DuckulaEventItem.newBuilder().putAfter("id", id).putAfter("n", String.valueOf(commitTime)));
		}
		return event;
	}

	@Test
	void proxiesKeepOrderPerKeyWithVersions() throws Exception {
		assertSame(BuffType.no, BuffType.get("nosuch"));
		for (String name : new String[] { "disruptor", "threadpoolsingle", "threadpoolmuli", "no" }) {
			BuffType.BinlogListenerProxy proxy = BuffType.get(name).getBinlogListenerProxy();
			RecordListener listener = new RecordListener();
			// Using a different host key per type keeps each run's listener separate.
			proxy.putIBinlogListener("h-" + name, listener);
			proxy.putBusiDowithAdapt(ListenerConf.ConnConf.newBuilder().setHost("h-" + name).build());
			Rule rule = Rule.parse("d:t");
			// same second: 1000500, 1000501, 1000502; next second resets to the commit time
			proxy.sendmsg("h-" + name, rule, event(1000500L, name + "1", name + "2"));
			proxy.sendmsg("h-" + name, rule, event(1000200L, name + "1"));
			proxy.sendmsg("h-" + name, rule, event(1000900L, name + "1"));
			proxy.sendmsg("h-" + name, rule, event(1002000L, name + "1"));
			// Polls for up to 100 × 50 ms = 5 s, until nothing is pending and key 1 has all four
			// rows.
			for (int i = 0; i < 100 && (proxy.getCurDoWithSize().getUndoSize().get() > 0 || listener.rows(name + "1").size() < 4); i++) {
				Thread.sleep(50);
			}
			assertEquals(0, proxy.getCurDoWithSize().getUndoSize().get(), name);
			List<String> rows = listener.rows(name + "1");
			String expected = "[1000500@1000500, 1000200@1000501, 1000900@1000502, 1002000@1002000]";
			if ("threadpoolsingle".equals(name)) {
				// 不保证顺序: the same rows and versions, in any order
				Collections.sort(rows);
				expected = "[1000200@1000501, 1000500@1000500, 1000900@1000502, 1002000@1002000]";
			}
			assertEquals(expected, rows.toString(), name);
			// Key 2 appears only in the first event, so it gets one row whose version is that
			// event's commit time.
			assertEquals("[1000500@1000500]", listener.rows(name + "2").toString(), name);
			// Only the per-key pool proxy hands the listener split events.
			assertEquals("threadpoolmuli".equals(name), listener.split, name);
			// Closing stops any consumer threads before the next type runs.
			proxy.close();
		}
	}

	/**
	 * Records each item as "id=n@version"; both methods are synchronized because the proxies call
	 * from their own threads.
	 */
	public static class RecordListener extends TestListener {
		private final List<String> all = new ArrayList<String>();
		boolean split;

		@Override
		public synchronized void doBusiTrue(Rule rule, ListenerConf.DuckulaEvent duckulaEvent, boolean isSplit) {
			split = isSplit;
			for (ListenerConf.DuckulaEventItem item : duckulaEvent.getItemsList()) {
				all.add(item.getAfterMap().get("id") + "=" + item.getAfterMap().get("n") + "@" + item.getVersion());
			}
		}

		/**
		 * Returns the rows for one id with the "id=" prefix removed; for example,
		 * "no1=1000500@1000500" becomes "1000500@1000500".
		 */
		synchronized List<String> rows(String id) {
			List<String> ret = new ArrayList<String>();
			for (String row : all) {
				if (row.startsWith(id + "=")) {
					ret.add(row.substring(id.length() + 1));
				}
			}
			return ret;
		}
	}
}
