package net.bravatia.tams.common.binlog.alone.binlog.listener;

import java.util.List;

import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.PushlishBean;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;

/**
 * binlog监听者，由ParseLogOnline按ConnConf.listener的类名创建
 */
public interface IBinlogListener {
	/**
	 * 开始读取前调用一次
	 */
	void init(ListenerConf.ConnConf connConf, List<Rule> rules);

	/**
	 * 处理一批行变更，isSplit表示是按主键拆开后的单行事件
	 */
	void doBusi(PushlishBean pushlishBean, boolean isSplit);
}
