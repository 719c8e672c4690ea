/*
 * Encodes a GTID-based binlog dump request: a fixed flag, the server id, the length-prefixed file
 * name, an 8-byte position and the length-prefixed encoded GTID set.
 */
package net.bravatia.tams.common.binlog.self.replication.up.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.Setter;
import net.bravatia.tams.common.binlog.self.GtidSet;
import net.bravatia.tams.common.binlog.self.constant.Command;
import net.bravatia.tams.common.binlog.self.replication.up.PacketWriter;

/**
 * COM_BINLOG_DUMP_GTID (MySQL): stream the binlog after the transactions of a GTID set.
 */
@Setter
public class ComBinlogDumpGtid extends AbsCommand {
	private static final long serialVersionUID = 1L;
	// BINLOG_THROUGH_GTID: the GTID set is sent and used.
	private static final int THROUGH_GTID = 0x04;
	private GtidSet gtidSet;
	private String binlogFilename;
	private long binlogPos;
	private long serverId;

	public ComBinlogDumpGtid() {
		super(Command.COM_BINLOG_DUMP_GTID);
	}

	@Override
	protected void writeArgs(ByteArrayOutputStream out) throws IOException {
		// A null file name is sent with length 0.
		byte[] name = binlogFilename == null ? new byte[0] : binlogFilename.getBytes(StandardCharsets.UTF_8);
		// gtidSet must be set before writeBody; it is encoded once, so the length written and the
		// bytes written agree.
		byte[] gtids = gtidSet.encode();
		// Field widths: flags 2, server id 4, name length 4, position 8, GTID length 4 bytes, all
		// little-endian.
		PacketWriter.writeInt(out, THROUGH_GTID, 2);
		PacketWriter.writeInt(out, serverId, 4);
		PacketWriter.writeInt(out, name.length, 4);
		out.write(name);
		PacketWriter.writeInt(out, binlogPos, 8);
		PacketWriter.writeInt(out, gtids.length, 4);
		out.write(gtids);
	}
}
