/*
 * Calls the listener synchronously on the caller's thread, so the binlog reader waits for every
 * event and exceptions reach it; the undo counter is never changed.
 */
package net.bravatia.tams.common.binlog.alone.proxy;

import net.bravatia.tams.common.binlog.alone.beans.RingBuffMonitor;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;
import net.bravatia.tams.common.binlog.alone.constant.BuffType.BinlogListenerProxy;

/**
 * 不使用加速器：在读binlog的线程里直接交给监听者
 */
public class No extends BinlogListenerProxy {
	private final RingBuffMonitor ringBuffMonitor = new RingBuffMonitor();

	@Override
	protected void sendmsg(PushlishBean pushlishBean) {
		pushlishBean.getBinlogListener().doBusi(pushlishBean, false);
	}

	@Override
	public RingBuffMonitor getCurDoWithSize() {
		return ringBuffMonitor;
	}

	@Override
	public void close() {
	}
}
