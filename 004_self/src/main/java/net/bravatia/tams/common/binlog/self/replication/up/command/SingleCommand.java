/*
 * Sends any command that takes no arguments, with the command given at construction; its body is
 * the command byte alone.
 */
package net.bravatia.tams.common.binlog.self.replication.up.command;

import java.io.ByteArrayOutputStream;

import net.bravatia.tams.common.binlog.self.constant.Command;

/**
 * A command without arguments (COM_PING, COM_QUIT...).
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
