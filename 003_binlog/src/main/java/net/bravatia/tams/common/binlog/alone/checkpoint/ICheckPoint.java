/*
 * Save-and-get contract for checkpoints; implementations are created by reflection, so each needs
 * an accessible no-argument constructor.
 */
package net.bravatia.tams.common.binlog.alone.checkpoint;

import net.bravatia.tams.common.binlog.alone.ListenerConf;

/**
 * 检查点的存取，由ParseLogOnline按ConnConf.chk的类名创建
 */
public interface ICheckPoint {
	void save(ListenerConf.CheckPoint checkPoint);

	ListenerConf.CheckPoint get();
}
