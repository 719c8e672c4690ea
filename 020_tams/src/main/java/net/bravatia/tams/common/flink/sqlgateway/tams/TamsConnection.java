/*
 * Opens a JDBC connection by parsing a jdbc:tams URL into a SQL Gateway REST address plus query
 * parameters, then keeps one SqlGateWay for its whole life. Tenant id, operator id, password and
 * the ops URL are read once in the constructor and exposed through Lombok getters. Every statement
 * from createStatement shares the same SqlGateWay, so closing the connection closes the gateway
 * beneath all of them. There are no transactions: auto-commit is permanently on and commit or
 * rollback do nothing.
 */
package net.bravatia.tams.common.flink.sqlgateway.tams;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import lombok.Getter;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.StrPattern;
import net.bravatia.tams.common.http.flink.SqlGateWay;

/**
 * jdbc:tams://连接：一个连接是Flink SQL Gateway上的一个会话，tams命令用租户、操作人、密码调用运维接口
 */
public class TamsConnection implements Connection {
	/**
	 * Created once per connection and handed to each TamsStatement; closed only by close.
	 */
	private final SqlGateWay sqlGateWay;
	/**
	 * Parsed from the tenantId URL parameter; null when that parameter is absent.
	 */
	@Getter
	private final Long tenantId;
	/**
	 * Parsed from the user property of the connect Properties; null when that property is absent.
	 */
	@Getter
	private final Long operateId;
	@Getter
	private final String pwd;
	/**
	 * The opsUrl URL parameter, stored without checking; null when absent.
	 */
	@Getter
	private final String opsUrl;
	/**
	 * Set by close and never cleared, so a closed connection cannot be reused.
	 */
	private boolean closed;

	/**
	 * @param url
	 *            jdbc:tams://127.0.0.1:8083?tenantId=1&amp;opsUrl=http://127.0.0.1:8080/ops
	 * @param info
	 *            user：操作人id，password：密码
	 */
	public TamsConnection(String url, Properties info) throws SQLException {
		// StrPattern.jdbcurl yields the named groups type, host, port and params in that order, so
		// index 0 is the scheme, 1 the host, 2 the port and 3 the query part.
		String urlMetas[] = StrPattern.jdbcurl.group(url, "type", "host", "port", "params");
		// Only the tams scheme with a non-empty host is accepted; port and parameters are
		// optional.
		if (!"tams".equals(urlMetas[0]) || StringUtil.isNull(urlMetas[1])) {
			throw new SQLException("非法的url，格式参考：jdbc:tams://127.0.0.1:8083?tenantId=1&opsUrl=http://127.0.0.1:8080/ops");
		}
		Properties params = new Properties();
		if (StringUtil.isNotNull(urlMetas[3])) {
			for (String param : urlMetas[3].split("&")) {
				int index = param.indexOf('=');
				params.put(index < 0 ? param : param.substring(0, index), index < 0 ? "" : param.substring(index + 1));
			}
		}
		try {
			// Both ids are parsed with Long.valueOf: tenantId=1 gives 1L, while tenantId=abc
			// raises a NumberFormatException that is reported as SQLException.
			this.tenantId = StringUtil.isNull(params.getProperty("tenantId")) ? null : Long.valueOf(params.getProperty("tenantId"));
			this.operateId = StringUtil.isNull(info.getProperty("user")) ? null : Long.valueOf(info.getProperty("user"));
		} catch (NumberFormatException e) {
			throw new SQLException("tenantId和user须是数字", e);
		}
		// The password is stored as given and not checked here.
		this.pwd = info.getProperty("password");
		this.opsUrl = params.getProperty("opsUrl");
		String host = "http://" + urlMetas[1] + (StringUtil.isNull(urlMetas[2]) ? "" : ":" + urlMetas[2]);
		try {
			// Construction failures from SqlGateWay surface as SQLException, so the driver's
			// connect only ever throws SQLException.
			this.sqlGateWay = new SqlGateWay(host, null);
		} catch (RuntimeException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	@Override
	public Statement createStatement() throws SQLException {
		checkClosed();
		// Each call returns a new statement bound to the shared gateway and this connection.
		return new TamsStatement(sqlGateWay, this);
	}

	private void checkClosed() throws SQLException {
		if (this.closed) {
			throw new SQLException("连接已关闭");
		}
	}

	@Override
	public void close() throws SQLException {
		// The guard makes close idempotent; the flag is set before closing the gateway, so even if
		// that close throws, the connection already counts as closed and a second close does
		// nothing.
		if (!this.closed) {
			this.closed = true;
			try {
				sqlGateWay.close();
			} catch (RuntimeException e) {
				throw new SQLException(e.getMessage(), e);
			}
		}
	}

	@Override
	public boolean isClosed() throws SQLException {
		return this.closed;
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		// The timeout is ignored and no round trip is made; only the local closed flag is
		// consulted.
		return !this.closed;
	}

	/**
	 * 没有事务，每条语句自动提交
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Passing true is a no-op and false throws, which keeps getAutoCommit's fixed true answer
		// consistent.
		if (!autoCommit) {
			throw new SQLFeatureNotSupportedException("不支持事务");
		}
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return true;
	}

	/**
	 * With every statement auto-committed there is nothing to commit or roll back, so commit and
	 * rollback both return silently.
	 */
	@Override
	public void commit() throws SQLException {
	}

	@Override
	public void rollback() throws SQLException {
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return false;
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		// TRANSACTION_NONE matches the absence of transactions enforced by setAutoCommit.
		return Connection.TRANSACTION_NONE;
	}

	@Override
	public int getHoldability() throws SQLException {
		return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public String getCatalog() throws SQLException {
		return null;
	}

	@Override
	public String getSchema() throws SQLException {
		return null;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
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

	// 以下不支持

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setReadOnly(boolean value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setCatalog(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Clob createClob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Blob createBlob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public NClob createNClob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// Both client info setters throw SQLClientInfoException because the interface declares
		// that type here instead of SQLException.
		throw new SQLClientInfoException();
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Struct createStruct(String typeName, Object[] elements) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setSchema(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
