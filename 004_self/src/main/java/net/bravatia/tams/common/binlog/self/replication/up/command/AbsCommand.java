/*
 * Template for command packets: writeBody writes the command byte, lets the subclass append its
 * arguments through writeArgs, and wraps the result in a packet header with sequence 0.
 */
package net.bravatia.tams.common.binlog.self.replication.up.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bravatia.tams.common.binlog.self.constant.Command;
import net.bravatia.tams.common.binlog.self.replication.IPacketWrite;
import net.bravatia.tams.common.binlog.self.replication.up.PacketWriter;

/**
 * A command packet: sequence 0, the command byte, then the command's arguments.
 */
public abstract class AbsCommand implements IPacketWrite {
	private static final long serialVersionUID = 1L;
	private final Command command;

	protected AbsCommand(Command command) {
		this.command = command;
	}

	/**
	 * Arguments go directly after the command byte, in the order the command expects.
	 */
	protected abstract void writeArgs(ByteArrayOutputStream out) throws IOException;

	@Override
	public byte[] writeBody() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(command.getValue());
		writeArgs(body);
		// Each command starts a new exchange, so its sequence is 0.
		return PacketWriter.packet(0, body.toByteArray());
	}
}
