package net.bravatia.tams.common.binlog.self.bean;

import lombok.Data;

/**
 * A position in the binlog: file and offset, event time, the master's server id and the GTID set
 * read so far.
 */
@Data
public class Pos {
	private String fileName;
	private long pos;
	private long time;
	private long masterServerId;
	/**
	 * Kept as a set string, the form MysqlUtil.compare accepts.
	 */
	private String gtids;
}
