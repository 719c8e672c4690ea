/*
 * Opens a JDBC connection through DriverManager. A failure is logged with the URL and returned as
 * null, so every caller must check for null.
 */
package net.bravatia.tams.common.apiext.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 取数据库连接
 */
public abstract class JdbcConnection {
	private static final Logger log = LoggerFactory.getLogger(JdbcConnection.class);

	/**
	 * MySQL连接，失败时返回null
	 */
	public static Connection getConnectionMyql(String url, String user, String pwd) {
		try {
			return DriverManager.getConnection(url, user, pwd);
		} catch (SQLException e) {
			log.error("连接数据库失败：" + url, e);
			return null;
		}
	}
}
