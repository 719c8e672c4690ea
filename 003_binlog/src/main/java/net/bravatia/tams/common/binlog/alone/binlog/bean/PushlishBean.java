/*
 * One unit of work handed to a binlog listener: the matching rule, the event under construction
 * and the handlers to run.
 */
package net.bravatia.tams.common.binlog.alone.binlog.bean;

import lombok.Data;
import net.bravatia.tams.common.apiext.MaxSizeHashMap;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.listener.AbsBusi;
import net.bravatia.tams.common.binlog.alone.binlog.listener.IBinlogListener;

/**
 * 代理交给监听者的一批数据
 */
@Data
public class PushlishBean {
	private Rule rule;
	/**
	 * Kept as a builder so the business chain can still change the event before AbsBinlogListener
	 * builds it.
	 */
	private ListenerConf.DuckulaEvent.Builder eventBuilder;
	private IBinlogListener binlogListener;
	private AbsBusi busiListener;
	private MaxSizeHashMap<String, Long> versionMap;
}
