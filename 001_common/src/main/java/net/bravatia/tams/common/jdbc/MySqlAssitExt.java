/*
 * Thin JDBC helpers for running statements and queries on a connection the caller owns. Parameter
 * binding and map-shaped results are delegated to JdbcAssit and MySqlAssit.
 */
package net.bravatia.tams.common.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.apiext.jdbc.JdbcAssit;
import net.bravatia.tams.common.apiext.jdbc.MySqlAssit;

/**
 * mysql的SQL执行辅助，allStr为true时参数都按字符串设置
 */
public abstract class MySqlAssitExt {

	public static void execSql(Connection conn, String sql) throws SQLException {
		// try-with-resources closes the statement even when execution fails; the connection stays
		// open and remains the caller's.
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	public static void execSqlPre(Connection conn, String sql, Object... params) throws SQLException {
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			// Here parameters are always bound with their own types, never as strings.
			setPreParam(stmt, false, params);
			stmt.execute();
		}
	}

	public static ResultSet querySql(Connection conn, String sql) throws SQLException {
		// The statement is not closed here. The caller must close both the result set and its
		// statement, which is reachable through rs.getStatement().
		return conn.createStatement().executeQuery(sql);
	}

	public static List<Map<String, String>> querySqlMapPre(Connection conn, String sql, boolean allStr, Object... params) {
		return MySqlAssit.querySqlMapPre(conn, sql, allStr, params);
	}

	public static void setPreParam(PreparedStatement stmt, boolean allStr, Object... params) throws SQLException {
		JdbcAssit.setPreParam(stmt, null, allStr, params);
	}
}
