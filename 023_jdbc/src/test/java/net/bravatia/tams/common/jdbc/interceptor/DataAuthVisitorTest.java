/*
 * Checks DataAuthVisitor and ProParamThreadLocal against the default pool. Parsing MySQL SQL with
 * Druid and visiting it must collect each table in order with its alias and its interception
 * columns, and an unknown table must throw. Session values injected on one thread must give
 * tenant_id and update_by values there and nowhere else, and none after cleanup.
 */
package net.bravatia.tams.common.jdbc.interceptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.beans.DatabaseInfo;
import net.bravatia.tams.common.jdbc.beans.InterceptorInfo;
import net.bravatia.tams.common.jdbc.service.ProParamThreadLocal;
import net.bravatia.tams.common.jdbc.service.SessionBeanParent;

import org.junit.jupiter.api.Test;

// tables t5_order and t5_item come from src/test/resources/META-INF/tams/dbinit/default.sql, run when Conf loads
class DataAuthVisitorTest {

	private static List<InterceptorInfo> visit(String sql, OptType optType) {
		// One visitor on pool default visits every parsed statement, so tables from all statements
		// gather in one list.
		DataAuthVisitor visitor = new DataAuthVisitor("default", optType);
		for (SQLStatement stmt : SQLUtils.parseStatements(sql, com.alibaba.druid.DbType.mysql)) {
			stmt.accept(visitor);
		}
		return visitor.getInterceptorInfoList();
	}

	private static String describe(InterceptorInfo info) {
		DatabaseInfo tb = info.getDatabaseInfo();
		// Gives text such as <db>.t5_order o [tenant_id], with the columns in array order.
		return tb.getDb() + "." + tb.getTb() + " " + info.getAlias() + " " + Arrays.toString(tb.getIntereptorCols());
	}

	@Test
	void collectsTablesAndTheirInterceptColumns() {
		String db = DruidAssit.getDefaultDb("default");
		// The unqualified t5_order and the db-qualified t5_item both resolve to the default db;
		// for a query only tenant_id is intercepted on t5_order, and t5_item has no interception
		// column.
		List<InterceptorInfo> infos = visit("select o.id, i.name from t5_order o join " + db + ".t5_item i on o.id = i.order_id", OptType.query);
		assertEquals(List.of(db + ".t5_order o [tenant_id]", db + ".t5_item i []"), infos.stream().map(info -> describe(info)).collect(Collectors.toList()));

		DatabaseInfo order = visit("update t5_order set amount = 2 where id = 1", OptType.update).get(0).getDatabaseInfo();
		// For an update, update_by is intercepted besides tenant_id; a set is compared because the
		// order of these columns is not asserted.
		assertEquals(Set.of("tenant_id", "update_by"), Set.of(order.getIntereptorCols()));
		// cols keep the table's column order.
		assertEquals(List.of("id", "tenant_id", "update_by", "amount"), List.of(order.getCols()));
	}

	@Test
	void missingTableFails() {
		assertThrows(ProjectExceptionRuntime.class, () -> visit("select * from t5_nosuch", OptType.query));
	}

	@Test
	void injectedParamsReachTheInterceptionOnTheSameThread() throws Exception {
		SessionBeanParent session = new SessionBeanParent();
		session.setTenantId(7L);
		session.setUserId(3L);
		// injectParams binds the session to this thread only; the finally block removes it so
		// later tests on the same thread start clean.
		ProParamThreadLocal.injectParams(session);
		try {
			assertSame(session, ProParamThreadLocal.getParams());
			ProParamThreadLocal update = new ProParamThreadLocal(OptType.update);
			// The values come back per intercepted column as strings: tenant 7 and user 3 become
			// "7" and "3".
			Map<String, Object[]> values = update.pro("tams_jdbc", "t5_order");
			assertEquals(List.of("7"), List.of(values.get("tenant_id")));
			assertEquals(List.of("3"), List.of(values.get("update_by")));
			// superUser is false because the session flag was left at its default.
			assertFalse(update.superUser());
			// another thread has its own context
			assertEquals(Map.of(), CompletableFuture.supplyAsync(() -> new ProParamThreadLocal(OptType.query).pro("tams_jdbc", "t5_order")).get());
		} finally {
			// cleanParams is given the same session that was injected.
			ProParamThreadLocal.cleanParams(session);
		}
		// After cleanup this thread gets no values either.
		assertEquals(Map.of(), new ProParamThreadLocal(OptType.query).pro("tams_jdbc", "t5_order"));
		assertNull(CompletableFuture.supplyAsync(() -> ProParamThreadLocal.getParams()).get());
	}
}
