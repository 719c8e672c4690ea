/*
 * Holds a project's quota as total, used and free amounts for CPU, memory, pods, persistent volume
 * claims and storage, with accessors generated by Lombok.
 */
package net.bravatia.tams.common.kubernetes.beans;

import lombok.Data;

/**
 * 项目配额
 * 
 */
@Data
public class QuotaBean {
	private int cpu;
	private int cpuUsed;
	private int cpuFree;
	private int memory;
	private int memoryFree;
	private int memoryUsed;
	private int pods;
	private int podsFree;
	private int podsUsed;
	private int pvcs;
	private int pvcsFree;
	private int pvcsUsed;
	private int storage;
	private int storageFree;
	private int storageUsed;

}
