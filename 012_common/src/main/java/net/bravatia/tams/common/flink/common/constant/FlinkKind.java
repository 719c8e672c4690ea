/*
 * TABLE is the only constant, so a stored kind converts back only if it reads TABLE.
 */
package net.bravatia.tams.common.flink.common.constant;

/**
 * catalog中对象的类型，按name()存储
 */
public enum FlinkKind {
	TABLE
}
