package net.bravatia.tams.common.binlog.sender.impl;

import java.util.Map;

import org.slf4j.Logger;

import com.alibaba.fastjson.JSON;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.bean.SendMoniter;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * Sender "log": writes each batch of row changes as JSON to the task's log and counts the rows.
 */
public class LogFile implements ISender {
	private Logger log;
	private String taskId;
	private SendMoniter moniter = SendMoniter.builder().build();

	@Override
	public void init(Logger log, String taskId, Map<String, String> params) {
		this.log = log;
		this.taskId = taskId;
	}

	@Override
	public Result sendMsg(SendBean sendBean) {
		log.info("[{}] {}", taskId, JSON.toJSONString(sendBean.toSendObj()));
		int rows = sendBean.getRows().size();
		switch (sendBean.getOptType()) {
		case insert:
			moniter.setInsertNum(moniter.getInsertNum() + rows);
			break;
		case update:
			moniter.setUpdateNum(moniter.getUpdateNum() + rows);
			break;
		case delete:
			moniter.setDeleteNum(moniter.getDeleteNum() + rows);
			break;
		default:
			break;
		}
		moniter.setSendTimes(moniter.getSendTimes() + 1);
		return Result.getSuc();
	}

	@Override
	public void initMoniter(SendMoniter sendMoniter) {
		this.moniter = sendMoniter;
	}

	@Override
	public SendMoniter getMoniter() {
		return moniter;
	}
}
