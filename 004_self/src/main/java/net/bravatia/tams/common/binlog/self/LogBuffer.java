package net.bravatia.tams.common.binlog.self;

import java.nio.charset.Charset;

/**
 * A read cursor over part of a byte array, from origin for length bytes. Multi-byte integers are
 * little-endian unless the method name says big-endian (Be).
 */
public class LogBuffer {
	private final byte[] buffer;
	private final int origin;
	private final int limit;
	private int position;

	public LogBuffer(byte[] buffer, int origin, int length) {
		// The window must lie inside the array, so reads checked against limit stay in bounds.
		if (origin + length > buffer.length) {
			throw new IllegalArgumentException("超出数组范围：" + (origin + length));
		}
		this.buffer = buffer;
		this.origin = origin;
		this.limit = origin + length;
		this.position = origin;
	}

	public int capacity() {
		return limit - origin;
	}

	/**
	 * Relative to origin, while the field holds the absolute array index.
	 */
	public int position() {
		return position - origin;
	}

	public int remaining() {
		return limit - position;
	}

	public boolean hasRemaining() {
		return position < limit;
	}

	public LogBuffer forward(int len) {
		check(len);
		position += len;
		return this;
	}

	private void check(int len) {
		// Negative lengths are refused too, so a bad length cannot move the cursor backwards.
		if (len < 0 || position + len > limit) {
			throw new IllegalArgumentException(String.format("读取越界：%d + %d > %d", position(), len, capacity()));
		}
	}

	private long readL(int len) {
		check(len);
		long ret = 0;
		// Last byte first, so the lowest-addressed byte ends up least significant: bytes 01 02
		// give 0x0201.
		for (int i = len - 1; i >= 0; i--) {
			ret = (ret << 8) | (buffer[position + i] & 0xff);
		}
		position += len;
		return ret;
	}

	public int getUint8() {
		return (int) readL(1);
	}

	public int getInt8() {
		return (byte) readL(1);
	}

	public int getUint16() {
		return (int) readL(2);
	}

	public int getInt16() {
		return (short) readL(2);
	}

	public int getUint24() {
		return (int) readL(3);
	}

	public int getInt24() {
		// Shifting the 24-bit value to the top and back spreads bit 23 as the sign: 0xFFFFFF gives
		// -1.
		return ((int) readL(3) << 8) >> 8;
	}

	/**
	 * 4 bytes, unsigned.
	 */
	public long getInt32() {
		return readL(4);
	}

	/**
	 * 4 bytes, signed.
	 */
	public int getSignedInt32() {
		return (int) readL(4);
	}

	/**
	 * 6 bytes, unsigned.
	 */
	public long getLong48() {
		return readL(6);
	}

	public long getLong64() {
		// A value with the top bit set comes out negative as a long.
		return readL(8);
	}

	/**
	 * len bytes (1 to 8), unsigned little-endian.
	 */
	public long getUintL(int len) {
		return readL(len);
	}

	/**
	 * len bytes (1 to 8), unsigned big-endian.
	 */
	public long getBeUint(int len) {
		check(len);
		long ret = 0;
		for (int i = 0; i < len; i++) {
			ret = (ret << 8) | (buffer[position + i] & 0xff);
		}
		position += len;
		return ret;
	}

	/**
	 * Length-encoded integer: below 251 one byte; 252, 253 and 254 announce 2, 3 and 8 bytes;
	 * 251 is the NULL marker and gives -1.
	 */
	public long getPackedLong() {
		int first = getUint8();
		if (first < 251) {
			return first;
		} else if (first == 251) {
			return -1;
		} else if (first == 252) {
			return readL(2);
		} else if (first == 253) {
			return readL(3);
		} else {
			// Any first byte above 253 reads 8 bytes.
			return readL(8);
		}
	}

	public void fillBytes(byte[] dest, int destPos, int len) {
		check(len);
		System.arraycopy(buffer, position, dest, destPos, len);
		position += len;
	}

	public byte[] getData(int len) {
		byte[] ret = new byte[len];
		fillBytes(ret, 0, len);
		return ret;
	}

	/**
	 * All bytes up to the end.
	 */
	public byte[] getData() {
		return getData(remaining());
	}

	public String getFixString(int len, Charset charset) {
		return new String(getData(len), charset);
	}

	/**
	 * A string ended by a 0 byte (or by the end of the buffer); the 0 byte is consumed.
	 */
	public String getNulString(Charset charset) {
		int end = position;
		while (end < limit && buffer[end] != 0) {
			end++;
		}
		String ret = new String(buffer, position, end - position, charset);
		// Skips the terminator, but stops at limit when the string ran to the end.
		position = Math.min(end + 1, limit);
		return ret;
	}

	/**
	 * A string whose length comes first as a length-encoded integer; null for the NULL marker.
	 */
	public String getPackedString(Charset charset) {
		long len = getPackedLong();
		return len < 0 ? null : getFixString((int) len, charset);
	}
}
