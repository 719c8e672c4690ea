/*
 * Serializable holder for nine int memory and swap figures (total, used, free, shared, buffer,
 * available); Lombok @Data generates its getters, setters, equals, hashCode and toString.
 */
package net.bravatia.tams.common.beans;

import java.io.Serializable;

import lombok.Data;

@Data
public class MemoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 总内存空间 */
	private int totalMemory;
	/** 已用内存空间 */
	private int usedMemory;
	/** 空闲内存空间 */
	private int freeMemory;
	/** 共享内存 */
	private int sharedMemory;
	/** 缓冲内存 */
	private int buffMemory;
	/** 可用内存 */
	private int availableMemory;

	/** 总交换空间 */
	private int totalSwap;
	/** 已用交换空间 */
	private int usedSwap;
	/** 空闲交换空间 */
	private int freeSwap;

}
