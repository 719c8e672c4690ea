/*
 * Checks that ConfInit is registered as an IConfInit service and that its init script ran on pool
 * default when the settings first loaded. It then drops the t5_ tables and calls afterInit
 * directly, expecting all three tables back.
 */
package net.bravatia.tams.common.jdbc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import net.bravatia.tams.common.callback.IConfInit;
import net.bravatia.tams.common.jdbc.DruidAssit;

import org.junit.jupiter.api.Test;

class ConfInitTest {

	private static List<String> tables(Connection conn) throws Exception {
		List<String> ret = new ArrayList<String>();
		// The backslash escapes the underscore, which LIKE would otherwise match against any
		// single character.
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("show tables like 't5\\_%'")) {
			while (rs.next()) {
				ret.add(rs.getString(1));
			}
		}
		return ret;
	}

	@Test
	void runsTheInitScriptsOnPoolDefault() throws Exception {
		// ServiceLoader.stream yields providers without creating them, so type() checks the
		// registration alone.
		assertTrue(ServiceLoader.load(IConfInit.class).stream().anyMatch(p -> p.type() == ConfInit.class));
		Connection conn = DruidAssit.getConnection("default");
		try {
			// loading the settings (first DruidAssit call) ran the script in this JVM
			try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("select run_at from t5_initrun")) {
				assertTrue(rs.next());
				// Passes for any run_at from one second before JVM start onward.
				assertTrue(rs.getTimestamp(1).getTime() >= ManagementFactory.getRuntimeMXBean().getStartTime() - 1000);
			}
			try (Statement stmt = conn.createStatement()) {
				stmt.execute("drop table if exists t5_initrun, t5_item, t5_order");
			}
			new ConfInit().afterInit();
			// The list is compared in the order show tables returns the names.
			assertEquals(List.of("t5_initrun", "t5_item", "t5_order"), tables(conn));
		} finally {
			DruidAssit.close(conn);
		}
	}
}
