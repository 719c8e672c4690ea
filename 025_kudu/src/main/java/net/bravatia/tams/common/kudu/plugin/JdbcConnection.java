/*
 * Loads the driver class named by driverClass, then opens a connection through DriverManager. A
 * driver class that is not found or a failed connect becomes ProjectExceptionRuntime with code
 * jdbc_conn_fail and the URL in its message.
 */
package net.bravatia.tams.common.kudu.plugin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 按驱动类取jdbc连接（如impala）
 */
public abstract class JdbcConnection {

	public static Connection getConnection(String driverClass, String url, String user, String pwd) {
		try {
			Class.forName(driverClass);
			return DriverManager.getConnection(url, user, pwd);
		} catch (ClassNotFoundException | SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "连接数据库失败：" + url, e);
		}
	}
}
