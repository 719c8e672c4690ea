/*
 * JMX management interface giving three read-only binlog progress metrics.
 */
package net.bravatia.tams.common.binlog.alone.jmx;

public interface BinlogControlMBean {
	/**
	 * 当前读取binlog的位置
	 */
	String getCurPos();

	/**
	 * 待处理的数据个数
	 */
	int getUndoSize();

	/**
	 * 延时的时间
	 */
	int getDelayTime();

}
