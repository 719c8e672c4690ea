/*
 * Opens JDBC connections and runs queries, turning failures into ProjectExceptionRuntime with a
 * connect or an execute code.
 */
package net.bravatia.tams.common.apiext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * JDBC辅助，连接与查询失败时抛出运行时异常
 */
public abstract class JdbcUtil {

	public static Connection getConnection(String driverClass, String url, String user, String pwd) {
		try {
			// Loading the driver class lets it register itself with DriverManager.
			Class.forName(driverClass);
			return DriverManager.getConnection(url, user, pwd);
		} catch (ClassNotFoundException | SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "连接数据库失败：" + url, e);
		}
	}

	public static ResultSet querySql(Connection conn, String sql) {
		try {
			// The caller owns the returned ResultSet and its Statement and must close them.
			return conn.createStatement().executeQuery(sql);
		} catch (SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, "查询失败：" + sql, e);
		}
	}

	public static void setPreParam(PreparedStatement prep, Object... values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters are 1-based, so values[0] binds to the first '?'.
			prep.setObject(i + 1, values[i]);
		}
	}
}
