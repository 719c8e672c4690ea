/*
 * getColumnNameStandard lower-cases names only for dbstandard.
 */
package net.bravatia.tams.common.constant;

/**
 * 字段名格式：ori原样，dbstandard数据库规范（小写）
 */
public enum FieldFormart {
	ori, dbstandard
}
