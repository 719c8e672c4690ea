package net.bravatia.tams.common.apiext.jdbc;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import net.bravatia.tams.common.constant.dbType.BinlogType;

import org.apache.ibatis.jdbc.ScriptRunner;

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
	 * 执行SQL脚本（语句以;结束，UTF-8）。stopOnError为false时出错的语句报告到System.err后继续执行后面的语句，
	 * 为true时抛出异常；autoCommit为false时整个脚本执行完才提交
	 */
	public static void exeSQLScript(Connection conn, InputStream script, boolean autoCommit, boolean stopOnError) {
		ScriptRunner runner = new ScriptRunner(conn);
		runner.setAutoCommit(autoCommit);
		runner.setStopOnError(stopOnError);
		runner.setLogWriter(null);
		runner.runScript(new InputStreamReader(script, StandardCharsets.UTF_8));
	}
}
