/*
 * Bean for an offline binlog task that adds GTID range, binlog file, sample and column settings to
 * the fields it inherits from Task, with Lombok generating accessors and equality over only these
 * fields.
 */
package net.bravatia.tams.common.binlog.self.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class TaskOffline extends Task {
	private String gtidBegin;
	private String gtidEnd;
	private String binlogFiles;
	private String onlineTaskId;
	private String hostId;
	private String dbSample;
	private String tbSample;
	private String cols;

	@Override
	public String toString() {
		String superstring = super.toString();
		// The superclass text is cut before its last closing parenthesis and the new fields go in
		// before it, so "Task(id=1)" becomes "TaskOffline(id=1,gtidBegin=...,hostId=...)"; if that
		// text has no parenthesis, substring receives minus one and throws.
		int end = superstring.lastIndexOf(")");
		String curstr = ",gtidBegin=" + getGtidBegin() + ",gtidEnd=" + getGtidEnd() + ",binlogFiles=" + getBinlogFiles()
				+ ",dbSample=" + getDbSample() + ",tbSample=" + getTbSample() + ",onlineTaskId=" + getOnlineTaskId()
				+ ",cols=" + getCols() + ",hostId=" + getHostId();
		String retstr = superstring.substring(0, end) + curstr + ")";
		return retstr.replaceFirst("Task", "TaskOffline");
	}

}
