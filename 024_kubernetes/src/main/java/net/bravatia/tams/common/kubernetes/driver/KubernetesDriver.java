/*
 * Implements a JDBC Driver for jdbc:k8s URLs that registers itself with DriverManager when the
 * class loads and hands each accepted URL to a new KubernetesConnection. Other URLs give null from
 * connect so DriverManager can try other drivers, and any exception that is not an SQLException is
 * wrapped in one. Version numbers come from the first two dot-separated parts of
 * SymbolConstants.DRIVER_VERSION.
 */
package net.bravatia.tams.common.kubernetes.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * jdbc:k8s://host[:port]/[catalog.]namespace?context=..&amp;conf=&lt;kubeconfig文件&gt;&amp;crd=&lt;properties文件&gt; 的驱动，
 * 经META-INF/services/java.sql.Driver注册到DriverManager
 */
public class KubernetesDriver implements Driver {

	static {
		try {
			// Loading the class is enough to register it; a failure here surfaces as an error
			// during class initialisation.
			DriverManager.registerDriver(new KubernetesDriver());
		} catch (SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "注册驱动失败", e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			// JDBC expects null, not an exception, for a URL this driver does not handle.
			return null;
		}
		try {
			return new KubernetesConnection(url);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// Only the prefix is checked; the rest of the URL is left to KubernetesConnection.
		return url != null && url.startsWith(SymbolConstants.URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// No connection properties are described, so tools that list them show none.
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		// The major version is the text before the first dot; a non-numeric part throws
		// NumberFormatException.
		return Integer.parseInt(SymbolConstants.DRIVER_VERSION.split("\\.")[0]);
	}

	@Override
	public int getMinorVersion() {
		// The minor version is the part between the first and second dots, so the version string
		// needs at least two parts.
		return Integer.parseInt(SymbolConstants.DRIVER_VERSION.split("\\.")[1]);
	}

	@Override
	public boolean jdbcCompliant() {
		// The driver does not claim JDBC compliance; its result sets read values only as strings.
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return SymbolConstants.parentLogger;
	}
}
