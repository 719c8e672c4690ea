package net.bravatia.tams.commons.binlog;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * GTID集合，如"uuid1:1-5:7,uuid2:3-9"，encode()给出COM_BINLOG_DUMP_GTID要的二进制形式
 */
public class GtidSet {
	private final String gtidStr;

	public GtidSet(String gtidStr) {
		this.gtidStr = gtidStr.replace("\n", "").trim();
	}

	/**
	 * 源个数(8字节)，每个源：uuid(16字节)、区间数(8字节)、每个区间起止(各8字节，止为开区间)
	 */
	public byte[] encode() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[] sids = gtidStr.isEmpty() ? new String[0] : gtidStr.split(",");
		writeLong(out, sids.length);
		for (String sid : sids) {
			String[] parts = sid.trim().split(":");
			UUID uuid = UUID.fromString(parts[0]);
			writeBeLong(out, uuid.getMostSignificantBits());
			writeBeLong(out, uuid.getLeastSignificantBits());
			writeLong(out, parts.length - 1);
			for (int i = 1; i < parts.length; i++) {
				String[] range = parts[i].split("-");
				writeLong(out, Long.parseLong(range[0]));
				writeLong(out, Long.parseLong(range[range.length - 1]) + 1);
			}
		}
		return out.toByteArray();
	}

	private static void writeLong(ByteArrayOutputStream out, long value) {
		for (int i = 0; i < 8; i++) {
			out.write((int) (value >>> (8 * i)));
		}
	}

	private static void writeBeLong(ByteArrayOutputStream out, long value) {
		for (int i = 7; i >= 0; i--) {
			out.write((int) (value >>> (8 * i)));
		}
	}

	@Override
	public String toString() {
		return gtidStr;
	}
}
