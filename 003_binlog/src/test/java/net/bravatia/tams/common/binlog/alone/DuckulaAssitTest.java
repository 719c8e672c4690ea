/*
 * Checks that a four-part rule matches db and table by regex and maps to the target names, that a
 * one-part rule keeps the source names, and that an unknown config name throws. It also checks
 * parseHedge on serialized updates whose _changed column holds the old values as JSON.
 */
package net.bravatia.tams.common.binlog.alone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * Rules with target names, and the hedge of a key change.
 */
class DuckulaAssitTest {

	/**
	 * Serialized update of row id=2, name=b on d.t keyed by id; a null argument leaves out the
	 * _changed column.
	 */
	private static byte[] update(String changed) {
		ListenerConf.DuckulaEventItem.Builder item = ListenerConf.DuckulaEventItem.newBuilder().putAfter("id", "2")
				.putAfter("name", "b");
		if (changed != null) {
			item.putAfter("_changed", changed);
		}
		return ListenerConf.DuckulaEvent.newBuilder().setDb("d").setTb("t").setOptType(ListenerConf.OptType.update)
				.addKeys("id").addItems(item).build().toByteArray();
	}

	@Test
	void rulesAndTargetNames() {
		ListenerConf.DuckulaEvent event = ListenerConf.DuckulaEvent.newBuilder().setDb("shop_01").setTb("order_7").build();
		Rule rule = Rule.parse("shop_\\d+:order_\\d+:ods:order");
		assertEquals(true, rule.match("shop_01", "order_7"));
		assertEquals(false, rule.match("shop_01", "item"));
		// The third and fourth parts of the rule are the target db and table.
		assertEquals(Pair.of("ods", "order"), PluginAssit.getNewDbTb(rule, event));
		assertEquals(Pair.of("shop_01", "order_7"), PluginAssit.getNewDbTb(Rule.parse("shop_.*"), event));
		assertThrows(ProjectExceptionRuntime.class, () -> BusiAssit.configMap("nosuch"));
	}

	@Test
	void hedgeOfAKeyChange() {
		// The id changed from 1 to 2: with false, the result is a delete of the old key 1 that
		// still carries name b.
		ListenerConf.DuckulaEvent physics = DuckulaAssit.parseHedge(update("{\"id\":\"1\"}"), "_changed", false);
		assertEquals(ListenerConf.OptType.delete, physics.getOptType());
		assertEquals("1", DuckulaAssit.getValueStr(physics, 0, "id"));
		assertEquals("b", DuckulaAssit.getValueStr(physics, 0, "name"));

		// With true, the result stays an update, and its value map holds only id=1.
		ListenerConf.DuckulaEvent logic = DuckulaAssit.parseHedge(update("{\"id\":\"1\",\"name\":null}"), "_changed", true);
		assertEquals(ListenerConf.OptType.update, logic.getOptType());
		assertEquals("{id=1}", DuckulaAssit.getValueMap(logic, 0).toString());

		// Null is expected when the old values do not touch the key or are absent; text that is
		// not JSON throws.
		assertNull(DuckulaAssit.parseHedge(update("{\"name\":\"a\"}"), "_changed", false), "key unchanged");
		assertNull(DuckulaAssit.parseHedge(update(null), "_changed", false), "no old values");
		assertThrows(ProjectExceptionRuntime.class, () -> DuckulaAssit.parseHedge(update("not json"), "_changed", false));
	}
}
