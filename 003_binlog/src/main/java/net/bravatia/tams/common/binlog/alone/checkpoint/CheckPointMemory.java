/*
 * Holds the latest checkpoint in a volatile field, so a save on the reading thread is visible to a
 * later get on another thread; it starts as the protobuf default instance.
 */
package net.bravatia.tams.common.binlog.alone.checkpoint;

import net.bravatia.tams.common.binlog.alone.ListenerConf;

/**
 * 检查点只放在内存里（由调用者持久化，如flink的状态）
 */
public class CheckPointMemory implements ICheckPoint {
	private volatile ListenerConf.CheckPoint checkPoint = ListenerConf.CheckPoint.getDefaultInstance();

	@Override
	public void save(ListenerConf.CheckPoint checkPoint) {
		this.checkPoint = checkPoint;
	}

	@Override
	public ListenerConf.CheckPoint get() {
		return checkPoint;
	}
}
