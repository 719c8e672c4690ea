package net.bravatia.tams.common.binlog.self.sender;

import java.util.Map;

import org.slf4j.Logger;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.bean.SendMoniter;

/**
 * Receives the decoded row changes. Implementations are loaded by class name (Task.getSenders), so
 * they need a public no-arg constructor.
 */
public interface ISender {
	void init(Logger log, String taskId, Map<String, String> params);

	/**
	 * Each batch has one table and one operation type.
	 */
	Result sendMsg(SendBean sendBean);

	/**
	 * AbsSender keeps this very object, so senders given the same monitor add to the same counts.
	 */
	void initMoniter(SendMoniter sendMoniter);

	SendMoniter getMoniter();
}
