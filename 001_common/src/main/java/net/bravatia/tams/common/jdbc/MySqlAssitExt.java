package net.bravatia.tams.common.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * mysql的SQL执行辅助
 */
public abstract class MySqlAssitExt {

	public static void execSql(Connection conn, String sql) throws SQLException {
		try (Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}
}
