/*
 * Splits each event into single-row events and routes each one to one of threadNum single-thread
 * executors by hashing db, table and key values. Rows with the same key therefore stay in order
 * while different keys run in parallel. Pools are created lazily on the first sendmsg, and close
 * shuts them down; a later call recreates them. Listeners receive isSplit true.
 */
package net.bravatia.tams.common.binlog.alone.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.binlog.alone.DuckulaAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.beans.RingBuffMonitor;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;
import net.bravatia.tams.common.binlog.alone.constant.BuffType.BinlogListenerProxy;

/**
 * 条件顺序：事件按行拆开，同一表同一主键的行总由同一个单线程池处理，所以同一主键的变更保持顺序
 */
public class Threadpoolmuli extends BinlogListenerProxy {
	private static final Logger log = LoggerFactory.getLogger(Threadpoolmuli.class);
	private final RingBuffMonitor ringBuffMonitor = new RingBuffMonitor();
	private ExecutorService[] pools;

	@Override
	protected synchronized void sendmsg(PushlishBean pushlishBean) {
		if (pools == null) {
			// threadNum is read only once, when the pools are first built.
			pools = new ExecutorService[Conf.getInt("common.binlog.alone.proxy.threadNum")];
			for (int i = 0; i < pools.length; i++) {
				pools[i] = Executors.newSingleThreadExecutor();
			}
		}
		ListenerConf.DuckulaEvent.Builder eventBuilder = pushlishBean.getEventBuilder();
		for (int i = 0; i < eventBuilder.getItemsCount(); i++) {
			// The routing key is "db.tb:" followed by row i's key values joined by
			// DuckulaAssit.getKeyJoin.
			String key = eventBuilder.getDb() + "." + eventBuilder.getTb() + ":"
					+ DuckulaAssit.getKeyJoin(eventBuilder, i, "`");
			final PushlishBean split = new PushlishBean();
			split.setRule(pushlishBean.getRule());
			split.setBinlogListener(pushlishBean.getBinlogListener());
			split.setBusiListener(pushlishBean.getBusiListener());
			split.setVersionMap(pushlishBean.getVersionMap());
			// clone keeps cols, keys and the other header fields, and clearItems leaves only row
			// i.
			split.setEventBuilder(eventBuilder.clone().clearItems().addItems(eventBuilder.getItems(i)));
			ringBuffMonitor.getUndoSize().incrementAndGet();
			// The mask clears the sign bit so a negative hash still gives a valid index; for
			// example, -7 masks to 2147483641, and 2147483641 % 4 = 1.
			pools[(key.hashCode() & Integer.MAX_VALUE) % pools.length].execute(new Runnable() {
				@Override
				public void run() {
					try {
						split.getBinlogListener().doBusi(split, true);
					} catch (Throwable e) {
						log.error("处理数据失败", e);
					} finally {
						ringBuffMonitor.getUndoSize().decrementAndGet();
					}
				}
			});
		}
	}

	@Override
	public RingBuffMonitor getCurDoWithSize() {
		return ringBuffMonitor;
	}

	@Override
	public synchronized void close() {
		if (pools != null) {
			for (ExecutorService pool : pools) {
				pool.shutdown();
			}
			pools = null;
		}
	}
}
