/*
 * Reads fixed-width little-endian unsigned integers and raw byte blocks from a wrapped stream.
 */
package net.bravatia.tams.common.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从流中按小端读取定长整数与字节
 */
public class InputStreamAssit {
	private final DataInputStream in;

	public InputStreamAssit(InputStream in) {
		this.in = new DataInputStream(in);
	}

	public int readInt(int nBytes) throws IOException {
		int ret = 0;
		for (int i = 0; i < nBytes; i++) {
			// Byte i is shifted left by 8*i, so the bytes 0x34, 0x12 read with nBytes 2 give
			// 0x1234. With 4 bytes, a top byte of 0x80 or more lands in the sign bit and the
			// result is negative.
			ret |= (in.readUnsignedByte() << (8 * i));
		}
		return ret;
	}

	public byte[] readBytes(int len) throws IOException {
		byte[] ret = new byte[len];
		// readFully blocks until all len bytes arrive, and throws EOFException if the stream ends
		// first.
		in.readFully(ret);
		return ret;
	}
}
