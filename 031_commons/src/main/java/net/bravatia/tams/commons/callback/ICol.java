/*
 * Describes one column value with its type, name and String form.
 */
package net.bravatia.tams.commons.callback;

import java.io.Serializable;

import net.bravatia.tams.commons.binlog.constant.ColumnType;

public interface ICol<V> extends Serializable {

	String getClient();

	V getValue();

	ColumnType getColType();

	String getColName();
}
