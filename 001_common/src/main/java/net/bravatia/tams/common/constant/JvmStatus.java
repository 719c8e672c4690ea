/*
 * Signal numbers for process control; s15 carries 15, which is SIGTERM.
 */
package net.bravatia.tams.common.constant;

/**
 * 发给java进程的信号，值为信号编号（kill -值）
 */
public enum JvmStatus {
	s15(15);

	private final int value;

	JvmStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
