/*
 * Encodes a binlog dump request: the start position, flags, replica server id, then the file name
 * filling the rest of the packet. Set the fields before writeBody; numbers left unset go out as 0.
 */
package net.bravatia.tams.common.binlog.self.replication.up.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.Setter;
import net.bravatia.tams.common.binlog.self.constant.Command;
import net.bravatia.tams.common.binlog.self.replication.up.PacketWriter;

/**
 * COM_BINLOG_DUMP: stream the binlog from a file and position, as replica serverId.
 */
@Setter
public class ComBinlogDump extends AbsCommand {
	private static final long serialVersionUID = 1L;
	private String binlogFilename;
	private long binlogPos;
	private int flags;
	private long serverId;

	public ComBinlogDump() {
		super(Command.COM_BINLOG_DUMP);
	}

	@Override
	protected void writeArgs(ByteArrayOutputStream out) throws IOException {
		// Position, flags and server id take 4, 2 and 4 bytes; only the low bytes of each value
		// are kept.
		PacketWriter.writeInt(out, binlogPos, 4);
		PacketWriter.writeInt(out, flags, 2);
		PacketWriter.writeInt(out, serverId, 4);
		// The name has no length or terminator because it runs to the end of the packet; null
		// sends no name.
		if (binlogFilename != null) {
			out.write(binlogFilename.getBytes(StandardCharsets.UTF_8));
		}
	}
}
