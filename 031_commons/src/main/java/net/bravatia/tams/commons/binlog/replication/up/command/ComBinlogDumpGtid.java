package net.bravatia.tams.commons.binlog.replication.up.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.Setter;
import net.bravatia.tams.common.binlog.self.constant.Command;
import net.bravatia.tams.commons.binlog.GtidSet;

/**
 * COM_BINLOG_DUMP_GTID：按GTID集合下载binlog(标志BINLOG_THROUGH_GTID)
 */
@Setter
public class ComBinlogDumpGtid extends AbsCommand {
	private static final long serialVersionUID = 1L;
	private static final int BINLOG_THROUGH_GTID = 0x04;
	private GtidSet gtidSet;
	private String binlogFilename;
	private long binlogPos;
	private long serverId;

	public ComBinlogDumpGtid() {
		super(Command.COM_BINLOG_DUMP_GTID);
	}

	@Override
	protected void writeArgs(ByteArrayOutputStream out) throws IOException {
		byte[] fileName = binlogFilename.getBytes(StandardCharsets.UTF_8);
		byte[] gtids = gtidSet.encode();
		writeInt(out, BINLOG_THROUGH_GTID, 2);
		writeInt(out, serverId, 4);
		writeInt(out, fileName.length, 4);
		out.write(fileName);
		writeInt(out, binlogPos, 8);
		writeInt(out, gtids.length, 4);
		out.write(gtids);
	}
}
