/*
 * Records each init call as "index:dbPattern" and every delivered event in static copy-on-write
 * lists, which tests clear and poll from other threads.
 */
package net.bravatia.tams.common.binlog.alone;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.binlog.alone.binlog.listener.AbsBinlogListener;

/**
 * Keeps the events it is given.
 */
public class TestListener extends AbsBinlogListener {
	public static final List<ListenerConf.DuckulaEvent> events = new CopyOnWriteArrayList<ListenerConf.DuckulaEvent>();
	public static final List<String> inits = new CopyOnWriteArrayList<String>();

	@Override
	public Result doAlterTableCallBack(Rule rule, ListenerConf.ColHis colHis, String sql) {
		// Alter-table callbacks are not handled and return null.
		return null;
	}

	@Override
	public void doInit(Rule rule, int index) {
		inits.add(index + ":" + rule.getDbPattern());
	}

	@Override
	public void doBusiTrue(Rule rule, ListenerConf.DuckulaEvent duckulaEvent, boolean isSplit) {
		events.add(duckulaEvent);
	}
}
