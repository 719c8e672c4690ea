/*
 * Keeps one Druid pool per name in a shared concurrent map. Pools backed by configuration are
 * created lazily on first request, while getDataSourceNoConf registers pools built directly from
 * host and credentials. Both kinds live under the same names, so whichever registers a name first
 * serves every later lookup of it. shutdown closes and forgets all pools, and a later
 * getConnection builds them again from configuration.
 */
package net.bravatia.tams.common.jdbc;

import com.alibaba.druid.pool.DruidDataSourceFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * druid连接池。池name的配置为 common.jdbc.datasource.name.* ：url、username、password 及druid的其它属性
 * （maxWait、connectionProperties...），另有 defaultDb（默认库）和 dbType（数据库类型）。池在第一次取连接时创建
 */
public abstract class DruidAssit {
	private static final Logger log = LoggerFactory.getLogger(DruidAssit.class);
	/**
	 * Shared by both creation paths, and handed out live by getDataSourceMap.
	 */
	private static final Map<String, DataSource> dataSourceMap = new ConcurrentHashMap<String, DataSource>();

	private static String confKey(String dsName, String key) {
		return String.format("common.jdbc.datasource.%s.%s", dsName, key);
	}

	/**
	 * synchronized so that two threads missing the same name do not both read configuration.
	 * Because the lock is reentrant, configuration setup on this same thread can still create
	 * another pool.
	 */
	private static synchronized DataSource createDataSource(String dsName) {
		// 先读配置：第一次读配置时Conf执行IConfInit，它们可能也要取连接
		Properties props = Conf.getPreToProp(confKey(dsName, ""), true);
		// If another call has already registered the name, that pool is returned and the
		// properties just read are discarded.
		return dataSourceMap.computeIfAbsent(dsName, name -> {
			try {
				return DruidDataSourceFactory.createDataSource(props);
			} catch (Exception e) {
				throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "创建连接池失败：" + name, e);
			}
		});
	}

	public static Connection getConnection(String dsName) {
		// Lock-free fast path: only a miss goes through the synchronized creation.
		DataSource dataSource = dataSourceMap.get(dsName);
		if (dataSource == null) {
			dataSource = createDataSource(dsName);
		}
		try {
			// Each call takes a connection from the pool; callers hand it back with close.
			return dataSource.getConnection();
		} catch (SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "取连接失败：" + dsName, e);
		}
	}

	public static void close(Connection conn) {
		if (conn != null) {
			try {
				// Closing a pooled connection returns it to the pool. A failure here is logged,
				// not thrown.
				conn.close();
			} catch (SQLException e) {
				log.error("关闭连接失败", e);
			}
		}
	}

	/**
	 * 不读配置的池：props中的host、port（默认3306）、username、password，池以name登记；取连接最多等10秒（如密码错）
	 */
	public static DataSource getDataSourceNoConf(String name, Properties props) {
		final Properties druidProps = new Properties();
		druidProps.setProperty("url",
				String.format("jdbc:mysql://%s:%s", props.getProperty("host"), props.getProperty("port", "3306")));
		druidProps.setProperty("username", props.getProperty("username"));
		druidProps.setProperty("password", props.getProperty("password"));
		// Druid's maxWait is in milliseconds, so 10000 sets the 10-second limit on waiting for a
		// connection.
		druidProps.setProperty("maxWait", "10000");
		// props only take effect on the first call for a name. Later calls get the existing pool,
		// whatever properties they pass.
		return dataSourceMap.computeIfAbsent(name, key -> {
			try {
				return DruidDataSourceFactory.createDataSource(druidProps);
			} catch (Exception e) {
				throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, "创建连接池失败：" + key, e);
			}
		});
	}

	public static DataSource getDataSource(String dsName) {
		DataSource dataSource = dataSourceMap.get(dsName);
		return dataSource == null ? createDataSource(dsName) : dataSource;
	}

	public static Map<String, DataSource> getDataSourceMap() {
		return dataSourceMap;
	}

	/**
	 * 关闭并移除所有的池
	 */
	public static synchronized void shutdown() {
		for (DataSource dataSource : dataSourceMap.values()) {
			// Only pools that are AutoCloseable are closed; any others are just dropped from the
			// map. A failing close is logged and the loop goes on to the next pool.
			if (dataSource instanceof AutoCloseable) {
				try {
					((AutoCloseable) dataSource).close();
				} catch (Exception e) {
					log.error("关闭连接池失败", e);
				}
			}
		}
		dataSourceMap.clear();
	}

	public static String getDefaultDb(String dsName) {
		// Read from configuration on every call, not cached with the pool.
		return Conf.get(confKey(dsName, "defaultDb"));
	}
}
