/*
 * Database kinds, each with a JDBC URL template filled from host, port and database, plus
 * connectivity checks on a new or an existing connection.
 */
package net.bravatia.tams.common.constant;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 数据库类型与其jdbc url
 */
public enum DbType {
	/**
	 * doris also uses the MySQL protocol; only mysql enables allowMultiQueries.
	 */
	mysql("jdbc:mysql://%s:%s/%s?useUnicode=true&characterEncoding=utf8&useSSL=false&allowMultiQueries=true"),
	doris("jdbc:mysql://%s:%s/%s?useUnicode=true&characterEncoding=utf8&useSSL=false"),
	impala("jdbc:impala://%s:%s/%s");

	private final String urlFormat;

	DbType(String urlFormat) {
		this.urlFormat = urlFormat;
	}

	public String geturl(String host, int port) {
		return geturl(host, port, "");
	}

	public String geturl(String host, int port, String db) {
		return String.format(urlFormat, host, port, db == null ? "" : db);
	}

	/**
	 * 能否以此用户连上
	 */
	public boolean testConn(String host, int port, String user, String pwd) {
		try (Connection conn = DriverManager.getConnection(geturl(host, port, null), user, pwd)) {
			// Waits at most 5 seconds; any SQLException, including a failed login, gives false.
			return conn.isValid(5);
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * 连接能执行查询时为true
	 */
	public boolean testConn(Connection conn) {
		try (Statement stmt = conn.createStatement()) {
			stmt.execute("select 1");
			return true;
		} catch (SQLException e) {
			return false;
		}
	}
}
