package net.bravatia.tams.common.binlog.sender.impl;

import java.util.Map;

import org.slf4j.Logger;

import com.alibaba.fastjson.JSON;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.sender.AbsSender;

/**
 * Sender "log": writes each batch of row changes as JSON to the task's log and counts the rows.
 */
public class LogFile extends AbsSender {
	private Logger log;
	private String taskId;

	@Override
	public void init(Logger log, String taskId, Map<String, String> params) {
		this.log = log;
		this.taskId = taskId;
	}

	@Override
	public Result sendMsg(SendBean sendBean) {
		// Rows are counted only after the line is logged.
		log.info("[{}] {}", taskId, JSON.toJSONString(sendBean.toSendObj()));
		addNum(sendBean);
		return Result.getSuc();
	}
}
