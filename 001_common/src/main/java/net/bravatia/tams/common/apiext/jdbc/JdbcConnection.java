package net.bravatia.tams.common.apiext.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * jdbc连接
 */
public abstract class JdbcConnection {
	private static final Logger log = LoggerFactory.getLogger(JdbcConnection.class);

	/**
	 * 用mysql驱动打开连接，失败时记日志并返回null
	 */
	public static Connection getConnectionMyql(String url, String user, String pwd) {
		try {
			Class.forName("com.mysql.jdbc.Driver");
			return DriverManager.getConnection(url, user, pwd);
		} catch (Exception e) {
			log.error("连接数据库失败:" + url, e);
			return null;
		}
	}
}
