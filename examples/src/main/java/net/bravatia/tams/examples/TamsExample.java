/*
 * Opens one JDBC connection from URL, user and password and sends each statement through execute,
 * which prints column metadata and rows or "done". An SQLException from any statement is caught at
 * the top level, so the remaining statements are skipped and try-with-resources still closes the
 * connection. Other exceptions, such as an unknown SqlCmd name, are not caught.
 */
package net.bravatia.tams.examples;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import net.bravatia.tams.common.http.flink.SqlCmd;
import net.bravatia.tams.common.http.flink.SqlCmdWrapper;

/**
 * jdbc:tams://驱动的示例（URL、user是操作人id、password是密码）：
 * sql URL USER PASSWORD SQL...                          依次执行语句（Flink SQL或tams命令），打印列（名称、类型、JDBC类型）和行；出错时打印错误并结束
 * template URL USER PASSWORD CATALOG DB SPEC...         每个SPEC是"SqlCmd名 [参数...]"，用SqlCmdWrapper.getSql生成语句后执行；以sql:开头的SPEC原样执行
 */
public class TamsExample {

	public static void main(String[] args) throws Exception {
		try (Connection conn = DriverManager.getConnection(args[1], args[2], args[3])) {
			switch (args[0]) {
			case "sql":
				// The statements start at index 4.
				for (String sql : Arrays.copyOfRange(args, 4, args.length)) {
					execute(conn, sql);
				}
				break;
			case "template":
				SqlCmdWrapper wrapper = new SqlCmdWrapper(args[4], args[5]);
				for (String spec : Arrays.copyOfRange(args, 6, args.length)) {
					if (spec.startsWith("sql:")) {
						// Drops the 4-character prefix, e.g. "sql:SHOW TABLES" gives "SHOW
						// TABLES".
						execute(conn, spec.substring(4));
					} else {
						// E.g. "X a b" gives SqlCmd.X with the arguments a and b. The cast passes
						// the String[] as the varargs array itself.
						String[] words = spec.trim().split("\\s+");
						execute(conn, wrapper.getSql(SqlCmd.valueOf(words[0]), (Object[]) Arrays.copyOfRange(words, 1, words.length)));
					}
				}
				break;
			default:
				throw new IllegalArgumentException("不支持的命令：" + args[0]);
			}
		} catch (SQLException e) {
			System.out.println("error: " + e.getMessage());
		}
	}

	private static void execute(Connection conn, String sql) throws SQLException {
		System.out.println("> " + sql);
		try (Statement stmt = conn.createStatement()) {
			// false means an update count or no result, so there is nothing to print but "done".
			if (!stmt.execute(sql)) {
				System.out.println("done");
				return;
			}
			ResultSet rs = stmt.getResultSet();
			ResultSetMetaData meta = rs.getMetaData();
			StringBuilder cols = new StringBuilder("columns:");
			// Each column is shown as name, type name and java.sql.Types code.
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				cols.append(' ').append(meta.getColumnName(i)).append(' ').append(meta.getColumnTypeName(i)).append('/')
						.append(meta.getColumnType(i));
			}
			System.out.println(cols);
			int rows = 0;
			while (rs.next()) {
				String[] row = new String[meta.getColumnCount()];
				for (int i = 1; i <= row.length; i++) {
					// Every value is read as a string; SQL NULL prints as null.
					row[i - 1] = rs.getString(i);
				}
				System.out.println(Arrays.toString(row));
				rows++;
			}
			System.out.println(rows + " rows");
		}
	}
}
