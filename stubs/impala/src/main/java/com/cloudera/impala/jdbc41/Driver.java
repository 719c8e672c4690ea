/*
 * Stand-in for Impala's JDBC driver (com.cloudera.impala.jdbc41.Driver, not served by any registry), not the
 * real driver. It answers jdbc:impala:// URLs and runs the two statements 025_kudu issues: CREATE EXTERNAL TABLE
 * ... STORED AS KUDU TBLPROPERTIES(...) maps an Impala table onto a Kudu table, whose columns it reads from the
 * Kudu master named in the properties (through kudu-client), and DROP TABLE [IF EXISTS] removes the mapping.
 * The catalog lives in this JVM; any other statement is refused.
 */
package com.cloudera.impala.jdbc41;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.kudu.ColumnSchema;
import org.apache.kudu.client.KuduClient;
import org.apache.kudu.client.KuduException;
import org.slf4j.LoggerFactory;

public class Driver implements java.sql.Driver {
	private static final org.slf4j.Logger log = LoggerFactory.getLogger(Driver.class);
	private static final Pattern DROP = Pattern.compile("(?is)\\s*DROP\\s+TABLE\\s+(IF\\s+EXISTS\\s+)?(\\S+)\\s*");
	private static final Pattern CREATE = Pattern.compile(
			"(?is)\\s*CREATE\\s+EXTERNAL\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?(\\S+)\\s+STORED\\s+AS\\s+KUDU\\s+TBLPROPERTIES\\s*\\((.*)\\)\\s*");
	private static final Pattern PROP = Pattern.compile("'([^']*)'\\s*=\\s*'([^']*)'");
	/** Impala table name (lower case) -> its columns as "name TYPE", read from Kudu when the table was created */
	private static final Map<String, List<String>> tables = new ConcurrentHashMap<String, List<String>>();

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** columns of an Impala table, null when there is no such table */
	public static List<String> columns(String table) {
		return tables.get(table.toLowerCase());
	}

	static void execute(String sql) throws SQLException {
		Matcher m = DROP.matcher(sql);
		if (m.matches()) {
			if (tables.remove(m.group(2).toLowerCase()) == null && m.group(1) == null) {
				throw new SQLException("Table does not exist: " + m.group(2));
			}
			log.info("impala drop table {}", m.group(2));
			return;
		}
		m = CREATE.matcher(sql);
		if (!m.matches()) {
			throw new SQLFeatureNotSupportedException("impala stand-in does not run: " + sql);
		}
		String table = m.group(2).toLowerCase();
		if (tables.containsKey(table)) {
			if (m.group(1) == null) {
				throw new SQLException("Table already exists: " + table);
			}
			return;
		}
		Map<String, String> props = new HashMap<String, String>();
		Matcher p = PROP.matcher(m.group(3));
		while (p.find()) {
			props.put(p.group(1), p.group(2));
		}
		String kuduTable = props.get("kudu.table_name");
		try (KuduClient client = new KuduClient.KuduClientBuilder(props.get("kudu.master_addresses")).build()) {
			if (kuduTable == null || !client.tableExists(kuduTable)) {
				throw new SQLException("Kudu table does not exist: " + kuduTable);
			}
			List<String> cols = new ArrayList<String>();
			for (ColumnSchema col : client.openTable(kuduTable).getSchema().getColumns()) {
				cols.add(col.getName() + " " + col.getType().getName().toUpperCase());
			}
			tables.put(table, cols);
			log.info("impala external table {} -> {} {}", table, kuduTable, cols);
		} catch (KuduException e) {
			throw new SQLException("Kudu: " + e.getMessage(), e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// The connection answers only createStatement and close, and the statement only execute,
		// executeUpdate and close; any other call throws, whereas the real driver talks to an
		// Impala daemon and returns result sets.
		final Statement stmt = (Statement) Proxy.newProxyInstance(Driver.class.getClassLoader(),
				new Class<?>[] { Statement.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (name.equals("execute") || name.equals("executeUpdate")) {
							execute((String) args[0]);
							return name.equals("execute") ? (Object) Boolean.FALSE : (Object) 0;
						}
						if (name.equals("close")) {
							return null;
						}
						throw new SQLFeatureNotSupportedException(name);
					}
				});
		return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { Connection.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (name.equals("createStatement")) {
							return stmt;
						}
						if (name.equals("close")) {
							return null;
						}
						throw new SQLFeatureNotSupportedException(name);
					}
				});
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:impala://");
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 2;
	}

	@Override
	public int getMinorVersion() {
		return 6;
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
