/*
 * Delivers every event in publish order on one consumer thread through an LMAX Disruptor ring
 * buffer, which is built lazily on the first sendmsg. sendmsg is synchronized, which matches
 * ProducerType.SINGLE. The undo counter rises before each publish and falls after each handler
 * run, so zero means the buffer is drained. close shuts the Disruptor down, and a later sendmsg
 * builds a new one.
 */
package net.bravatia.tams.common.binlog.alone.proxy;

import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lmax.disruptor.BlockingWaitStrategy;
import com.lmax.disruptor.EventFactory;
import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.EventTranslatorOneArg;
import com.lmax.disruptor.dsl.ProducerType;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.binlog.alone.beans.RingBuffMonitor;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;
import net.bravatia.tams.common.binlog.alone.constant.BuffType.BinlogListenerProxy;

/**
 * 全局有序：数据放入LMAX disruptor的环形队列，由一个消费线程按放入的顺序交给监听者
 */
public class Disruptor extends BinlogListenerProxy {
	private static final Logger log = LoggerFactory.getLogger(Disruptor.class);
	private final RingBuffMonitor ringBuffMonitor = new RingBuffMonitor();
	private com.lmax.disruptor.dsl.Disruptor<PushlishHolder> disruptor;

	private static class PushlishHolder {
		private PushlishBean pushlishBean;
	}

	private static final EventTranslatorOneArg<PushlishHolder, PushlishBean> translator = new EventTranslatorOneArg<PushlishHolder, PushlishBean>() {
		@Override
		public void translateTo(PushlishHolder event, long sequence, PushlishBean pushlishBean) {
			event.pushlishBean = pushlishBean;
		}
	};

	@Override
	protected synchronized void sendmsg(PushlishBean pushlishBean) {
		if (disruptor == null) {
			disruptor = new com.lmax.disruptor.dsl.Disruptor<PushlishHolder>(new EventFactory<PushlishHolder>() {
				@Override
				public PushlishHolder newInstance() {
					return new PushlishHolder();
				}
			}, Conf.getInt("common.binlog.alone.proxy.ringSize"), Executors.defaultThreadFactory(), ProducerType.SINGLE,
					new BlockingWaitStrategy());
			disruptor.handleEventsWith(new EventHandler<PushlishHolder>() {
				@Override
				public void onEvent(PushlishHolder event, long sequence, boolean endOfBatch) {
					try {
						// The whole event is passed with isSplit false; any Throwable is logged so
						// the single consumer thread keeps running.
						event.pushlishBean.getBinlogListener().doBusi(event.pushlishBean, false);
					} catch (Throwable e) {
						log.error("处理数据失败", e);
					} finally {
						// The holder is reused by the ring, so the reference is cleared so the
						// handled bean can be collected.
						event.pushlishBean = null;
						ringBuffMonitor.getUndoSize().decrementAndGet();
					}
				}
			});
			disruptor.start();
		}
		// Incremented before publishing so the counter never goes below zero when the handler runs
		// first.
		ringBuffMonitor.getUndoSize().incrementAndGet();
		disruptor.getRingBuffer().publishEvent(translator, pushlishBean);
	}

	@Override
	public RingBuffMonitor getCurDoWithSize() {
		return ringBuffMonitor;
	}

	@Override
	public synchronized void close() {
		if (disruptor != null) {
			// Shutdown waits until every published event is handled before halting the consumer.
			disruptor.shutdown();
			disruptor = null;
		}
	}
}
