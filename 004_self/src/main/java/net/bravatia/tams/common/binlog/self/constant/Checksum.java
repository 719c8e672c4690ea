package net.bravatia.tams.common.binlog.self.constant;

/**
 * Checksum that the server appends to each binlog event (binlog_checksum).
 */
public enum Checksum {
	/**
	 * Only CRC32 adds bytes: four at the end of every event.
	 */
	NONE(0, 0), CRC32(1, 4);

	private final int alg;
	private final int byteNum;

	Checksum(int alg, int byteNum) {
		this.alg = alg;
		this.byteNum = byteNum;
	}

	/**
	 * Bytes of checksum at the end of every event.
	 */
	public int getByteNum() {
		return byteNum;
	}

	/**
	 * Algorithm number as the format description event writes it.
	 */
	public int getAlg() {
		return alg;
	}

	/**
	 * From the value of @@binlog_checksum (CRC32, NONE); blank means NONE.
	 */
	public static Checksum get(String name) {
		if (name == null || name.trim().isEmpty()) {
			return NONE;
		}
		// Case and surrounding spaces are ignored; any other name makes valueOf throw
		// IllegalArgumentException.
		return valueOf(name.trim().toUpperCase());
	}
}
