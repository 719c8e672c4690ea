/*
 * Counts items handed over but not yet finished.
 */
package net.bravatia.tams.common.binlog.alone.beans;

import java.util.concurrent.atomic.AtomicLong;

import lombok.Getter;

/**
 * 代理的监控：已放入还没处理完的数据个数
 */
public class RingBuffMonitor {
	@Getter
	private final AtomicLong undoSize = new AtomicLong();
}
