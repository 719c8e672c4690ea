/*
 * Runs each whole event as one task on a fixed pool of threadNum threads, so events can finish in
 * any order; the pool is created on the first sendmsg and dropped by close.
 */
package net.bravatia.tams.common.binlog.alone.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.binlog.alone.beans.RingBuffMonitor;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;
import net.bravatia.tams.common.binlog.alone.constant.BuffType.BinlogListenerProxy;

/**
 * 一个线程池处理所有数据，不保证顺序
 */
public class Threadpoolsingle extends BinlogListenerProxy {
	private static final Logger log = LoggerFactory.getLogger(Threadpoolsingle.class);
	private final RingBuffMonitor ringBuffMonitor = new RingBuffMonitor();
	private ExecutorService pool;

	@Override
	protected synchronized void sendmsg(final PushlishBean pushlishBean) {
		if (pool == null) {
			// Synchronized lazy creation, so concurrent first calls build only one pool.
			pool = Executors.newFixedThreadPool(Conf.getInt("common.binlog.alone.proxy.threadNum"));
		}
		// Counted before submitting and decremented in finally, so failed tasks are counted as
		// well.
		ringBuffMonitor.getUndoSize().incrementAndGet();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					pushlishBean.getBinlogListener().doBusi(pushlishBean, false);
				} catch (Throwable e) {
					log.error("处理数据失败", e);
				} finally {
					ringBuffMonitor.getUndoSize().decrementAndGet();
				}
			}
		});
	}

	@Override
	public RingBuffMonitor getCurDoWithSize() {
		return ringBuffMonitor;
	}

	@Override
	public synchronized void close() {
		if (pool != null) {
			pool.shutdown();
			pool = null;
		}
	}
}
