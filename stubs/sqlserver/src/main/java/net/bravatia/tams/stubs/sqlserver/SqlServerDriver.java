/*
 * STAND-IN for Microsoft SQL Server, which cannot be had on these machines.
 * A JDBC driver for jdbc:sqlserver://host:port;databaseName=db URLs that opens a connection to the
 * MariaDB/MySQL server at host:port (database db) and rewrites the SQL Server statements that
 * 001 SqlServerAssit prepares into MariaDB SQL, so that the rows really change in MariaDB:
 *  - "select ... from DB.information_schema.columns where table_catalog=? and table_schema='dbo' ..."
 *    reads MariaDB's information_schema.columns of database DB;
 *  - "MERGE INTO DB.dbo.TB as T USING (SELECT ? AS c, ...) AS S ON ... WHEN MATCHED THEN UPDATE SET ...
 *    WHEN NOT MATCHED THEN INSERT(...) VALUES(...);" becomes INSERT ... SELECT ... ON DUPLICATE KEY UPDATE
 *    (the matching keys must be the table's primary or unique key), or INSERT IGNORE ... SELECT when it
 *    has no WHEN MATCHED part;
 *  - any other statement runs as given, with DB.dbo.TB read as DB.TB.
 */
package net.bravatia.tams.stubs.sqlserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlServerDriver implements Driver {
	private static final String PREFIX = "jdbc:sqlserver://";
	private static final Pattern MERGE = Pattern.compile("\\s*MERGE INTO (\\w+)\\.dbo\\.(\\w+) as T USING \\((SELECT .*?)\\) AS S\\s+ON (?:(?! WHEN ).)*?"
			+ "(?: WHEN MATCHED THEN\\s+UPDATE SET (.*?))? WHEN NOT MATCHED THEN\\s+INSERT\\((.*?)\\) VALUES\\((.*?)\\);?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static {
		try {
			DriverManager.registerDriver(new SqlServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] parts = url.substring(PREFIX.length()).split(";");
		String db = "";
		for (String part : parts) {
			if (part.startsWith("databaseName=")) {
				db = part.substring("databaseName=".length());
			}
		}
		Connection mysql = DriverManager.getConnection("jdbc:mysql://" + parts[0] + "/" + db + "?useSSL=false", info);
		return (Connection) Proxy.newProxyInstance(SqlServerDriver.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					// Only SQL given to prepareStatement is translated. Text run through a plain
					// Statement or prepareCall reaches MariaDB as written.
					if (method.getName().equals("prepareStatement") && args[0] instanceof String) {
						args[0] = toMySql((String) args[0]);
					}
					try {
						return method.invoke(mysql, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	static String toMySql(String sql) {
		Matcher merge = MERGE.matcher(sql);
		if (merge.matches() && merge.group(4) == null) {
			return String.format("INSERT IGNORE INTO %s.%s (%s) SELECT %s FROM (%s) AS S", merge.group(1), merge.group(2),
					merge.group(5), merge.group(6), merge.group(3));
		}
		if (merge.matches()) {
			String set = merge.group(4).replaceAll("T\\.(\\w+)\\s*=\\s*S\\.\\w+", "$1 = VALUES($1)");
			return String.format("INSERT INTO %s.%s (%s) SELECT %s FROM (%s) AS S ON DUPLICATE KEY UPDATE %s", merge.group(1),
					merge.group(2), merge.group(5), merge.group(6), merge.group(3), set);
		}
		return sql.replaceAll("(?i)\\w+\\.information_schema\\.columns\\s+where\\s+table_catalog=\\?\\s+and\\s+table_schema='dbo'",
				"information_schema.columns where table_schema=?").replaceAll("(?i)\\b(\\w+)\\.dbo\\.(\\w+)", "$1.$2");
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		// This returns an empty list, where the Microsoft driver describes its connection
		// properties.
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
