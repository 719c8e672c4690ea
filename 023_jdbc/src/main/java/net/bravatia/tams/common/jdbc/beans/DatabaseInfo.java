/*
 * Holds a table's column names and types plus the interception columns it really has, compared by
 * db and tb alone so sets keep one entry per table.
 */
package net.bravatia.tams.common.jdbc.beans;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 一张表的列信息及其中要拦截的列；同库同表即相等
 */
@Data
@EqualsAndHashCode(of = { "db", "tb" })
public class DatabaseInfo {
	private String db;
	private String tb;
	private String[] cols;
	private String[] types;
	// 表中有的拦截列
	private String[] intereptorCols;
}
