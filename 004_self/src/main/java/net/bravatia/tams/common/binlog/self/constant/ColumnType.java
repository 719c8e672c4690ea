/*
 * Maps binlog column type codes to constants. Each constant records how many metadata bytes its
 * type uses and, for fixed-width types, its byte length, with -1 meaning the figure is not given.
 * Lookup by code goes through two dense arrays, one for each code range.
 */
package net.bravatia.tams.common.binlog.self.constant;

//binlog解析用的类型枚举
public enum ColumnType {
	DECIMAL("", 0),
	TINY("", 1, 0, 1),
	SHORT("", 2, 0, 2),
	LONG("", 3, 0, 4),
	FLOAT("", 4, 1, 4),
	DOUBLE("", 5, 1, 8),
	NULL("", 6),
	TIMESTAMP("", 7, 0),
	LONGLONG("", 8, 0, 8),
	INT24("", 9, 0, 4),
	DATE("", 10, 0),
	TIME("", 11),
	DATETIME("", 12, 0),
	YEAR("", 13),
	NEWDATE("", 14),
	VARCHAR("", 15, 2),
	BIT("", 16, 2),
	TIMESTAMP_V2("", 17, 1),
	DATETIME_V2("", 18, 1),
	TIME_V2("", 19, 1),
	NEWDECIMAL("", 246, 2),
	ENUM("", 247, 2), // 字符串
	SET("", 248, 2),
	TINY_BLOB("", 249),
	MEDIUM_BLOB("", 250),
	LONG_BLOB("", 251),
	BLOB("", 252, 1),
	VAR_STRING("", 253, 2), // 字符串
	STRING("", 254, 2), // 字符串
	GEOMETRY("", 255, 1);
	private final String desc;
	private final int value;
	private final int metaLen;// 多少个meta的byte
	private final int colLen;// 字段长度

	public static ColumnType get(int val) {
		// Codes 0 to 19 index values1 directly, so that array's order must match each constant's
		// value.
		if (val <= TIME_V2.value) {
			return values1[val];
		} else if (val >= NEWDECIMAL.value && val <= GEOMETRY.value) {
			// Codes 246 to 255 are shifted down by 246, so 252 gives index 6, which is BLOB;
			// values2 must keep this order.
			return values2[val - NEWDECIMAL.value];
		} else {
			// Codes from 20 to 245, and codes above 255, have no constant.
			return null;
		}
	}

	public static ColumnType[] values1 = { DECIMAL, TINY, SHORT, LONG, FLOAT, DOUBLE, NULL, TIMESTAMP, LONGLONG, INT24,
			DATE, TIME, DATETIME, YEAR, NEWDATE, VARCHAR, BIT, TIMESTAMP_V2, DATETIME_V2, TIME_V2 };// 第一段的数组
	public static ColumnType[] values2 = { NEWDECIMAL, ENUM, SET, TINY_BLOB, MEDIUM_BLOB, LONG_BLOB, BLOB, VAR_STRING, STRING,
			GEOMETRY };// 第二段的数组

	private ColumnType(String desc, int value, int metaLen, int colLen) {
		this.desc = desc;
		this.value = value;
		this.metaLen = metaLen;
		this.colLen = colLen;
	}

	/**
	 * Used by types that have metadata bytes but no fixed column length.
	 */
	private ColumnType(String desc, int value, int metaLen) {
		this.desc = desc;
		this.value = value;
		this.metaLen = metaLen;
		this.colLen = -1;
	}

	private ColumnType(String desc, int value) {
		this.desc = desc;
		this.value = value;
		this.metaLen = -1;
		this.colLen = -1;
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}

	public int getMetaLen() {
		return metaLen;
	}

	public int getColLen() {
		return colLen;
	}

}
