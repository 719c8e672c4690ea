/*
 * Presents rows from a KubernetesResultPo cursor through java.sql.ResultSet, forward-only and
 * read-only, with every value a string. next moves the shared cursor, asking for pages of
 * PAGE_SIZE rows, and rethrows its runtime failures as SQLException. getString and getObject read
 * the current row by 1-based index, or by a case-insensitive label resolved through findColumn,
 * while beforeFirst and afterLast are passed to the cursor. Besides these, only close, isClosed,
 * wasNull and isWrapperFor do anything; every other method throws SQLFeatureNotSupportedException.
 */
package net.bravatia.tams.common.kubernetes.driver;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import net.bravatia.tams.common.kubernetes.beans.KubernetesResultPo;

import org.apache.commons.lang3.ArrayUtils;

/**
 * jdbc:k8s的结果集：按KubernetesResultPo的游标逐行读取，所有值都是字符串
 */
public class KubernetesResultSet implements ResultSet {
	/**
	 * 每页的行数，与KubernetesResultPo首页的取数个数一致
	 */
	private static final long PAGE_SIZE = 100L;
	/**
	 * The cursor holds all row state; this object keeps only the closed and wasNull flags.
	 */
	private final KubernetesResultPo resultPo;
	/**
	 * Set by close and checked by next, which then refuses to move.
	 */
	private boolean closed = false;
	/**
	 * Reflects only the most recent getString or getObject call; it is false before any read.
	 */
	private boolean wasNull = false;

	public KubernetesResultSet(KubernetesResultPo resultPo) {
		this.resultPo = resultPo;
	}

	@Override
	public boolean next() throws SQLException {
		if (closed) {
			throw new SQLException("ResultSet已关闭");
		}
		try {
			// Each call passes the page size the cursor uses when it loads more rows; a runtime
			// failure while loading is rethrown as SQLException so JDBC callers get the checked
			// type.
			return resultPo.next(PAGE_SIZE);
		} catch (RuntimeException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	@Override
	public void close() throws SQLException {
		// Only the flag changes; the cursor and its rows stay referenced.
		closed = true;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	@Override
	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		String[] row = resultPo.getDataCurRow();
		// JDBC indexes start at 1, so index 1 reads row[0] and row.length is the last valid index.
		if (columnIndex < 1 || columnIndex > row.length) {
			throw new SQLException("列序号超出范围:" + columnIndex);
		}
		// wasNull is set before returning, so a following wasNull() call answers for this column.
		wasNull = row[columnIndex - 1] == null;
		return row[columnIndex - 1];
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// The label is resolved case-insensitively before reading by index.
		return getString(findColumn(columnLabel));
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// Every value is text, so getObject returns the same String that getString gives, never a
		// number or date.
		return getString(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return getString(columnLabel);
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		String[] colNames = resultPo.getColNames();
		// The first matching name wins, so with duplicate column names the earliest position is
		// returned.
		for (int i = 0; colNames != null && i < colNames.length; i++) {
			if (colNames[i].equalsIgnoreCase(columnLabel)) {
				return i + 1;
			}
		}
		// The message lists every available name to help with a misspelt label.
		throw new SQLException("没有此列:" + columnLabel + "，可用的列:" + ArrayUtils.toString(colNames));
	}

	@Override
	public void beforeFirst() throws SQLException {
		// Delegates to the cursor so rows can be read again from the start with next.
		resultPo.beforeFirst();
	}

	@Override
	public void afterLast() throws SQLException {
		// Delegates to the cursor; afterwards next gives no more rows only as far as the cursor
		// ensures it.
		resultPo.afterLast();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// unwrap always throws and isWrapperFor answers false, so pools or frameworks that unwrap
		// result sets cannot reach this class that way.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#unwrap is not supported");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	@Override
	public boolean getBoolean(int arg0) throws SQLException {
		// Every typed getter by index throws; read the column with getString and convert the text.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBoolean is not supported");
	}

	@Override
	public byte getByte(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getByte is not supported");
	}

	@Override
	public short getShort(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getShort is not supported");
	}

	@Override
	public int getInt(int arg0) throws SQLException {
		// Numeric columns such as replicas or port arrive as text like "3", so parse getString
		// instead.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getInt is not supported");
	}

	@Override
	public long getLong(int arg0) throws SQLException {
		// Long values come the same way, as text from getString.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getLong is not supported");
	}

	@Override
	public float getFloat(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getFloat is not supported");
	}

	@Override
	public double getDouble(int arg0) throws SQLException {
		// Floating-point values also come only as text from getString.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getDouble is not supported");
	}

	@Override
	public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBigDecimal is not supported");
	}

	@Override
	public byte[] getBytes(int arg0) throws SQLException {
		// No binary form exists; every value is a Java String.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBytes is not supported");
	}

	@Override
	public Date getDate(int arg0) throws SQLException {
		// Date and time columns such as creationTimestamp come only as the text read from the
		// resource, to be parsed from getString.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getDate is not supported");
	}

	@Override
	public Time getTime(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getTime is not supported");
	}

	@Override
	public Timestamp getTimestamp(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getTimestamp is not supported");
	}

	@Override
	public InputStream getAsciiStream(int arg0) throws SQLException {
		// Stream getters throw; the whole value is already available as a String.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getAsciiStream is not supported");
	}

	@Override
	public InputStream getUnicodeStream(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getUnicodeStream is not supported");
	}

	@Override
	public InputStream getBinaryStream(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBinaryStream is not supported");
	}

	@Override
	public boolean getBoolean(String arg0) throws SQLException {
		// The by-label typed getters throw without looking up the column, so even an unknown label
		// reports not supported rather than a missing column.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBoolean is not supported");
	}

	@Override
	public byte getByte(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getByte is not supported");
	}

	@Override
	public short getShort(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getShort is not supported");
	}

	@Override
	public int getInt(String arg0) throws SQLException {
		// As with the index form, use getString with the label and parse the result.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getInt is not supported");
	}

	@Override
	public long getLong(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getLong is not supported");
	}

	@Override
	public float getFloat(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getFloat is not supported");
	}

	@Override
	public double getDouble(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getDouble is not supported");
	}

	@Override
	public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBigDecimal is not supported");
	}

	@Override
	public byte[] getBytes(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBytes is not supported");
	}

	@Override
	public Date getDate(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getDate is not supported");
	}

	@Override
	public Time getTime(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getTime is not supported");
	}

	@Override
	public Timestamp getTimestamp(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getTimestamp is not supported");
	}

	@Override
	public InputStream getAsciiStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getAsciiStream is not supported");
	}

	@Override
	public InputStream getUnicodeStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getUnicodeStream is not supported");
	}

	@Override
	public InputStream getBinaryStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBinaryStream is not supported");
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// getWarnings throws instead of returning null, so tools that poll warnings after reads
		// have to catch it.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getWarnings is not supported");
	}

	@Override
	public void clearWarnings() throws SQLException {
		// clearWarnings throws as well, since no warnings are kept.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#clearWarnings is not supported");
	}

	@Override
	public String getCursorName() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getCursorName is not supported");
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// No metadata is offered: column names are reachable only through findColumn, and tools
		// that need a column count from ResultSetMetaData cannot get one here.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getMetaData is not supported");
	}

	@Override
	public Reader getCharacterStream(int arg0) throws SQLException {
		// Character streams throw; getString returns the full text directly.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getCharacterStream is not supported");
	}

	@Override
	public Reader getCharacterStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getCharacterStream is not supported");
	}

	@Override
	public BigDecimal getBigDecimal(int arg0) throws SQLException {
		// BigDecimal getters throw; numeric text from getString can be passed to new BigDecimal.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBigDecimal is not supported");
	}

	@Override
	public BigDecimal getBigDecimal(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBigDecimal is not supported");
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		// Position queries throw even though beforeFirst and afterLast move the cursor; track
		// position through the return value of next.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#isBeforeFirst is not supported");
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#isAfterLast is not supported");
	}

	@Override
	public boolean isFirst() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#isFirst is not supported");
	}

	@Override
	public boolean isLast() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#isLast is not supported");
	}

	@Override
	public boolean first() throws SQLException {
		// Only forward movement through next and the two end jumps is offered; first, last and the
		// other moves throw.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#first is not supported");
	}

	@Override
	public boolean last() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#last is not supported");
	}

	@Override
	public int getRow() throws SQLException {
		// No row number is kept here, since the cursor alone holds the position.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getRow is not supported");
	}

	@Override
	public boolean absolute(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#absolute is not supported");
	}

	@Override
	public boolean relative(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#relative is not supported");
	}

	@Override
	public boolean previous() throws SQLException {
		// previous throws, so the rows can only be read forward.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#previous is not supported");
	}

	@Override
	public void setFetchDirection(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#setFetchDirection is not supported");
	}

	@Override
	public int getFetchDirection() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getFetchDirection is not supported");
	}

	@Override
	public void setFetchSize(int arg0) throws SQLException {
		// The fetch size is fixed at PAGE_SIZE; setting it throws, so frameworks that set a fetch
		// size must skip it for this driver.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#setFetchSize is not supported");
	}

	@Override
	public int getFetchSize() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getFetchSize is not supported");
	}

	@Override
	public int getType() throws SQLException {
		// The result set type is not reported, although it behaves as forward-only.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getType is not supported");
	}

	@Override
	public int getConcurrency() throws SQLException {
		// Concurrency is not reported, although the rows cannot be updated.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getConcurrency is not supported");
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		// Row change queries throw, since rows are never changed through this object.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#rowUpdated is not supported");
	}

	@Override
	public boolean rowInserted() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#rowInserted is not supported");
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#rowDeleted is not supported");
	}

	@Override
	public void updateNull(int arg0) throws SQLException {
		// Read-only: every update method, by index or by label and for every type, throws
		// SQLFeatureNotSupportedException.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNull is not supported");
	}

	@Override
	public void updateBoolean(int arg0, boolean arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBoolean is not supported");
	}

	@Override
	public void updateByte(int arg0, byte arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateByte is not supported");
	}

	@Override
	public void updateShort(int arg0, short arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateShort is not supported");
	}

	@Override
	public void updateInt(int arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateInt is not supported");
	}

	@Override
	public void updateLong(int arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateLong is not supported");
	}

	@Override
	public void updateFloat(int arg0, float arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateFloat is not supported");
	}

	@Override
	public void updateDouble(int arg0, double arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateDouble is not supported");
	}

	@Override
	public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBigDecimal is not supported");
	}

	@Override
	public void updateString(int arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateString is not supported");
	}

	@Override
	public void updateBytes(int arg0, byte[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBytes is not supported");
	}

	@Override
	public void updateDate(int arg0, Date arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateDate is not supported");
	}

	@Override
	public void updateTime(int arg0, Time arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateTime is not supported");
	}

	@Override
	public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateTimestamp is not supported");
	}

	@Override
	public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateAsciiStream is not supported");
	}

	@Override
	public void updateBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBinaryStream is not supported");
	}

	@Override
	public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateCharacterStream is not supported");
	}

	@Override
	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateObject is not supported");
	}

	@Override
	public void updateObject(int arg0, Object arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateObject is not supported");
	}

	@Override
	public void updateNull(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNull is not supported");
	}

	@Override
	public void updateBoolean(String arg0, boolean arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBoolean is not supported");
	}

	@Override
	public void updateByte(String arg0, byte arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateByte is not supported");
	}

	@Override
	public void updateShort(String arg0, short arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateShort is not supported");
	}

	@Override
	public void updateInt(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateInt is not supported");
	}

	@Override
	public void updateLong(String arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateLong is not supported");
	}

	@Override
	public void updateFloat(String arg0, float arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateFloat is not supported");
	}

	@Override
	public void updateDouble(String arg0, double arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateDouble is not supported");
	}

	@Override
	public void updateBigDecimal(String arg0, BigDecimal arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBigDecimal is not supported");
	}

	@Override
	public void updateString(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateString is not supported");
	}

	@Override
	public void updateBytes(String arg0, byte[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBytes is not supported");
	}

	@Override
	public void updateDate(String arg0, Date arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateDate is not supported");
	}

	@Override
	public void updateTime(String arg0, Time arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateTime is not supported");
	}

	@Override
	public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateTimestamp is not supported");
	}

	@Override
	public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateAsciiStream is not supported");
	}

	@Override
	public void updateBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBinaryStream is not supported");
	}

	@Override
	public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateCharacterStream is not supported");
	}

	@Override
	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateObject is not supported");
	}

	@Override
	public void updateObject(String arg0, Object arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateObject is not supported");
	}

	@Override
	public void insertRow() throws SQLException {
		// Rows can be neither inserted, updated nor deleted through the result set.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#insertRow is not supported");
	}

	@Override
	public void updateRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateRow is not supported");
	}

	@Override
	public void deleteRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#deleteRow is not supported");
	}

	@Override
	public void refreshRow() throws SQLException {
		// refreshRow throws; reloading needs a new query.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#refreshRow is not supported");
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#cancelRowUpdates is not supported");
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#moveToInsertRow is not supported");
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#moveToCurrentRow is not supported");
	}

	@Override
	public Statement getStatement() throws SQLException {
		// The constructor takes only the cursor, so no link to the creating Statement exists.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getStatement is not supported");
	}

	@Override
	public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException {
		// Type maps are not applied; the plain getObject returns the String value.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getObject is not supported");
	}

	@Override
	public Ref getRef(int arg0) throws SQLException {
		// Ref, Blob, Clob and Array getters throw, because objects and arrays in a resource are
		// already returned as JSON text by getString.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getRef is not supported");
	}

	@Override
	public Blob getBlob(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBlob is not supported");
	}

	@Override
	public Clob getClob(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getClob is not supported");
	}

	@Override
	public Array getArray(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getArray is not supported");
	}

	@Override
	public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getObject is not supported");
	}

	@Override
	public Ref getRef(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getRef is not supported");
	}

	@Override
	public Blob getBlob(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getBlob is not supported");
	}

	@Override
	public Clob getClob(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getClob is not supported");
	}

	@Override
	public Array getArray(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getArray is not supported");
	}

	@Override
	public Date getDate(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getDate is not supported");
	}

	@Override
	public Date getDate(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getDate is not supported");
	}

	@Override
	public Time getTime(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getTime is not supported");
	}

	@Override
	public Time getTime(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getTime is not supported");
	}

	@Override
	public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getTimestamp is not supported");
	}

	@Override
	public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getTimestamp is not supported");
	}

	@Override
	public URL getURL(int arg0) throws SQLException {
		// URL values come only as text from getString.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getURL is not supported");
	}

	@Override
	public URL getURL(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getURL is not supported");
	}

	@Override
	public void updateRef(int arg0, Ref arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateRef is not supported");
	}

	@Override
	public void updateRef(String arg0, Ref arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateRef is not supported");
	}

	@Override
	public void updateBlob(int arg0, Blob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBlob is not supported");
	}

	@Override
	public void updateBlob(String arg0, Blob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBlob is not supported");
	}

	@Override
	public void updateClob(int arg0, Clob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateClob is not supported");
	}

	@Override
	public void updateClob(String arg0, Clob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateClob is not supported");
	}

	@Override
	public void updateArray(int arg0, Array arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateArray is not supported");
	}

	@Override
	public void updateArray(String arg0, Array arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateArray is not supported");
	}

	@Override
	public RowId getRowId(int arg0) throws SQLException {
		// No row identifiers exist for these rows.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getRowId is not supported");
	}

	@Override
	public RowId getRowId(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getRowId is not supported");
	}

	@Override
	public void updateRowId(int arg0, RowId arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateRowId is not supported");
	}

	@Override
	public void updateRowId(String arg0, RowId arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateRowId is not supported");
	}

	@Override
	public int getHoldability() throws SQLException {
		// Holdability is not reported.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getHoldability is not supported");
	}

	@Override
	public void updateNString(int arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNString is not supported");
	}

	@Override
	public void updateNString(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNString is not supported");
	}

	@Override
	public void updateNClob(int arg0, NClob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNClob is not supported");
	}

	@Override
	public void updateNClob(String arg0, NClob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNClob is not supported");
	}

	@Override
	public NClob getNClob(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getNClob is not supported");
	}

	@Override
	public NClob getNClob(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getNClob is not supported");
	}

	@Override
	public SQLXML getSQLXML(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getSQLXML is not supported");
	}

	@Override
	public SQLXML getSQLXML(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getSQLXML is not supported");
	}

	@Override
	public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateSQLXML is not supported");
	}

	@Override
	public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateSQLXML is not supported");
	}

	@Override
	public String getNString(int arg0) throws SQLException {
		// getNString throws even though getString works; callers using national-character getters
		// must switch to getString.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getNString is not supported");
	}

	@Override
	public String getNString(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getNString is not supported");
	}

	@Override
	public Reader getNCharacterStream(int arg0) throws SQLException {
		// National character streams throw as well; read the text with getString.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getNCharacterStream is not supported");
	}

	@Override
	public Reader getNCharacterStream(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getNCharacterStream is not supported");
	}

	@Override
	public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNCharacterStream is not supported");
	}

	@Override
	public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNCharacterStream is not supported");
	}

	@Override
	public void updateAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateAsciiStream is not supported");
	}

	@Override
	public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBinaryStream is not supported");
	}

	@Override
	public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateCharacterStream is not supported");
	}

	@Override
	public void updateAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateAsciiStream is not supported");
	}

	@Override
	public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBinaryStream is not supported");
	}

	@Override
	public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateCharacterStream is not supported");
	}

	@Override
	public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBlob is not supported");
	}

	@Override
	public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBlob is not supported");
	}

	@Override
	public void updateClob(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateClob is not supported");
	}

	@Override
	public void updateClob(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateClob is not supported");
	}

	@Override
	public void updateNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNClob is not supported");
	}

	@Override
	public void updateNClob(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNClob is not supported");
	}

	@Override
	public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNCharacterStream is not supported");
	}

	@Override
	public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNCharacterStream is not supported");
	}

	@Override
	public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateAsciiStream is not supported");
	}

	@Override
	public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBinaryStream is not supported");
	}

	@Override
	public void updateCharacterStream(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateCharacterStream is not supported");
	}

	@Override
	public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateAsciiStream is not supported");
	}

	@Override
	public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBinaryStream is not supported");
	}

	@Override
	public void updateCharacterStream(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateCharacterStream is not supported");
	}

	@Override
	public void updateBlob(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBlob is not supported");
	}

	@Override
	public void updateBlob(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateBlob is not supported");
	}

	@Override
	public void updateClob(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateClob is not supported");
	}

	@Override
	public void updateClob(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateClob is not supported");
	}

	@Override
	public void updateNClob(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNClob is not supported");
	}

	@Override
	public void updateNClob(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#updateNClob is not supported");
	}

	@Override
	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
		// The Class-typed getObject throws even for String.class, so such callers must use
		// getString.
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getObject is not supported");
	}

	@Override
	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesResultSet#getObject is not supported");
	}

}
