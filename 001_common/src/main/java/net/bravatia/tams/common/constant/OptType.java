package net.bravatia.tams.common.constant;

/**
 * 数据操作类型
 */
public enum OptType {
	insert, update, delete, query
}
