package net.bravatia.tams.common.constant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 数据库类型，名字即配置 common.jdbc.datasource.池名.dbType 的值
 */
public enum DbType {
	mysql, doris, impala;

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
