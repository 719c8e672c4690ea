/*
 * Lets DriverManager hand jdbc:tams URLs to TamsConnection: a static block registers an instance
 * when the class loads, and connect builds a connection only for URLs that acceptsURL recognises.
 */
package net.bravatia.tams.common.flink.sqlgateway.tams;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * jdbc:tams://host:port?tenantId=..&amp;opsUrl=&lt;运维接口地址&gt; 的驱动（host:port是Flink SQL Gateway的REST地址），
 * user是操作人id，password是操作人的密码；经META-INF/services/java.sql.Driver注册到DriverManager
 */
public class TamsDriver implements Driver {

	static {
		try {
			DriverManager.registerDriver(new TamsDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			// Returning null rather than throwing lets DriverManager try other registered drivers
			// for URLs outside this scheme.
			return null;
		}
		return new TamsConnection(url, info);
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		// A plain prefix test; the full URL is validated later in the TamsConnection constructor.
		return url != null && url.startsWith(SymbolConstants.URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		// Major and minor versions are the first two dot-separated parts of DRIVER_VERSION, e.g.
		// 2.5 gives 2 and 5; a version with no dot makes getMinorVersion throw.
		return Integer.parseInt(SymbolConstants.DRIVER_VERSION.split("\\.")[0]);
	}

	@Override
	public int getMinorVersion() {
		return Integer.parseInt(SymbolConstants.DRIVER_VERSION.split("\\.")[1]);
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return SymbolConstants.parentLogger;
	}
}
