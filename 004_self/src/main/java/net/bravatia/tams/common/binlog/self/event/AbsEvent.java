/*
 * Holds the body buffer that each event decoder reads, and turns row-image column values into ICol
 * objects. paseCol reads one value at the buffer's current position and moves past it, so callers
 * must call it column by column in order. They pass isNull from the row's null bitmap and the
 * metadata that TableMapEvent recorded. Dates and times are built with the default-zone Calendar,
 * decimals are rebuilt group by group, and strings use the charset of the Host kept for the
 * current thread.
 */
package net.bravatia.tams.common.binlog.self.event;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import net.bravatia.tams.common.binlog.self.IBinlogRead;
import net.bravatia.tams.common.binlog.self.IEventRead;
import net.bravatia.tams.common.binlog.self.LogBuffer;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.callback.column.ColBigDecimal;
import net.bravatia.tams.common.binlog.self.callback.column.ColBytes;
import net.bravatia.tams.common.binlog.self.callback.column.ColDateSql;
import net.bravatia.tams.common.binlog.self.callback.column.ColDateTime;
import net.bravatia.tams.common.binlog.self.callback.column.ColDouble;
import net.bravatia.tams.common.binlog.self.callback.column.ColException;
import net.bravatia.tams.common.binlog.self.callback.column.ColFloat;
import net.bravatia.tams.common.binlog.self.callback.column.ColInteger;
import net.bravatia.tams.common.binlog.self.callback.column.ColLong;
import net.bravatia.tams.common.binlog.self.callback.column.ColNull;
import net.bravatia.tams.common.binlog.self.callback.column.ColString;
import net.bravatia.tams.common.binlog.self.callback.column.ColTimeSql;
import net.bravatia.tams.common.binlog.self.callback.column.ColTimestamp;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

/**
 * Base of the event decoders: the body of one event and the decoding of column values in the row
 * image format (the layout MySQL and MariaDB write in rows events).
 */
public abstract class AbsEvent implements IEventRead {
	protected final EventBean event;
	/**
	 * Every read advances this shared body, so each decoder must read its fields in wire order.
	 */
	protected final LogBuffer logBuffer;

	public AbsEvent(EventBean event) {
		this.event = event;
		this.logBuffer = event.getBody();
	}

	/**
	 * A binlog offset as [decimal:0xhex].
	 */
	public static String row(long pos) {
		return String.format(IBinlogRead.BIN_ROW, pos, Long.toHexString(pos));
	}

	/**
	 * Looked up on every call from the Host that PerthreadManager keeps for the current thread;
	 * Charset.forName throws for a name it does not know.
	 */
	protected Charset charset() {
		Host host = (Host) PerthreadManager.getInstance().createValue(Host.preVar).get(new Host());
		return Charset.forName(host.getCharsetName());
	}

	/**
	 * Decodes one column value at the current position. meta is the column's metadata from the
	 * table map: for VARCHAR the maximum length, for BLOB the length bytes, for NEWDECIMAL
	 * precision << 8 | scale, for STRING real type << 8 | length, for BIT bits << 8 | bytes, for
	 * the V2 temporal types the fractional digits.
	 */
	public ICol paseCol(ColumnType colType, String colName, int meta, boolean isNull) {
		// A null column has no bytes in the row image, so nothing is read and the position stays
		// where it was.
		if (isNull || colType == ColumnType.NULL) {
			return new ColNull(null, colType, colName);
		}
		switch (colType) {
		case TINY:
			// Integer types are read as signed, so an unsigned TINY byte 0xff comes out as -1.
			return new ColInteger(logBuffer.getInt8(), colType, colName);
		case SHORT:
			return new ColInteger(logBuffer.getInt16(), colType, colName);
		case INT24:
			return new ColInteger(logBuffer.getInt24(), colType, colName);
		case LONG:
			return new ColInteger(logBuffer.getSignedInt32(), colType, colName);
		case LONGLONG:
			return new ColLong(logBuffer.getLong64(), colType, colName);
		case FLOAT:
			return new ColFloat(Float.intBitsToFloat(logBuffer.getSignedInt32()), colType, colName);
		case DOUBLE:
			return new ColDouble(Double.longBitsToDouble(logBuffer.getLong64()), colType, colName);
		case NEWDECIMAL:
			// DECIMAL(10,2) has meta 10 << 8 | 2 = 2562, which splits back into precision 10 and
			// scale 2.
			return new ColBigDecimal(decimal(meta >> 8, meta & 0xff), colType, colName);
		case YEAR: {
			int year = logBuffer.getUint8();
			// One byte counts years from 1900, so 124 gives 2024; 0 stays 0.
			return new ColInteger(year == 0 ? 0 : 1900 + year, colType, colName);
		}
		case DATE:
		case NEWDATE: {
			int val = logBuffer.getUint24();
			// Packed as year << 9 | month << 5 | day: 2024-03-15 is 1036399, which splits back
			// into 2024, 3 and 15.
			int year = val >> 9, month = (val >> 5) & 0x0f, day = val & 0x1f;
			return new ColDateSql(new java.sql.Date(time(year, month, day, 0, 0, 0)), colType, colName);
		}
		case TIME: {
			int val = logBuffer.getInt24();
			// Old TIME holds HHMMSS as a decimal number, so 123456 gives 12:34:56; the sign is
			// dropped.
			return new ColTimeSql(timeOfDay(Math.abs(val) / 10000, Math.abs(val) / 100 % 100, Math.abs(val) % 100, 0), colType,
					colName);
		}
		case TIME_V2: {
			// Three big-endian bytes biased by 0x800000, holding hour << 12 | minute << 6 |
			// second; 12:34:56 is 51384 before the bias. The fraction bytes come after, so they
			// are read second.
			long intpart = logBuffer.getBeUint(3) - 0x800000L;
			int frac = fraction(meta);
			// Negative values store the fraction complemented; only the magnitude is kept.
			long hms = Math.abs(intpart);
			return new ColTimeSql(timeOfDay((int) ((hms >> 12) & 0x3ff), (int) ((hms >> 6) & 0x3f), (int) (hms & 0x3f), frac),
					colType, colName);
		}
		case DATETIME: {
			long val = logBuffer.getLong64();
			// Old DATETIME is the decimal number YYYYMMDDhhmmss; 20240315123456 splits into
			// 20240315 and 123456.
			long date = val / 1000000, clock = val % 1000000;
			return new ColDateTime(new java.util.Date(time((int) (date / 10000), (int) (date / 100 % 100), (int) (date % 100),
					(int) (clock / 10000), (int) (clock / 100 % 100), (int) (clock % 100))), colType, colName);
		}
		case DATETIME_V2: {
			// Five big-endian bytes biased by 0x8000000000: above bit 17 sits (year * 13 + month)
			// << 5 | day, below it hour << 12 | minute << 6 | second. 2024-03-15 gives 26315 * 32
			// + 15 = 842095.
			long packed = logBuffer.getBeUint(5) - 0x8000000000L;
			int frac = fraction(meta);
			long ymd = packed >> 17, ym = ymd >> 5, hms = packed % (1 << 17);
			long millis = time((int) (ym / 13), (int) (ym % 13), (int) (ymd % (1 << 5)), (int) (hms >> 12),
					(int) ((hms >> 6) % (1 << 6)), (int) (hms % (1 << 6)));
			// frac is in microseconds, so dividing by 1000 keeps only whole milliseconds.
			return new ColDateTime(new java.util.Date(millis + frac / 1000), colType, colName);
		}
		case TIMESTAMP:
			// Seconds since the epoch, as an unsigned little-endian 4-byte value.
			return new ColTimestamp(new Timestamp(logBuffer.getInt32() * 1000L), colType, colName);
		case TIMESTAMP_V2: {
			// Here the seconds are big-endian, and the fraction read after them becomes the nanos:
			// 123000 microseconds gives 123000000.
			long seconds = logBuffer.getBeUint(4);
			Timestamp ts = new Timestamp(seconds * 1000L);
			ts.setNanos(fraction(meta) * 1000);
			return new ColTimestamp(ts, colType, colName);
		}
		case VARCHAR:
		case VAR_STRING: {
			// meta is the maximum length in bytes: up to 255 one length byte comes before the
			// text, above that two.
			int len = meta < 256 ? logBuffer.getUint8() : logBuffer.getUint16();
			return new ColString(logBuffer.getFixString(len, charset()), colType, colName);
		}
		case STRING: {
			int type = meta >> 8, len = meta & 0xff;
			// Lengths above 255 keep their high bits in the type byte.
			if ((type & 0x30) != 0x30) {
				// A type byte of 0xee with a length byte of 0x2c flips 0x20 to 0x10 and shifts it
				// to 0x100, so the length is 300 and the type byte becomes 0xfe.
				len = len | (((type & 0x30) ^ 0x30) << 4);
				type = type | 0x30;
			}
			// ENUM and SET values are stored as their index or bit mask in len bytes, not as text.
			if (type == ColumnType.ENUM.getValue()) {
				return new ColInteger((int) logBuffer.getUintL(len), colType, colName);
			} else if (type == ColumnType.SET.getValue()) {
				return new ColLong(logBuffer.getUintL(len), colType, colName);
			}
			int strLen = len < 256 ? logBuffer.getUint8() : logBuffer.getUint16();
			return new ColString(logBuffer.getFixString(strLen, charset()), colType, colName);
		}
		case ENUM:
			return new ColInteger((int) logBuffer.getUintL(meta & 0xff), colType, colName);
		case SET:
			return new ColLong(logBuffer.getUintL(meta & 0xff), colType, colName);
		case BIT: {
			// The two meta bytes give leftover bits and whole bytes: BIT(10) has 2 and 1, so 2
			// big-endian bytes are read.
			int len = (meta & 0xff) + ((meta >> 8) > 0 ? 1 : 0);
			return new ColLong(logBuffer.getBeUint(len), colType, colName);
		}
		case BLOB:
		case GEOMETRY:
			// meta says how many little-endian bytes (1 to 4) hold the length of the value.
			return new ColBytes(logBuffer.getData((int) logBuffer.getUintL(meta)), colType, colName);
		case TINY_BLOB:
			return new ColBytes(logBuffer.getData(logBuffer.getUint8()), colType, colName);
		case MEDIUM_BLOB:
			return new ColBytes(logBuffer.getData(logBuffer.getUint24()), colType, colName);
		case LONG_BLOB:
			return new ColBytes(logBuffer.getData((int) logBuffer.getInt32()), colType, colName);
		default:
			// The old DECIMAL format (before MySQL 5.0) has no known length.
			return new ColException("不支持的类型:" + colType, colType, colName);
		}
	}

	/**
	 * Fractional seconds of the V2 temporal types, in microseconds; fsp is 0 to 6 digits.
	 */
	private int fraction(int fsp) {
		// Stored in (fsp + 1) / 2 big-endian bytes and scaled to microseconds: with fsp 3, 0.123 s
		// is stored as 1230 and gives 123000. Any other fsp reads nothing.
		switch (fsp) {
		case 1:
		case 2:
			return (int) logBuffer.getBeUint(1) * 10000;
		case 3:
		case 4:
			return (int) logBuffer.getBeUint(2) * 100;
		case 5:
		case 6:
			return (int) logBuffer.getBeUint(3);
		default:
			return 0;
		}
	}

	/**
	 * Uses the default time zone and a lenient Calendar; clear() zeroes the milliseconds, and
	 * months are 1-based here but 0-based in Calendar.
	 */
	private static long time(int year, int month, int day, int hour, int minute, int second) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, second);
		return cal.getTimeInMillis();
	}

	/**
	 * Puts the clock on 1970-01-01 in the default zone and adds the fraction in whole
	 * milliseconds.
	 */
	private static Time timeOfDay(int hour, int minute, int second, int micros) {
		return new Time(time(1970, 1, 1, hour, minute, second) + micros / 1000);
	}

	/**
	 * Bytes taken by 0 to 9 leftover digits; a full group of 9 digits takes 4.
	 */
	private static final int[] DIG2BYTES = { 0, 1, 1, 2, 2, 3, 3, 4, 4, 4 };

	/**
	 * Binary DECIMAL(precision, scale): groups of 9 digits in 4 bytes big-endian, the partial
	 * group in fewer bytes; the first bit is the sign (set for positive) and negative values are
	 * stored inverted.
	 */
	private BigDecimal decimal(int precision, int scale) {
		int intg = precision - scale;
		int intg0 = intg / 9, frac0 = scale / 9;
		int intg0x = intg - intg0 * 9, frac0x = scale - frac0 * 9;
		// DECIMAL(10,2) has 8 integer digits, no full group and 4 bytes, plus 2 fraction digits in
		// 1 byte, so 5 bytes are read.
		int size = intg0 * 4 + DIG2BYTES[intg0x] + frac0 * 4 + DIG2BYTES[frac0x];
		byte[] bin = logBuffer.getData(size);
		// A set sign bit means positive. The bit is cleared here, and for a negative value every
		// byte is inverted to get the magnitude.
		boolean positive = (bin[0] & 0x80) != 0;
		bin[0] ^= 0x80;
		if (!positive) {
			for (int i = 0; i < bin.length; i++) {
				bin[i] = (byte) ~bin[i];
			}
		}
		StringBuilder digits = new StringBuilder(positive ? "" : "-");
		int pos = 0;
		StringBuilder intPart = new StringBuilder();
		if (intg0x > 0) {
			// The leading partial group is written without padding; the full groups after it are
			// padded to 9 digits.
			intPart.append(readBe(bin, pos, DIG2BYTES[intg0x]));
			pos += DIG2BYTES[intg0x];
		}
		for (int i = 0; i < intg0; i++) {
			intPart.append(String.format("%09d", readBe(bin, pos, 4)));
			pos += 4;
		}
		// BigInteger drops leading zeros, and an empty integer part gives 0.
		digits.append(intPart.length() == 0 ? "0" : new BigInteger(intPart.toString()).toString());
		if (scale > 0) {
			digits.append('.');
			for (int i = 0; i < frac0; i++) {
				digits.append(String.format("%09d", readBe(bin, pos, 4)));
				pos += 4;
			}
			if (frac0x > 0) {
				// The last fraction group is padded to its own digit count, so with scale 2 a
				// stored 5 gives .05.
				digits.append(String.format("%0" + frac0x + "d", readBe(bin, pos, DIG2BYTES[frac0x])));
			}
		}
		return new BigDecimal(digits.toString());
	}

	private static long readBe(byte[] bin, int pos, int len) {
		long ret = 0;
		for (int i = 0; i < len; i++) {
			ret = (ret << 8) | (bin[pos + i] & 0xff);
		}
		return ret;
	}

	/**
	 * Charset of the schema and table names in event bodies.
	 */
	protected static final Charset UTF8 = StandardCharsets.UTF_8;
}
