/*
 * Counts set bits and reads little-endian numbers from byte arrays.
 */
package net.bravatia.tams.common.apiext;

/**
 * 字节辅助，多字节数按小端（低位在前）读取
 */
public abstract class ByteUtil {

	/**
	 * 字节数组中为1的位数
	 */
	public static int byteshas1(byte[] bytes) {
		int ret = 0;
		for (byte b : bytes) {
			ret += Integer.bitCount(b & 0xff);
		}
		return ret;
	}

	public static long readLongL(byte[] bytes) {
		long ret = 0;
		for (int i = bytes.length - 1; i >= 0; i--) {
			// Starting from the last byte puts bytes[0] lowest: {0x01, 0x02} gives 0x0201 = 513.
			ret = (ret << 8) | (bytes[i] & 0xff);
		}
		return ret;
	}

	public static int readIntL(byte[] bytes) {
		return (int) readLongL(bytes);
	}
}
