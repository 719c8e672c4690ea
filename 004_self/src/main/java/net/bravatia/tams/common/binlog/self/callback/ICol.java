/*
 * Serializable contract for one typed column value: raw value, string form, column type and name.
 */
package net.bravatia.tams.common.binlog.self.callback;

import java.io.Serializable;

import net.bravatia.tams.common.binlog.self.constant.ColumnType;

public interface ICol<V> extends Serializable {
	//获取字符串值
	public String getClient();

	public V getValue();

	public ColumnType getColType();

	public String getColName();
}
