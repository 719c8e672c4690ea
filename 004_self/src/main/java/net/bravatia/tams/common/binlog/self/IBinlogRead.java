/*
 * Contract for a binlog reader: read consumes input up to a given length, checkHead validates the
 * start of the stream, and curPos, getCountNum and resetNum expose the current position and the
 * counters.
 */
package net.bravatia.tams.common.binlog.self;

import java.io.IOException;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.Pos;

public interface IBinlogRead {
	public static final byte[] BINLOG_MAGIC = new byte[] { (byte) 0xfe, (byte) 0x62, (byte) 0x69, (byte) 0x6e };
	public static final int HEAD_LENGTH = 19;
	public static final String BIN_ROW = "[%s:0x%s]";
	
	void read(long length) throws IOException ;
	
	public void resetNum();
	
	public CountNum getCountNum();
	
	public Pos curPos();
	
	Result checkHead();
}
