/*
 * A management bean that exposes a running binlog dump over JMX. It can stop the process after
 * releasing a held lock, collect each sender's monitor, and read or reset the binlog parser's
 * counters. Lombok @Data generates the accessors. The task, lock manager, dump and lock path must
 * be injected through setters before the matching operations are called.
 */
package net.bravatia.tams.commons.jmx.mbean;

import ch.qos.logback.classic.Logger;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.commons.binlog.Dump;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.SendMoniter;
import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.commons.zookeeper.ZKLockManager;

@Data
public class BinlogControl implements BinlogControlMBean {
	private final Logger logger;
	private Task task;
	private ZKLockManager manage;
	private Dump dump;
	private String lockpath;

	public BinlogControl(Logger logger) {
		this.logger = logger;
	}

	/**
	 * 停止服务，解锁、退出进程
	 */
	public void stop() {
		logger.info("通过MBean服务停止服务");
		// Unlocking is skipped when no lock manager or lock path was set, and the process still
		// exits.
		if (manage != null && StringUtil.isNotNull(lockpath)) {
			manage.unlock(lockpath);
		}
		// Exits the JVM with status 15. Shutdown hooks run, and the method never returns.
		Runtime.getRuntime().exit(15);
	}

	/**
	 * 获取send状况
	 * 
	 * @return
	 */
	public List<SendMoniter> getSendMoniters() {
		List<SendMoniter> retlist = new ArrayList<SendMoniter>();
		List<ISender> sends = task.getSenders();
		// Yields one monitor per sender, in the task's sender order. An empty sender list yields
		// an empty list.
		for (ISender iSender : sends) {
			retlist.add(iSender.getMoniter());
		}
		return retlist;
	}

	/**
	 * 解析binlog数量情况
	 * 
	 * @return
	 */
	public CountNum getCountNum() {
		CountNum countNum = dump.getBinlogParser().getCountNum();
		return countNum;
	}

	/**
	 * 重置数量情况
	 */
	public void resetNum() {
		dump.getBinlogParser().resetNum();
	}

}
