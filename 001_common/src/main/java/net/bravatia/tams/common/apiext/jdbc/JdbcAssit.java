/*
 * JDBC helpers that share no state. They bind prepared-statement parameters by position, run a
 * multi-statement SQL script with optional commit and rollback, close a connection quietly, and
 * tell queries from other statements by their first keyword.
 */
package net.bravatia.tams.common.apiext.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.constant.dbType.BinlogType;

/**
 * jdbc辅助
 */
public abstract class JdbcAssit {

	/**
	 * 按顺序设置参数。allStr为true或没有类型时都按字符串设置；否则按列类型设置，null值用该类型的setNull
	 */
	public static void setPreParam(PreparedStatement stmt, BinlogType[] types, boolean allStr, Object[] values)
			throws SQLException {
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			// JDBC parameters are 1-based. In string mode a null stays SQL NULL; without the check
			// String.valueOf would send the text "null".
			if (allStr || types == null) {
				stmt.setString(i + 1, value == null ? null : String.valueOf(value));
			} else if (value == null) {
				stmt.setNull(i + 1, types[i].getSqlType());
			} else if (value instanceof Date) {
				stmt.setTimestamp(i + 1, new Timestamp(((Date) value).getTime()));
			} else {
				stmt.setObject(i + 1, value, types[i].getSqlType());
			}
		}
	}

	/**
	 * 执行SQL脚本，语句以行尾的";"分隔，"--"开头的行为注释。autoCommit为false时全部成功后才提交；
	 * stopOnError为true时遇错抛出，否则跳过出错的语句
	 */
	public static void exeSQLScript(Connection conn, InputStream script, boolean autoCommit, boolean stopOnError)
			throws SQLException, IOException {
		String content = IOUtil.slurp(script);
		boolean oriAutoCommit = conn.getAutoCommit();
		conn.setAutoCommit(autoCommit);
		try (Statement stmt = conn.createStatement()) {
			StringBuilder sql = new StringBuilder();
			// A statement ends only at a line whose trimmed text ends with ';', so multi-line
			// statements build up in sql. Text after the last ';' is not executed.
			for (String line : content.split("\\r?\\n")) {
				// Only whole-line comments are dropped. A '--' after code on the same line stays
				// in the statement.
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					String one = sql.toString().trim();
					sql.setLength(0);
					try {
						stmt.execute(one.substring(0, one.length() - 1));
					} catch (SQLException e) {
						// When stopOnError is false, the failed statement is skipped. In a
						// transaction the final commit still commits the statements that
						// succeeded.
						if (stopOnError) {
							throw e;
						}
					}
				}
			}
			if (!autoCommit) {
				conn.commit();
			}
		} catch (SQLException | RuntimeException e) {
			// Rollback happens only in transaction mode. A rollback failure is attached as
			// suppressed, so the caller sees the original error. The finally block then restores
			// the caller's auto-commit mode.
			if (!autoCommit) {
				try {
					conn.rollback();
				} catch (SQLException re) {
					e.addSuppressed(re);
				}
			}
			throw e;
		} finally {
			conn.setAutoCommit(oriAutoCommit);
		}
	}

	public static void close(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * 是否返回结果集的语句：去掉开头的空白和注释后，以select/show/desc/describe/explain/with/values开头
	 */
	public static boolean isQuery(String sql) {
		String first = sql == null ? "" : sql.replaceAll("^(\\s|--[^\\n]*\\n|/\\*.*?\\*/)+", "").toLowerCase();
		return first.matches("^(select|show|desc|describe|explain|with|values)\\b[\\s\\S]*");
	}
}
