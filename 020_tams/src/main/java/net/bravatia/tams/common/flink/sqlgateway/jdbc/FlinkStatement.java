/*
 * Runs SQL text through a shared SqlGateWay and exposes the outcome through JDBC's Statement
 * contract. execute is the single entry point: executeQuery and executeUpdate call it and then
 * read back the state it leaves in isQuery, resultSet and updateCount. A closed flag guards
 * execute and getResultSet. The setters grouped at the end throw SQLFeatureNotSupportedException,
 * while the read-only getters report a forward-only, read-only cursor.
 */
package net.bravatia.tams.common.flink.sqlgateway.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

import net.bravatia.tams.common.apiext.jdbc.JdbcAssit;
import net.bravatia.tams.common.http.flink.SqlGateResultPo;
import net.bravatia.tams.common.http.flink.SqlGateWay;

/**
 * 经Flink SQL Gateway执行语句的Statement，结果由网关按页取回
 */
public class FlinkStatement implements Statement {
	private final SqlGateWay sqlGateWay;
	private final Connection connection;
	/**
	 * Set by each successful execute from JdbcAssit.isQuery; getResultSet hands out the result set
	 * only while this is true.
	 */
	protected boolean isQuery;
	/**
	 * Built on every successful execute, query or not, from the gateway response, the gateway and
	 * this statement.
	 */
	private FlinkResultSet resultSet;
	/**
	 * -1 means the current result is a result set or no results remain, as JDBC defines; 0 marks a
	 * finished non-query.
	 */
	private int updateCount = -1;
	private boolean closed;
	private int fetchSize;

	public FlinkStatement(SqlGateWay sqlGateWay, Connection connection) {
		this.sqlGateWay = sqlGateWay;
		this.connection = connection;
	}

	/**
	 * 执行语句；网关返回错误时抛出SQLException（错误信息为网关的errors）
	 * 
	 * @return 是否查询语句
	 */
	@Override
	public boolean execute(String sql) throws SQLException {
		checkClosed();
		SqlGateResultPo po;
		try {
			// Runtime failures from the gateway call are rewrapped so callers only see
			// SQLException, with the original as the cause.
			po = sqlGateWay.executeSql(sql);
		} catch (RuntimeException e) {
			throw new SQLException(e.getMessage(), e);
		}
		// A response that arrives but reports failure is turned into an exception here, before any
		// field below is assigned, so the previous result stays in place.
		if (!po.isSuc()) {
			throw new SQLException(po.getErrors());
		}
		// Classification uses the SQL text, not the response: query text yields isQuery true and
		// updateCount -1, any other text yields false and 0.
		this.isQuery = JdbcAssit.isQuery(sql);
		this.resultSet = new FlinkResultSet(po, sqlGateWay, this);
		this.updateCount = this.isQuery ? -1 : 0;
		return this.isQuery;
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		execute(sql);
		// For non-query text this returns null, because getResultSet only returns the set while
		// isQuery is true.
		return getResultSet();
	}

	/**
	 * Flink不返回影响的行数，非查询语句都为0
	 */
	@Override
	public int executeUpdate(String sql) throws SQLException {
		execute(sql);
		// Given query text this returns -1, the value execute assigns for queries.
		return this.updateCount;
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		checkClosed();
		return this.isQuery ? this.resultSet : null;
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return this.updateCount;
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		// Clearing isQuery makes a later getResultSet return null, and updateCount -1 signals that
		// no results remain, since each execute produces one result.
		this.isQuery = false;
		this.updateCount = -1;
		return false;
	}

	public void checkClosed() throws SQLException {
		if (this.closed) {
			throw new SQLException("Statement已关闭");
		}
	}

	@Override
	public void close() throws SQLException {
		// Only the flag changes; later execute and getResultSet calls throw, while getters such as
		// getUpdateCount still answer.
		this.closed = true;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return this.closed;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return this.connection;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		this.fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		return this.fetchSize;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		// These fixed answers describe the only cursor this statement offers: forward-only and
		// read-only.
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public int getResultSetType() throws SQLException {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
	}

	@Override
	public int getMaxRows() throws SQLException {
		return 0;
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return 0;
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return false;
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("不是" + iface.getName());
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	// 以下不支持

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void clearBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
