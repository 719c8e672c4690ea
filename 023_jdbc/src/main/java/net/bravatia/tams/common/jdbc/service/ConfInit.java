/*
 * After configuration is loaded, runs every META-INF/tams/dbinit/default.sql found on the context
 * class path as a script against the "default" pool. Each file gets its own connection, and its
 * script runs only when the configured database type's connection test passes. Errors are logged
 * rather than thrown, so start-up carries on.
 */
package net.bravatia.tams.common.jdbc.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.Enumeration;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.jdbc.JdbcAssit;
import net.bravatia.tams.common.callback.IConfInit;
import net.bravatia.tams.common.constant.DbType;
import net.bravatia.tams.common.jdbc.DruidAssit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfInit implements IConfInit {
	private static final Logger log = LoggerFactory.getLogger(ConfInit.class);

	@Override
	public void afterInit() {
		try {
			// getResources returns every match across all jars, so several modules can each supply
			// a script.
			Enumeration<URL> confs = Thread.currentThread().getContextClassLoader()
					.getResources("META-INF/tams/dbinit/default.sql");
			while (confs.hasMoreElements()) {
				URL url = confs.nextElement();
				InputStream in = url.openStream();
				execSQL(in, "default.sql", "default");
			}
		} catch (IOException e) {
			log.error("============jdbc 初始化失败=======");
		}
		log.info("============jdbc 初始化完成=======");
	}

	private void execSQL(InputStream fileInputStream, String fileName, String poolname) {
		Connection conn = null;
		try {
			conn = DruidAssit.getConnection(poolname);
			// The key is built from the pool name, e.g. common.jdbc.datasource.default.dbType; an
			// unknown name makes valueOf throw, which the catch below handles.
			DbType dbtype = DbType.valueOf(Conf.get(String.format("common.jdbc.datasource.%s.dbType", poolname)));
			boolean testConn = dbtype.testConn(conn);
			if (testConn) {
				JdbcAssit.exeSQLScript(conn, fileInputStream, true, false);
			}
		} catch (Throwable e) {
			log.error("============【{}】 初始化失败=======", fileName);
		} finally {
			// conn may still be null here if getConnection threw.
			DruidAssit.close(conn);
		}
	}

}
