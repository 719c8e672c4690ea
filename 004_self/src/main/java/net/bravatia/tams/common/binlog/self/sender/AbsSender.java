/*
 * Base for senders that count the rows they send, per operation type, in a SendMoniter;
 * initMoniter can swap that monitor for one shared with other senders.
 */
package net.bravatia.tams.common.binlog.self.sender;

import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.bean.SendMoniter;

/**
 * 发送者的计数：监控对象(可由多个发送者共享)，发送成功后按操作类型累加行数
 */
public abstract class AbsSender implements ISender {
	/**
	 * Each sender starts with its own empty monitor until initMoniter replaces it.
	 */
	private SendMoniter moniter = SendMoniter.builder().build();

	/**
	 * 按这一批的操作类型累加行数，发送次数加1
	 */
	protected void addNum(SendBean sendBean) {
		int num = sendBean.getRows().size();
		switch (sendBean.getOptType()) {
		case insert:
			moniter.setInsertNum(moniter.getInsertNum() + num);
			break;
		case update:
			moniter.setUpdateNum(moniter.getUpdateNum() + num);
			break;
		case delete:
			moniter.setDeleteNum(moniter.getDeleteNum() + num);
			break;
		// Other operation types add no rows but still count as one send.
		default:
			break;
		}
		moniter.setSendTimes(moniter.getSendTimes() + 1);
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
