package net.bravatia.tams.common.flink.common.constant;

/**
 * 删除物理表时逻辑表的处理方式
 */
public enum DelLevel {
	// 只删物理表
	delLogicNo,
	// 强制删除逻辑表及其所有物理表
	delLogicForce,
	// 没有物理表时才删除逻辑表
	delLogicNotTb
}
