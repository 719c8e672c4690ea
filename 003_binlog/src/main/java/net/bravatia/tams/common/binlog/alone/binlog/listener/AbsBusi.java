/*
 * One link of a business chain. Each link holds the link before it, so a call runs the earliest
 * link first and this one last.
 */
package net.bravatia.tams.common.binlog.alone.binlog.listener;

import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;

/**
 * 业务链的一环：先执行前一环，再执行自己
 */
public abstract class AbsBusi {
	protected final AbsBusi preBusi;
	protected final ListenerConf.ConnConf connConf;

	public AbsBusi(AbsBusi preBusi, ListenerConf.ConnConf connConf) {
		this.preBusi = preBusi;
		this.connConf = connConf;
	}

	/**
	 * Recurses through preBusi until it reaches the first link. Running the earliest link first
	 * means every link sees the changes made by the links before it.
	 */
	public void doWith(PushlishBean data) {
		if (preBusi != null) {
			preBusi.doWith(data);
		}
		doSelf(data);
	}

	public abstract void doSelf(PushlishBean data);
}
