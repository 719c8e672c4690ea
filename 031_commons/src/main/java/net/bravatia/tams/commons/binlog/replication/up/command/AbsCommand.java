package net.bravatia.tams.commons.binlog.replication.up.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bravatia.tams.common.binlog.self.constant.Command;
import net.bravatia.tams.common.binlog.self.replication.IPacketWrite;

/**
 * 客户端命令包：包头(3字节长度+序号0)，命令字节，命令参数
 */
public abstract class AbsCommand implements IPacketWrite {
	private static final long serialVersionUID = 1L;
	private final Command command;

	protected AbsCommand(Command command) {
		this.command = command;
	}

	/**
	 * 命令字节之后的参数
	 */
	protected abstract void writeArgs(ByteArrayOutputStream out) throws IOException;

	@Override
	public byte[] writeBody() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(command.getValue());
		writeArgs(body);
		return packet(0, body.toByteArray());
	}

	/**
	 * 加上包头
	 */
	public static byte[] packet(int sequence, byte[] body) {
		byte[] ret = new byte[body.length + 4];
		writeInt(ret, 0, body.length, 3);
		ret[3] = (byte) sequence;
		System.arraycopy(body, 0, ret, 4, body.length);
		return ret;
	}

	protected static void writeInt(byte[] dest, int offset, long value, int len) {
		for (int i = 0; i < len; i++) {
			dest[offset + i] = (byte) (value >>> (8 * i));
		}
	}

	protected static void writeInt(ByteArrayOutputStream out, long value, int len) {
		for (int i = 0; i < len; i++) {
			out.write((int) (value >>> (8 * i)));
		}
	}
}
