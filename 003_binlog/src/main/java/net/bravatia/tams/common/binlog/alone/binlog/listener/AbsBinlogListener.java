/*
 * Base listener that first calls init once per rule and then handles each batch. It runs the
 * optional business chain on the batch before building the event and passing it to the subclass.
 */
package net.bravatia.tams.common.binlog.alone.binlog.listener;

import java.util.List;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;

/**
 * 监听者的基类：先走业务链（AbsBusi），再交给子类
 */
public abstract class AbsBinlogListener implements IBinlogListener {

	@Override
	public void init(ListenerConf.ConnConf connConf, List<Rule> rules) {
		// Each rule is passed together with its position in the list.
		for (int i = 0; i < rules.size(); i++) {
			doInit(rules.get(i), i);
		}
	}

	@Override
	public void doBusi(PushlishBean pushlishBean, boolean isSplit) {
		if (pushlishBean.getBusiListener() != null) {
			pushlishBean.getBusiListener().doWith(pushlishBean);
		}
		// The event is built only after the chain has run, so any changes the chain made to the
		// builder are included.
		doBusiTrue(pushlishBean.getRule(), pushlishBean.getEventBuilder().build(), isSplit);
	}

	public abstract Result doAlterTableCallBack(Rule rule, ListenerConf.ColHis colHis, String sql);

	public abstract void doInit(Rule rule, int index);

	public abstract void doBusiTrue(Rule rule, ListenerConf.DuckulaEvent duckulaEvent, boolean isSplit);
}
