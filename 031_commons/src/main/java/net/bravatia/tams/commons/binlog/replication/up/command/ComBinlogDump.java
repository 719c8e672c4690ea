package net.bravatia.tams.commons.binlog.replication.up.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.Setter;
import net.bravatia.tams.common.binlog.self.constant.Command;

/**
 * COM_BINLOG_DUMP：从文件和位置开始下载binlog(位置4字节，标志2字节，从库id 4字节，文件名)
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
		writeInt(out, binlogPos, 4);
		writeInt(out, flags, 2);
		writeInt(out, serverId, 4);
		out.write(binlogFilename.getBytes(StandardCharsets.UTF_8));
	}
}
