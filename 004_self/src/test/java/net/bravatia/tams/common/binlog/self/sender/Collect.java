package net.bravatia.tams.common.binlog.self.sender;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.SendBean;

/**
 * Keeps every batch it is given (the tests of 004_self and 031_commons share it).
 */
public class Collect extends AbsSender {
	/**
	 * The list is copy-on-write, so a test can read the batches while other threads are still
	 * sending.
	 */
	public final List<SendBean> beans = new CopyOnWriteArrayList<>();

	@Override
	public void init(Logger log, String taskId, Map<String, String> params) {
	}

	@Override
	public Result sendMsg(SendBean sendBean) {
		beans.add(sendBean);
		return Result.getSuc();
	}
}
