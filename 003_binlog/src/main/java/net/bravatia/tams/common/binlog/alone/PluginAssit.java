/*
 * Works out the target database and table for an event, taking each one from the rule when the
 * rule sets it and from the event otherwise.
 */
package net.bravatia.tams.common.binlog.alone;

import org.apache.commons.lang3.tuple.Pair;

import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;

/**
 * 插件（各种目标端）的辅助方法
 */
public abstract class PluginAssit {

	/**
	 * 目标库名和表名：规则中配置了的用规则的，否则用事件的
	 */
	public static Pair<String, String> getNewDbTb(Rule rule, ListenerConf.DuckulaEvent duckulaEvent) {
		return Pair.of(rule.getNewDbTrue(duckulaEvent.getDb()), rule.getNewTbTrue(duckulaEvent.getTb()));
	}
}
