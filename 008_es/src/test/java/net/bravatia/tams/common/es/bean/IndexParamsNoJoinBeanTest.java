/*
 * Checks how IndexParamsNoJoinBean reads its setting: entries are separated by |, each entry is
 * db:tb or db:tb:relacol:tomany, and the first entry names the main table.
 */
package net.bravatia.tams.common.es.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

public class IndexParamsNoJoinBeanTest {

	@Test
	public void buildByConf() {
		IndexParamsNoJoinBean bean = IndexParamsNoJoinBean.buildByConf("db1:user|db1:order:userId:false");
		assertEquals("db1", bean.getDb());
		assertEquals("user", bean.getTb());
		// The test expects 15 shards when the setting gives none.
		assertEquals(15, bean.getShardsNum());
		// An entry without relacol is expected to be tomany; entries are keyed as db_tb.
		assertTrue(bean.getTableMap().get("db1_user").isTomany());
		IndexSetting order = bean.getTableMap().get("db1_order");
		assertEquals("userId", order.getRelacol());
		assertFalse(order.isTomany());
		bean.addIndexSetting("db2:item");
		// addIndexSetting adds a table without changing the main one.
		assertEquals("user", bean.getTb());
		assertEquals(3, bean.getTableMap().size());
	}

	@Test
	public void wrongEntries() {
		// An empty setting yields null, and an entry with three parts throws
		// ProjectExceptionRuntime.
		assertNull(IndexParamsNoJoinBean.buildByConf(""));
		assertThrows(ProjectExceptionRuntime.class, () -> IndexParamsNoJoinBean.buildByConf("db1:user:userId"));
	}
}
