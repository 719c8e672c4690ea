package net.bravatia.tams.commons.binlog.replication.up.command;

import java.io.ByteArrayOutputStream;

import net.bravatia.tams.common.binlog.self.constant.Command;

/**
 * 没有参数的命令，如COM_PING、COM_QUIT
 */
public class SingleCommand extends AbsCommand {
	private static final long serialVersionUID = 1L;

	public SingleCommand(Command command) {
		super(command);
	}

	@Override
	protected void writeArgs(ByteArrayOutputStream out) {
	}
}
