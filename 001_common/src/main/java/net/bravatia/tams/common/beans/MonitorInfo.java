/*
 * Serializable record that combines long memory sizes, an operating-system name, an int thread
 * count and a double CPU ratio; Lombok @Data generates getters, setters, equals, hashCode and
 * toString.
 */
package net.bravatia.tams.common.beans;

import java.io.Serializable;

import lombok.Data;

@Data
public class MonitorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 当前内存 */
	private long totalMemory;
	/** 剩余内存 */
	private long freeMemory;
	/** 最大可申请内存 */
	private long maxMemory;
	/** 操作系统 */
	private String osName;
	/** 总内存 */
	private long totalMemorySize;
	/** 剩余内存 */
	private long freePhysicalMemorySize;
	/** 已使用内存 */
	private long usedMemory;
	/** 线程总数 */
	private int totalThread;
	/** cpu使用率 */
	private double cpuRatio;

}
