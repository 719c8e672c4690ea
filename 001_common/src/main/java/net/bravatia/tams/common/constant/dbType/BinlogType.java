/*
 * Lists binlog column types, each tied to a java.sql.Types code. getValue turns a column value
 * delivered as text into a Java value by switching on that code, not on the constant itself.
 * Several constants share one code: TINY, SHORT, LONG, INT24 and YEAR all parse as Integer, while
 * TIME, BIT, ENUM and the blob kinds stay strings.
 */
package net.bravatia.tams.common.constant.dbType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.ParseException;

import net.bravatia.tams.common.constant.DateFormatCase;

/**
 * binlog中的列类型（与binlog解析的ColumnType同名），用于把字符串形式的列值还原为java值
 */
public enum BinlogType {
	DECIMAL(Types.DECIMAL), TINY(Types.INTEGER), SHORT(Types.INTEGER), LONG(Types.INTEGER), FLOAT(Types.FLOAT),
	DOUBLE(Types.DOUBLE), NULL(Types.NULL), TIMESTAMP(Types.TIMESTAMP), LONGLONG(Types.BIGINT), INT24(Types.INTEGER),
	DATE(Types.DATE), TIME(Types.VARCHAR), DATETIME(Types.TIMESTAMP), YEAR(Types.INTEGER), NEWDATE(Types.DATE),
	VARCHAR(Types.VARCHAR), BIT(Types.VARCHAR), TIMESTAMP_V2(Types.TIMESTAMP), DATETIME_V2(Types.TIMESTAMP),
	TIME_V2(Types.VARCHAR), NEWDECIMAL(Types.DECIMAL), ENUM(Types.VARCHAR), SET(Types.VARCHAR), TINY_BLOB(Types.VARCHAR),
	MEDIUM_BLOB(Types.VARCHAR), LONG_BLOB(Types.VARCHAR), BLOB(Types.VARCHAR), VAR_STRING(Types.VARCHAR),
	STRING(Types.VARCHAR), GEOMETRY(Types.VARCHAR);

	// 对应的java.sql.Types
	private final int sqlType;

	BinlogType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getSqlType() {
		return sqlType;
	}

	/**
	 * 把字符串值转为该类型的java值，日期类型为java.util.Date（带不带时分秒均可）
	 */
	public static Serializable getValue(BinlogType type, String value) {
		if (value == null) {
			return null;
		}
		// Because the switch is on the sql code, a new constant with an existing code needs no new
		// case. Codes with no case, such as VARCHAR or NULL, return the text unchanged.
		switch (type.sqlType) {
		case Types.INTEGER:
			// Parse errors are not caught here: "abc", or a number outside the int range, raises
			// NumberFormatException.
			return Integer.valueOf(value);
		case Types.BIGINT:
			return Long.valueOf(value);
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.valueOf(value);
		case Types.DECIMAL:
			return new BigDecimal(value);
		case Types.DATE:
		case Types.TIMESTAMP:
			try {
				// The length picks the format. "2020-01-02" has 10 characters and uses the
				// date-only format, while "2020-01-02 03:04:05" (19 characters) uses the format
				// with time.
				return value.length() > 10 ? DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc().parse(value)
						: DateFormatCase.YYYY_MM_DD.getInstanc().parse(value);
			} catch (ParseException e) {
				// Wraps the checked ParseException so callers get an unchecked error that carries
				// the bad text.
				throw new IllegalArgumentException("不是日期：" + value, e);
			}
		default:
			return value;
		}
	}
}
