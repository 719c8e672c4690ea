/*
 * Presents a Kubernetes API client through the JDBC Connection interface, so that SQL-style tools
 * can browse a cluster. The constructor parses a k8s JDBC url, picks how to build the
 * KubeClientTams from it, then sets the catalog and the schema. The catalog lives in a field of
 * this class, while the schema is the client's default namespace. Statements and metadata objects
 * are created around this connection and its client. close, isClosed and isValid go to the client;
 * most other JDBC features throw SQLFeatureNotSupportedException.
 */
package net.bravatia.tams.common.kubernetes.driver;

import io.fabric8.kubernetes.api.model.Namespace;

import java.io.File;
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

import lombok.AccessLevel;
import lombok.Getter;
import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.StrPattern;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;

import org.apache.commons.lang3.ArrayUtils;

public class KubernetesConnection implements Connection {

	@Getter
	private final KubeClientTams clientTams;
	@Getter
	private final String jdbcUrl;
	private String catalogDefault = Conf.get("common.kubernetes.jdbc.catalogDefault");// 默认组
	/**
	 * Raw "key=value" pieces of the url query, split on "&"; an empty array when the url has no
	 * query part.
	 */
	@Getter(AccessLevel.PROTECTED)
	private final String[] params;

	/**
	 * @param jdbcUrl
	 *            k8s://localhost:8083/db?context=democtx&conf=~/.kube/config
	 *            <br/>
	 *            k8s://192.168.102.179:6443/db?context=democtx-test&conf=D:/
	 *            workstation/demoTest/.kube/config<br/>
	 * @throws Exception
	 */
	public KubernetesConnection(final String jdbcUrl) throws Exception {
		// Checked before any parsing, so a null or empty url never reaches the pattern.
		if (StringUtil.isNull(jdbcUrl)) {
			throw new IllegalArgumentException("url不能为空");
		}

		this.jdbcUrl = jdbcUrl;
		// The returned array follows the order of the group names passed: 0 type, 1 host, 2 port,
		// 3 database, 4 params.
		String urlMetas[] = StrPattern.jdbcurl.group(jdbcUrl, "type", "host", "port", "database", "params");
		// The type must be exactly "k8s" and a host is required.
		if (!"k8s".equals(urlMetas[0]) || StringUtil.isNull(urlMetas[1])) {
			throw new IllegalArgumentException("非法的url，格式参考：jdbc:k8s://localhost:8083/db?context=democtx&conf=~/.kube/config");
		}
		String host = urlMetas[1];
		if (StringUtil.isNotNull(urlMetas[4])) {
			params = urlMetas[4].split("&");

		} else {
			params = new String[0];
		}

		int port = 6443;
		if (StringUtil.isNotNull(urlMetas[2])) {
			try {
				port = Integer.valueOf(urlMetas[2]);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("端口格式不对：" + urlMetas[2]);
			}
		}

		String context = null;
		String conf = null;
		if (ArrayUtils.isNotEmpty(params)) {
			for (String param : params) {
				// A piece with no "=" makes paramValAry[1] throw ArrayIndexOutOfBoundsException;
				// for "a=b=c" the value is "b" and the rest is dropped.
				String[] paramValAry = param.split("=");
				// Keys are matched ignoring case and unknown keys are skipped; a repeated context
				// or conf key keeps its last value.
				if ("context".equalsIgnoreCase(paramValAry[0])) {
					context = StringUtil.trimSpace(paramValAry[1]);
				} else if ("conf".equalsIgnoreCase(paramValAry[0])) {
					conf = StringUtil.trimSpace(paramValAry[1]);
				} else if ("crd".equalsIgnoreCase(paramValAry[0])) {
					// The crd value is a file path; its properties are loaded and handed to
					// Conf.overProp before any client is built.
					Properties crdProperties = IOUtil.fileToProperties(new File(StringUtil.trimSpace(paramValAry[1])));
					Conf.overProp(crdProperties);
				}
			}
		}
		if (StringUtil.isNotNull(conf)) {
			clientTams = new KubeClientTams(IOUtil.slurp(conf), context);
		} else {
			if ("localhost".equalsIgnoreCase(host)) {
				clientTams = new KubeClientTams();
			} else {
				clientTams = new KubeClientTams(host, port, context);
			}
		}

		// setCatalog must run before setSchema, because setSchema looks the namespace up under
		// getCatalog(). "grp.ns" gives catalog grp and schema ns; "ns" gives the configured
		// catalog and schema ns; for "a.b.c" the part "c" is ignored.
		if (StringUtil.isNotNull(urlMetas[3])) {
			String[] catalogAndDb = urlMetas[3].split("\\.");
			this.setCatalog(catalogAndDb.length > 1 ? catalogAndDb[0] : catalogDefault);

			this.setSchema(catalogAndDb.length > 1 ? catalogAndDb[1] : catalogAndDb[0]); // 这里命名怪异，直译过来叫databases，跟namespace是什么关系不明
		} else {
			// With no database in the url, the client's own default namespace is still checked
			// against the catalog, and the constructor fails with SQLException if it is not found.
			this.setCatalog(catalogDefault);
			this.setSchema(clientTams.getDefaultNamespace());
		}

	}

	public KubernetesConnection() throws Exception {
		this(Conf.get("common.kubernetes.jdbc.url", String.format("jdbc:k8s://%s:%s/", Conf.get("common.kubernetes.jdbc.host"),
				Conf.get("common.kubernetes.jdbc.port"))
				+ (StringUtil.isNull(Conf.get("common.kubernetes.jdbc.context", "")) ? ""
						: "?context=" + Conf.get("common.kubernetes.jdbc.context", ""))));
	}

	@Override
	public Statement createStatement() throws SQLException {
		// Each call returns a new statement bound to this connection.
		return new KubernetesStatement(this);
	}

	@Override
	public void close() throws SQLException {
		// Closing twice is harmless: once the client reports closed, the second call does nothing.
		if (!isClosed()) {
			clientTams.close();
		}
	}

	@Override
	public boolean isClosed() throws SQLException {
		return clientTams.isClosed();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		// A fresh metadata object is built on each call, sharing this connection's client.
		return new KubernetesDatabaseMetaData(clientTams, this);
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		// The value is stored without checking it, and the current schema is not rechecked against
		// the new catalog.
		catalogDefault = catalog;
	}

	@Override
	public String getCatalog() throws SQLException {
		return catalogDefault;
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		// The namespace must exist under the current catalog; a null lookup result is taken as not
		// found. On that error the client's default namespace is left unchanged.
		Namespace namespace = clientTams.getNamespace(schema, getCatalog());
		if (namespace == null) {
			throw new SQLException("没有此名称空间,请确定在此组下：" + getCatalog());
		}
		clientTams.setDefaultNamespace(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return clientTams.getDefaultNamespace();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareStatement is not supported");
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareCall is not supported");
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#nativeSQL is not supported");
	}

	/**
	 * Ignored: there are no transactions, so getAutoCommit always reports true, while commit and
	 * rollback throw.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {

	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return true;
	}

	@Override
	public void commit() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#commit is not supported");
	}

	@Override
	public void rollback() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#rollback is not supported");
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#setReadOnly is not supported");
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#isReadOnly is not supported");
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#setTransactionIsolation is not supported");
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		// Reported as TRANSACTION_NONE, which fits the absence of transactions, although
		// setTransactionIsolation throws.
		return Connection.TRANSACTION_NONE;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// No warnings are recorded; in JDBC, null means there are none.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {

	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		// Only the no-argument createStatement is supported; the forms with result-set type,
		// concurrency or holdability all throw.
		throw new SQLFeatureNotSupportedException("KubernetesConnection#createStatement is not supported");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareStatement is not supported");
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareCall is not supported");
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#getTypeMap is not supported");
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#setTypeMap is not supported");
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#setHoldability is not supported");
	}

	@Override
	public int getHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#getHoldability is not supported");
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#setSavepoint is not supported");
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#setSavepoint is not supported");
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#rollback is not supported");
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#releaseSavepoint is not supported");
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#createStatement is not supported");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareStatement is not supported");
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareCall is not supported");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareStatement is not supported");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareStatement is not supported");
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#prepareStatement is not supported");
	}

	@Override
	public Clob createClob() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#createClob is not supported");
	}

	@Override
	public Blob createBlob() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#createBlob is not supported");
	}

	@Override
	public NClob createNClob() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#createNClob is not supported");
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#createSQLXML is not supported");
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		// The timeout argument is not used. A Kubernetes version request acts as the liveness
		// check, and any exception from it, including a closed client, gives false.
		try {
			clientTams.getKubernetesVersion();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// Both client-info setters throw SQLClientInfoException, the only checked exception these
		// Connection methods declare, instead of SQLFeatureNotSupportedException.
		throw new SQLClientInfoException();
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#getClientInfo is not supported");
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#getClientInfo is not supported");
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#createArrayOf is not supported");
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#createStruct is not supported");
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#abort is not supported");
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#setNetworkTimeout is not supported");
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#getNetworkTimeout is not supported");
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// unwrap and isWrapperFor throw instead of returning false, so callers that probe for
		// wrappers must catch SQLException.
		throw new SQLFeatureNotSupportedException("KubernetesConnection#unwrap is not supported");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new SQLFeatureNotSupportedException("KubernetesConnection#isWrapperFor is not supported");
	}

}
