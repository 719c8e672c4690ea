/*
 * Describes the columns of one SQL Gateway result for JDBC callers, reading every answer from the
 * SqlGateResultCol list handed to the constructor. Each column-specific getter goes through one
 * 1-based bounds check before touching the list. Properties the column list does not carry are
 * answered with fixed values.
 */
package net.bravatia.tams.common.flink.sqlgateway.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import net.bravatia.tams.common.http.flink.FlinkAssit;
import net.bravatia.tams.common.http.flink.SqlGateResultCol;

/**
 * 网关结果的列信息，JDBC类型由FlinkAssit.getSqlType按Flink类型名给出
 */
public class FlinkResultSetMetaData implements ResultSetMetaData {
	/**
	 * Column descriptors in result order; list position 0 is JDBC column 1.
	 */
	private final List<SqlGateResultCol> cols;

	public FlinkResultSetMetaData(List<SqlGateResultCol> cols) {
		this.cols = cols;
	}

	/**
	 * Converts a JDBC 1-based index to a list index and rejects anything outside 1..size: with
	 * three columns, 3 reads element 2, while 0 or 4 throws. With an empty list every index
	 * throws.
	 */
	private SqlGateResultCol col(int column) throws SQLException {
		if (column < 1 || column > cols.size()) {
			throw new SQLException("没有第" + column + "列");
		}
		return cols.get(column - 1);
	}

	@Override
	public int getColumnCount() throws SQLException {
		return cols.size();
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return col(column).getName();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		// Label and name both come from getName, so they are always equal.
		return col(column).getName();
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		// The Flink logical type name, the same string getColumnTypeName returns, is translated to
		// a java.sql.Types code by FlinkAssit.getSqlType.
		return FlinkAssit.getSqlType(col(column).getLogicalType());
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return col(column).getLogicalType();
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		return String.class.getName();
	}

	@Override
	public int isNullable(int column) throws SQLException {
		return col(column).isLogicalNullable() ? columnNullable : columnNoNulls;
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		// The logical length is a long; values above Integer.MAX_VALUE are clamped, so a length of
		// 2147483648 reports 2147483647.
		return (int) Math.min(Integer.MAX_VALUE, col(column).getLogicalLength());
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		return 0;
	}

	@Override
	public int getScale(int column) throws SQLException {
		return 0;
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return true;
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		return true;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		return false;
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		return "";
	}

	@Override
	public String getTableName(int column) throws SQLException {
		return "";
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		return "";
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		return true;
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be unwrapped; there is no delegate behind it.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("不是" + iface.getName());
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}
