/*
 * Implements JDBC Statement on top of a KubernetesConnection. Each SQL string is parsed by
 * SqlParserAssit using the connection's catalog and schema. A query is mapped to a ResourcesType
 * and wrapped in a KubernetesResultSet; any other statement goes to the parser's doDdl together
 * with the connection's client. The last result set and update count are kept in fields, so
 * getResultSet and getUpdateCount describe the most recent execute call. close only sets a flag
 * that parse checks, so after closing every executing method fails while the plain getters still
 * answer.
 */
package net.bravatia.tams.common.kubernetes.driver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

import net.bravatia.tams.common.kubernetes.beans.KubernetesResultPo;
import net.bravatia.tams.common.kubernetes.constant.ResourcesType;

/**
 * jdbc:k8s的Statement：查询经SqlParserAssit映射为资源的分页查询，其它语句交给SqlParserAssit.doDdl
 */
public class KubernetesStatement implements Statement {
	private final KubernetesConnection connection;
	/**
	 * Result of the last successful executeQuery; set to null by executeUpdate and getMoreResults.
	 */
	private KubernetesResultSet resultSet;
	/**
	 * Holds -1 when there is no update count, as in JDBC: initially, after a query, and after
	 * getMoreResults. Holds 0 after executeUpdate.
	 */
	private int updateCount = -1;
	/**
	 * Only parse reads this flag, so it blocks the executing methods but not getResultSet,
	 * getUpdateCount or getConnection.
	 */
	private boolean closed = false;

	public KubernetesStatement(KubernetesConnection connection) {
		this.connection = connection;
	}

	/**
	 * Checks the closed flag before parsing, so a closed statement fails even on valid SQL.
	 * Runtime errors from the parser constructor are rethrown as SQLException, keeping callers on
	 * checked JDBC errors.
	 */
	private SqlParserAssit parse(String sql) throws SQLException {
		checkClosed();
		try {
			return new SqlParserAssit(connection.getCatalog(), connection.getSchema(), sql);
		} catch (RuntimeException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	private void checkClosed() throws SQLException {
		if (closed) {
			throw new SQLException("Statement已关闭");
		}
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		SqlParserAssit sqlParser = parse(sql);
		// Any non-query, such as DDL, is rejected here rather than being sent on to doDdl.
		if (!sqlParser.isQuery()) {
			throw new SQLException("此方法只接受查询的SQL");
		}
		// Only the first table reported by findTbInfos decides the resource type; any further
		// tables play no part in choosing it.
		String tb = sqlParser.findTbInfos().get(0).getTb();
		ResourcesType resourcesType = ResourcesType.find(tb);
		// UNKNOWN is how ResourcesType.find reports a name that matches no resource, so the error
		// names the table that was not found.
		if (resourcesType == ResourcesType.UNKNOWN) {
			throw new SQLException("没有此表:" + tb);
		}
		// The assignment happens only after KubernetesResultPo and KubernetesResultSet are built.
		// If construction throws, resultSet keeps its previous value and the failure surfaces as
		// SQLException.
		try {
			resultSet = new KubernetesResultSet(new KubernetesResultPo(connection.getClientTams(), resourcesType, sqlParser));
		} catch (RuntimeException e) {
			throw new SQLException(e.getMessage(), e);
		}
		// Reset so a query that follows an update does not report the earlier count of 0.
		updateCount = -1;
		return resultSet;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		// There is no isQuery check here; every statement that parses is handed to doDdl along
		// with the connection's client.
		SqlParserAssit sqlParser = parse(sql);
		try {
			sqlParser.doDdl(connection.getClientTams());
		} catch (RuntimeException e) {
			throw new SQLException(e.getMessage(), e);
		}
		// The count is fixed at 0 whatever doDdl did. Clearing resultSet makes getResultSet return
		// null after an update.
		resultSet = null;
		updateCount = 0;
		return updateCount;
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		// The SQL is parsed once here only to classify it, then parsed again inside executeQuery
		// or executeUpdate. The boolean follows the JDBC contract: true means a result set is
		// available.
		if (parse(sql).isQuery()) {
			executeQuery(sql);
			return true;
		}
		executeUpdate(sql);
		return false;
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		// Returns whatever the last execute left, with no closed check; this is null before any
		// query.
		return resultSet;
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		// Each execution yields a single result, so this drops the current one and reports that no
		// more results exist. Afterwards getResultSet is null and getUpdateCount is -1, which is
		// JDBC's end-of-results state. The dropped result set is not closed here.
		resultSet = null;
		updateCount = -1;
		return false;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public void close() throws SQLException {
		// Only marks the statement closed; the current result set and the connection are left
		// untouched.
		closed = true;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// No warnings are ever recorded, so the chain is always empty.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Consistent with isWrapperFor returning false for every interface.
		throw new SQLFeatureNotSupportedException("KubernetesStatement#unwrap is not supported");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		// From here on, size, row-limit, timeout, cursor and fetch tuning all throw
		// SQLFeatureNotSupportedException, so callers must not rely on JDBC defaults for them.
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getMaxFieldSize is not supported");
	}

	@Override
	public void setMaxFieldSize(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#setMaxFieldSize is not supported");
	}

	@Override
	public int getMaxRows() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getMaxRows is not supported");
	}

	@Override
	public void setMaxRows(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#setMaxRows is not supported");
	}

	@Override
	public void setEscapeProcessing(boolean arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#setEscapeProcessing is not supported");
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getQueryTimeout is not supported");
	}

	@Override
	public void setQueryTimeout(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#setQueryTimeout is not supported");
	}

	@Override
	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#cancel is not supported");
	}

	@Override
	public void setCursorName(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#setCursorName is not supported");
	}

	@Override
	public void setFetchDirection(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#setFetchDirection is not supported");
	}

	@Override
	public int getFetchDirection() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getFetchDirection is not supported");
	}

	@Override
	public void setFetchSize(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#setFetchSize is not supported");
	}

	@Override
	public int getFetchSize() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getFetchSize is not supported");
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getResultSetConcurrency is not supported");
	}

	@Override
	public int getResultSetType() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getResultSetType is not supported");
	}

	@Override
	public void addBatch(String arg0) throws SQLException {
		// Batching is unsupported; the SQL has to be run one statement at a time through execute,
		// executeQuery or executeUpdate.
		throw new SQLFeatureNotSupportedException("KubernetesStatement#addBatch is not supported");
	}

	@Override
	public void clearBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#clearBatch is not supported");
	}

	@Override
	public int[] executeBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#executeBatch is not supported");
	}

	@Override
	public boolean getMoreResults(int arg0) throws SQLException {
		// Only the no-argument getMoreResults works; the variant taking a current-result flag
		// throws.
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getMoreResults is not supported");
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getGeneratedKeys is not supported");
	}

	@Override
	public int executeUpdate(String arg0, int arg1) throws SQLException {
		// Every variant that requests generated keys or columns throws; only the single-argument
		// forms actually run SQL.
		throw new SQLFeatureNotSupportedException("KubernetesStatement#executeUpdate is not supported");
	}

	@Override
	public int executeUpdate(String arg0, int[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#executeUpdate is not supported");
	}

	@Override
	public int executeUpdate(String arg0, String[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#executeUpdate is not supported");
	}

	@Override
	public boolean execute(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#execute is not supported");
	}

	@Override
	public boolean execute(String arg0, int[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#execute is not supported");
	}

	@Override
	public boolean execute(String arg0, String[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#execute is not supported");
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		// Holdability and pooling hints are also unsupported, so connection pools that query them
		// get SQLFeatureNotSupportedException.
		throw new SQLFeatureNotSupportedException("KubernetesStatement#getResultSetHoldability is not supported");
	}

	@Override
	public void setPoolable(boolean arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#setPoolable is not supported");
	}

	@Override
	public boolean isPoolable() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#isPoolable is not supported");
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		// Close-on-completion is unsupported, so a statement stays open until close is called.
		throw new SQLFeatureNotSupportedException("KubernetesStatement#closeOnCompletion is not supported");
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesStatement#isCloseOnCompletion is not supported");
	}

}
