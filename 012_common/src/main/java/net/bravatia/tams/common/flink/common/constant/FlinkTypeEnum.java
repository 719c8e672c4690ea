/*
 * Maps MySQL column types to Flink DataTypes and converts values between Flink's internal row
 * format and strings or Java objects. Each constant holds a description, the lower-case MySQL
 * data_type names it accepts, and a Convert that supplies its DataType, type string and internal
 * default value. The static finders resolve a Flink type root name or a MySQL type to a constant.
 * getRowDataValue and getStr read a RowData field out, and the two getValue overloads build
 * internal values from strings in two different formats. Constants from ROW onward have no
 * DataType, and every value method throws for them.
 */
package net.bravatia.tams.common.flink.common.constant;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import net.bravatia.tams.common.apiext.DateUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.flink.table.api.DataTypes;
import org.apache.flink.table.data.DecimalData;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.data.StringData;
import org.apache.flink.table.data.TimestampData;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.DecimalType;
import org.apache.flink.table.types.logical.LocalZonedTimestampType;
import org.apache.flink.table.types.logical.LogicalType;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.table.types.logical.TimestampType;

/**
 * flink字段类型（flink的DataType），常量名与LogicalTypeRoot的名字相同
 */
public enum FlinkTypeEnum {
	// 布尔型
	BOOLEAN("boolean型", new String[] { "bit" }, new Convert(DataTypes.BOOLEAN(), "BOOLEAN", false)),
	// 单字符
	CHAR("CHAR", new String[] { "char" }, new Convert(DataTypes.STRING(), "STRING", StringData.fromString("N"))),
	// 可变字符串
	VARCHAR("VARCHAR", new String[] { "varchar", "json", "text", "tinytext", "longtext" },
			new Convert(DataTypes.STRING(), "STRING", StringData.fromString("NA"))),
	// 字节字符串
	BINARY("BINARY", new String[] { "binary" }, new Convert(DataTypes.BYTES(), "BYTES", "NA".getBytes())),
	// 可变字节字符串
	VARBINARY("VARBINARY", new String[] { "blob" }, new Convert(DataTypes.BYTES(), "BYTES", "NA".getBytes())),
	// 精确数值，没有精度时用默认的precision和scale
	DECIMAL("DECIMAL", new String[] { "decimal" }, new Convert(null, "DECIMAL", BigDecimal.ZERO) {
		// The constructor passes a null DataType; this override builds DECIMAL(38, 4) from the
		// enum's default precision and scale instead.
		@Override
		public DataType getObj() {
			return getObj(defaultPrecision, defaultScale);
		}

		// Uses the column's own precision and scale, e.g. (10, 2) gives DECIMAL(10, 2).
		@Override
		public DataType getObj(int precision, int scale) {
			return DataTypes.DECIMAL(precision, scale);
		}

		// The default must carry the column's precision and scale, so it is built from the
		// LogicalType instead of returning the BigDecimal.ZERO passed to the constructor.
		@Override
		public Object getDefaultValue(LogicalType logicalType) {
			DecimalType decimalType = (DecimalType) logicalType;
			return DecimalData.fromBigDecimal(BigDecimal.ZERO, decimalType.getPrecision(), decimalType.getScale());
		}
	}),
	/**
	 * TINYINT and SMALLINT list no MySQL types, so getByDataType never returns them.
	 */
	TINYINT("短整形（<255）", new String[] {}, new Convert(DataTypes.TINYINT(), "TINYINT", (byte) 0)),
	SMALLINT("小整型（<65535）", new String[] {}, new Convert(DataTypes.SMALLINT(), "SMALLINT", (short) 0)),
	/**
	 * MySQL smallint and tinyint also land here through getByDataType, so their values become INT.
	 */
	INTEGER("整型", new String[] { "integer", "int", "smallint", "tinyint" }, new Convert(DataTypes.INT(), "INT", 0)),
	BIGINT("长整型", new String[] { "bigint" }, new Convert(DataTypes.BIGINT(), "BIGINT", 0L)),
	FLOAT("单精度浮点型", new String[] { "float" }, new Convert(DataTypes.FLOAT(), "FLOAT", 0f)),
	DOUBLE("双精度浮点型", new String[] { "double" }, new Convert(DataTypes.DOUBLE(), "DOUBLE", 0d)),
	// 内部值为1970-01-01起的天数
	DATE("日期", new String[] {}, new Convert(DataTypes.DATE(), "DATE", 0)),
	// 内部值为当天的毫秒数
	TIME_WITHOUT_TIME_ZONE("时间", new String[] {}, new Convert(DataTypes.TIME(), "TIME", 0)),
	/**
	 * MySQL date, datetime and timestamp all map here through getByDataType, e.g. a datetime
	 * column becomes TIMESTAMP_LTZ(3).
	 */
	TIMESTAMP_WITH_LOCAL_TIME_ZONE("TIMESTAMP_WITH_LOCAL_TIME_ZONE", new String[] { "date", "datetime", "timestamp" },
			new Convert(DataTypes.TIMESTAMP_LTZ(3), "TIMESTAMP_LTZ", TimestampData.fromEpochMillis(0))),
	// flink的planner不支持带时区的TIMESTAMP，按TIMESTAMP(3)处理
	TIMESTAMP_WITH_TIME_ZONE("TIMESTAMP_WITH_TIME_ZONE", new String[] {},
			new Convert(DataTypes.TIMESTAMP(3), "TIMESTAMP", TimestampData.fromEpochMillis(0))),
	TIMESTAMP_WITHOUT_TIME_ZONE("TIMESTAMP_WITHOUT_TIME_ZONE", new String[] {},
			new Convert(DataTypes.TIMESTAMP(3), "TIMESTAMP", TimestampData.fromEpochMillis(0))),
	/**
	 * Interval types are carried as plain numbers: day-time as a long with BIGINT, year-month as
	 * an int with INT.
	 */
	INTERVAL_DAY_TIME("INTERVAL_DAY_TIME", new String[] {}, new Convert(DataTypes.BIGINT(), "BIGINT", 0L)),
	INTERVAL_YEAR_MONTH("INTERVAL_YEAR_MONTH", new String[] {}, new Convert(DataTypes.INT(), "INT", 0)),
	// 以下类型还不支持（没有DataType）
	ROW("ROW", new String[] {}, new Convert(null, "ROW", null)),
	/**
	 * These constants exist only so findByFlinkRowType can name every type root. They have no
	 * DataType or type string, and the value methods throw for them.
	 */
	ARRAY("ARRAY", new String[] {}, new Convert(null, null, null)),
	MAP("MAP", new String[] {}, new Convert(null, null, null)),
	MULTISET("MULTISET", new String[] {}, new Convert(null, null, null)),
	RAW("RAW", new String[] {}, new Convert(null, null, null)),
	STRUCTURED_TYPE("STRUCTURED_TYPE", new String[] {}, new Convert(null, null, null)),
	DISTINCT_TYPE("DISTINCT_TYPE", new String[] {}, new Convert(null, null, null)),
	SYMBOL("SYMBOL", new String[] {}, new Convert(null, null, null)),
	UNRESOLVED("UNRESOLVED", new String[] {}, new Convert(null, null, null));

	private final String desc;
	/**
	 * Lower-case names that getByDataType compares as whole strings; an empty array means no MySQL
	 * type resolves to this constant.
	 */
	private final String[] mysqlTypes;
	private final IFlinkTypeCallback convert;

	/**
	 * The default precision and scale are used by DECIMAL's getObj() and by getValue(String). They
	 * are static, so every constant's getters return the same pair.
	 */
	private static final int defaultPrecision = 38;
	private static final int defaultScale = 4;

	FlinkTypeEnum(String desc, String[] mysqlTypes, IFlinkTypeCallback convert) {
		this.desc = desc;
		this.mysqlTypes = mysqlTypes;
		this.convert = convert;
	}

	public String getDesc() {
		return desc;
	}

	public IFlinkTypeCallback getConvert() {
		return convert;
	}

	public String[] getMysqlTypes() {
		return mysqlTypes;
	}

	public int getDefaultPrecision() {
		return defaultPrecision;
	}

	public int getDefaultScale() {
		return defaultScale;
	}

	/**
	 * 按flink的类型名（如LogicalTypeRoot的名字，空格与下划线均可）查找，找不到为null
	 */
	public static FlinkTypeEnum findByFlinkRowType(String flinkRowType) {
		// A null or empty name returns null rather than failing.
		if (StringUtils.isEmpty(flinkRowType)) {
			return null;
		}
		for (FlinkTypeEnum ele : values()) {
			// The name is trimmed, spaces become underscores and case is ignored, so "timestamp
			// with local time zone" matches TIMESTAMP_WITH_LOCAL_TIME_ZONE while "INT" matches
			// nothing.
			if (flinkRowType.trim().replace(' ', '_').equalsIgnoreCase(ele.name())) {
				return ele;
			}
		}
		return null;
	}

	/**
	 * 先按FlinkTypeEnum的名字（MysqlCatalog建表时存的类型）查找，再按mysql的类型，mysql的tinyint(1)为BOOLEAN，找不到时为VARCHAR
	 */
	public static FlinkTypeEnum findByMysqlType(String datatype, Middleware middleware) {
		// A name equal to a constant wins before the MySQL table is consulted: "date" resolves to
		// DATE and "tinyint" to TINYINT here, while getByDataType alone maps them to
		// TIMESTAMP_WITH_LOCAL_TIME_ZONE and INTEGER.
		FlinkTypeEnum byName = findByFlinkRowType(datatype);
		if (byName != null) {
			return byName;
		}
		// Only the exact text tinyint(1), in any case and with Middleware.mysql, becomes BOOLEAN.
		// tinyint(4) goes on to getByDataType, matches no entry and yields VARCHAR.
		if (middleware == Middleware.mysql && "tinyint(1)".equalsIgnoreCase(datatype)) {
			return BOOLEAN;
		}
		return getByDataType(datatype);
	}

	/**
	 * 按mysql的data_type（如datetime、blob、bit）查找，同027的findByMysqlType，找不到时为VARCHAR
	 */
	public static FlinkTypeEnum getByDataType(String dataTypeStr) {
		// A null or empty type gives VARCHAR, the same result as an unknown type.
		if (StringUtils.isEmpty(dataTypeStr)) {
			return VARCHAR;
		}
		for (FlinkTypeEnum ele : values()) {
			// Matching is by whole string after lower-casing, so "decimal(10,2)" does not hit
			// "decimal" and yields VARCHAR. The first constant in declaration order wins.
			if (ArrayUtils.contains(ele.getMysqlTypes(), dataTypeStr.toLowerCase())) {
				return ele;
			}
		}
		return VARCHAR;
	}

	/**
	 * Parsing accepts seconds with or without milliseconds. Formatting a LocalDateTime always
	 * prints the .SSS part and drops anything finer than milliseconds.
	 */
	private static final DateTimeFormatter timestampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]");

	/**
	 * 取RowData中pos位置的值（java对象，时间类为字符串），为null时返回null
	 */
	public Object getRowDataValue(RowData record, int pos, LogicalType logicalType) {
		// The null check comes first, so the typed getters never read a null slot.
		if (record.isNullAt(pos)) {
			return null;
		}
		switch (this) {
		case CHAR:
		case VARCHAR:
			return record.getString(pos).toString();
		case BOOLEAN:
			return record.getBoolean(pos);
		case BINARY:
		case VARBINARY:
			// The byte array is returned as is; getStr turns it into base64.
			return record.getBinary(pos);
		case DECIMAL:
			DecimalType decimalType = (DecimalType) logicalType;
			// Precision and scale come from the column's LogicalType, which must therefore be a
			// DecimalType.
			return record.getDecimal(pos, decimalType.getPrecision(), decimalType.getScale()).toBigDecimal();
		case TINYINT:
			return record.getByte(pos);
		case SMALLINT:
			return record.getShort(pos);
		case INTEGER:
		case INTERVAL_YEAR_MONTH:
			return record.getInt(pos);
		case BIGINT:
		case INTERVAL_DAY_TIME:
			return record.getLong(pos);
		case FLOAT:
			return record.getFloat(pos);
		case DOUBLE:
			return record.getDouble(pos);
		case DATE:
			// The internal int counts days from the epoch, and LocalDate.toString prints
			// yyyy-MM-dd.
			return LocalDate.ofEpochDay(record.getInt(pos)).toString();
		case TIME_WITHOUT_TIME_ZONE:
			// Milliseconds of the day times 1,000,000 give nanos. LocalTime.toString omits zero
			// seconds, so 3,720,000 ms prints as "01:02".
			return LocalTime.ofNanoOfDay(record.getInt(pos) * 1000000L).toString();
		case TIMESTAMP_WITHOUT_TIME_ZONE:
		case TIMESTAMP_WITH_TIME_ZONE:
			// The wall-clock value is formatted without any zone conversion.
			return record.getTimestamp(pos, ((TimestampType) logicalType).getPrecision()).toLocalDateTime()
					.format(timestampFormat);
		case TIMESTAMP_WITH_LOCAL_TIME_ZONE:
			// The instant is shifted to the JVM's default zone before formatting, so the same
			// value prints differently on hosts in other zones.
			return LocalDateTime.ofInstant(record
					.getTimestamp(pos, ((LocalZonedTimestampType) logicalType).getPrecision()).toInstant(),
					ZoneId.systemDefault()).format(timestampFormat);
		default:
			// Reached by every constant from ROW onward.
			throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "不支持的类型【" + this.name() + "】");
		}
	}

	/**
	 * 字段值的字符串形式（字节为base64），为null时返回null
	 */
	public static String getStr(RowType.RowField rowField, RowData value, int pos) {
		// The type root's name equals the constant name, so this finds the constant of the same
		// name.
		FlinkTypeEnum flinkTypeEnum = findByFlinkRowType(rowField.getType().getTypeRoot().toString());
		if (flinkTypeEnum == null) {
			throw new ProjectExceptionRuntime(ExceptAll.param_notfit,
					"列：【" + rowField.getName() + "】不支持的类型【" + rowField.getType().getTypeRoot().toString() + "】");
		}
		Object obj = flinkTypeEnum.getRowDataValue(value, pos, rowField.getType());
		if (obj == null) {
			return null;
		}
		// base64 lets getValue(String, LogicalType) decode bytes back. Other values use
		// String.valueOf, e.g. BigDecimal 1.50 becomes "1.50".
		return obj instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) obj) : String.valueOf(obj);
	}

	/**
	 * 由字符串（getStr的格式）得到flink内部格式的值，为null时返回null
	 */
	public Object getValue(String value, LogicalType logicalType) {
		// Only null short-circuits here. An empty string reaches the parsers, so for numeric types
		// Integer.valueOf("") and the like throw NumberFormatException.
		if (value == null) {
			return null;
		}
		switch (this) {
		case CHAR:
		case VARCHAR:
			return StringData.fromString(value);
		case BOOLEAN:
			// "1" or "true" in any case gives true; any other text, such as "yes", gives false.
			return "1".equals(value) || "true".equalsIgnoreCase(value);
		case BINARY:
		case VARBINARY:
			return Base64.getDecoder().decode(value);
		case DECIMAL:
			DecimalType decimalType = (DecimalType) logicalType;
			// Non-numeric text throws NumberFormatException, and DecimalData.fromBigDecimal
			// returns null when the value does not fit the precision.
			return DecimalData.fromBigDecimal(new BigDecimal(value), decimalType.getPrecision(), decimalType.getScale());
		case TINYINT:
			return Byte.valueOf(value);
		case SMALLINT:
			return Short.valueOf(value);
		case INTEGER:
		case INTERVAL_YEAR_MONTH:
			return Integer.valueOf(value);
		case BIGINT:
		case INTERVAL_DAY_TIME:
			return Long.valueOf(value);
		case FLOAT:
			return Float.valueOf(value);
		case DOUBLE:
			return Double.valueOf(value);
		case DATE:
			// Only the first 10 characters are read, so a plain date or a full timestamp both give
			// the day count. Shorter text throws StringIndexOutOfBoundsException.
			return (int) LocalDate.parse(value.substring(0, 10)).toEpochDay();
		case TIME_WITHOUT_TIME_ZONE:
			// This is the inverse of getRowDataValue, e.g. "01:02" parses to 3,720,000 ms.
			return (int) (LocalTime.parse(value).toNanoOfDay() / 1000000L);
		case TIMESTAMP_WITHOUT_TIME_ZONE:
		case TIMESTAMP_WITH_TIME_ZONE:
			return TimestampData.fromLocalDateTime(LocalDateTime.parse(value, timestampFormat));
		case TIMESTAMP_WITH_LOCAL_TIME_ZONE:
			// The text is read in the JVM's default zone to get the instant, mirroring
			// getRowDataValue. A round trip preserves the value only under the same zone.
			return TimestampData.fromInstant(
					LocalDateTime.parse(value, timestampFormat).atZone(ZoneId.systemDefault()).toInstant());
		default:
			throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "不支持的类型【" + this.name() + "】");
		}
	}

	/**
	 * 字符串转为此类型的flink内部值（StringData、DecimalData、TimestampData、天数...），空串为null；DECIMAL用默认的precision和scale
	 */
	public Object getValue(String value) {
		if (StringUtil.isNull(value)) {
			return null;
		}
		switch (this) {
		case CHAR:
		case VARCHAR:
			return StringData.fromString(value);
		case BOOLEAN:
			return "1".equals(value) || "true".equalsIgnoreCase(value);
		case BINARY:
		case VARBINARY:
			// Unlike the two-argument overload, the bytes are the UTF-8 encoding of the text, not
			// a base64 decode.
			return value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		case DECIMAL:
			// The result always uses DECIMAL(38, 4), whatever the target column declares.
			return DecimalData.fromBigDecimal(new BigDecimal(value), defaultPrecision, defaultScale);
		case TINYINT:
			return Byte.valueOf(value);
		case SMALLINT:
			return Short.valueOf(value);
		case INTEGER:
		// Time is expected as the millisecond-of-day number itself, e.g. "3720000", not "01:02".
		case TIME_WITHOUT_TIME_ZONE:
		case INTERVAL_YEAR_MONTH:
			return Integer.valueOf(value);
		case BIGINT:
		case INTERVAL_DAY_TIME:
			return Long.valueOf(value);
		case FLOAT:
			return Float.valueOf(value);
		case DOUBLE:
			return Double.valueOf(value);
		case DATE:
			// DateUtil.objToDate parses the text, and the result is turned into a local date in
			// the default zone before counting days.
			return (int) DateUtil.objToDate(value).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate()
					.toEpochDay();
		case TIMESTAMP_WITH_LOCAL_TIME_ZONE:
			return TimestampData.fromEpochMillis(DateUtil.objToDate(value).getTime());
		case TIMESTAMP_WITH_TIME_ZONE:
		case TIMESTAMP_WITHOUT_TIME_ZONE:
			// Both zone-less timestamp kinds take the parsed moment's wall-clock time in the JVM's
			// default zone.
			return TimestampData.fromLocalDateTime(
					DateUtil.objToDate(value).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDateTime());
		default:
			throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "不支持的类型：" + name());
		}
	}

	/**
	 * 类型的转换：DataType、其字符串及默认值（flink内部数据格式）
	 */
	private static class Convert implements IFlinkTypeCallback {
		private final DataType dataType;
		private final String dataTypeStr;
		private final Object defaultValue;

		/**
		 * dataType is null for DECIMAL, whose subclass overrides getObj, and for the unsupported
		 * constants.
		 */
		Convert(DataType dataType, String dataTypeStr, Object defaultValue) {
			this.dataType = dataType;
			this.dataTypeStr = dataTypeStr;
			this.defaultValue = defaultValue;
		}

		@Override
		public DataType getObj() {
			return dataType;
		}

		@Override
		public Object getDefaultValue(LogicalType logicalType) {
			// logicalType is ignored here; only DECIMAL's override uses it.
			return defaultValue;
		}

		@Override
		public String getDataTypeStr() {
			return dataTypeStr;
		}
	}
}
