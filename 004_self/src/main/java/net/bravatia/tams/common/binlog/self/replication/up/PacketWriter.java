/*
 * Static helpers that build client packets in little-endian byte order: a header of body length
 * and sequence, followed by the body.
 */
package net.bravatia.tams.common.binlog.self.replication.up;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes client packets: 3-byte length, sequence number, body.
 */
public abstract class PacketWriter {

	public static byte[] packet(int sequence, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the low three bytes of the body length are written.
		writeInt(out, body.length, 3);
		// write(int) keeps only the low 8 bits, so sequence 256 would go out as 0.
		out.write(sequence);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	public static void writeInt(ByteArrayOutputStream out, long value, int len) {
		for (int i = 0; i < len; i++) {
			// Little-endian order: value 0x0102 with len 3 gives the bytes 02 01 00.
			out.write((int) (value >>> (8 * i)) & 0xff);
		}
	}

	public static void writeNulString(ByteArrayOutputStream out, String str) throws IOException {
		if (str != null) {
			out.write(str.getBytes(StandardCharsets.UTF_8));
		}
		// The zero terminator is written even for null, which then reads as an empty string.
		out.write(0);
	}
}
