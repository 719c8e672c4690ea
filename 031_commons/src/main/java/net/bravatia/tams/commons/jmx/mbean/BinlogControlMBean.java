/*
 * The JMX management interface for BinlogControl: stop the process, read sender monitors and parse
 * counts, and reset those counts.
 */
package net.bravatia.tams.commons.jmx.mbean;

import java.util.List;

import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.SendMoniter;

public interface BinlogControlMBean {
	public void stop();

	public List<SendMoniter> getSendMoniters();

	public CountNum getCountNum();

	public void resetNum();

}
