/*
 * Maps column types between source-database metadata, binlog column types, Flink logical types and
 * Paimon data types, and converts field values in both directions. Each constant carries a label,
 * a binlog ColumnType, two alias arrays, a Java type and a callback. The callback builds the
 * Paimon DataType, reports a type-name string and produces a default value. Static finders pick a
 * constant from a MySQL type name, a short alias, a Flink type-root name, a type string, a binlog
 * column type or an SQL expression prefix. getValue turns text into the internal object a Paimon
 * GenericRow stores, and getRowDataValue and getStringValue read a GenericRow field back into
 * plain Java values or text.
 */
package net.bravatia.tams.common.paimon;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.util.Date;

import net.bravatia.tams.common.apiext.DateUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.constant.DateFormatCase;
import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.flink.table.types.logical.DecimalType;
import org.apache.flink.table.types.logical.LocalZonedTimestampType;
import org.apache.flink.table.types.logical.LogicalType;
import org.apache.flink.table.types.logical.RowType;
import org.apache.paimon.data.BinaryString;
import org.apache.paimon.data.Decimal;
import org.apache.paimon.data.GenericRow;
import org.apache.paimon.types.DataType;
import org.apache.paimon.types.DataTypes;

/**
 * flink字段类型
 *
 */
public enum FlinkTypeEnum implements IEnumCombobox {
    // 布尔型
    BOOLEAN("boolean型", ListenerConf.ColumnType.BIT, new String[]{}, new String[]{"bit"}, Boolean.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.BOOLEAN();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            // The default goes through getValue, so it is Boolean.FALSE, the same object a row
            // gets for the text "false".
            return FlinkTypeEnum.getValue(BOOLEAN, "false", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "BOOLEAN";
        }
    }),
    // 单字符
    CHAR("CHAR", ListenerConf.ColumnType.VARCHAR, new String[]{}, new String[]{"char"}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.STRING();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            // CHAR and VARCHAR have String as javaType, so getValue returns a BinaryString "N"
            // here rather than a plain String; VARCHAR likewise yields BinaryString "NA".
            return FlinkTypeEnum.getValue(CHAR, "N", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "STRING";
        }
    }),
    // 可变字符串
    VARCHAR("VARCHAR", ListenerConf.ColumnType.VARCHAR, new String[]{"string"}, new String[]{"varchar", "json", "text", "tinytext", "longtext"}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.STRING();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(VARCHAR, "NA", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "STRING";
        }
    }),
    // 字节字符串
    BINARY("BINARY", ListenerConf.ColumnType.BLOB, new String[]{}, new String[]{"binary"}, byte[].class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.BYTES();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            // For BINARY the default is the bytes of "NA" in the platform default charset, not an
            // empty array.
            return FlinkTypeEnum.getValue(BINARY, "NA", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "BYTES";
        }
    }),
    // 可变字节字符串
    VARBINARY("VARBINARY", ListenerConf.ColumnType.BLOB, new String[]{}, new String[]{"blob"}, byte[].class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.BYTES();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(VARBINARY, "NA", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "BYTES";
        }
    }),
    //	精确数值
    DECIMAL("DECIMAL", ListenerConf.ColumnType.DECIMAL, new String[]{}, new String[]{"decimal"}, BigDecimal.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            // DECIMAL has no fixed width, so callers must use getObj(precision, scale);
            // getDefaultPrecision and getDefaultScale return 38 and 4 on every constant.
            throw new ProjectExceptionRuntime(ExceptAll.param_error, "decimal必须提供precision和scale");
        }

        @Override
        public DataType getObj(int precision, int scale) {
            return DataTypes.DECIMAL(precision, scale);
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            // getValue casts logicalType to Flink's DecimalType to read precision and scale, so
            // any other LogicalType throws ClassCastException here.
            return FlinkTypeEnum.getValue(DECIMAL, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "DECIMAL";
        }
    }),
    //短整型（<255）
    TINYINT("短整形（<255）", ListenerConf.ColumnType.TINY, new String[]{}, new String[]{}, Integer.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.TINYINT();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(TINYINT, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "TINYINT";
        }
    }),
    //  小整型（<65535）
    SMALLINT("小整型（<65535）", ListenerConf.ColumnType.SHORT, new String[]{}, new String[]{}, Integer.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.SMALLINT();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(SMALLINT, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "SMALLINT";
        }
    }),
    // 整型
    INTEGER("整型", ListenerConf.ColumnType.INT24, new String[]{"int"}, new String[]{"integer", "int", "smallint", "tinyint"}, Integer.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.INT();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(INTEGER, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "INT";
        }
    }),
    // 长整型
    BIGINT("长整型", ListenerConf.ColumnType.LONG, new String[]{}, new String[]{"bigint"}, Long.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.BIGINT();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(BIGINT, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "BIGINT";
        }
    }),
    // 单精度浮点型
    FLOAT("单精度浮点型", ListenerConf.ColumnType.FLOAT, new String[]{}, new String[]{"float"}, Float.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.FLOAT();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(FLOAT, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "FLOAT";
        }
    }),
    // 双精度浮点型
    DOUBLE("双精度浮点型", ListenerConf.ColumnType.DOUBLE, new String[]{}, new String[]{"double"}, Double.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.DOUBLE();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(DOUBLE, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "DOUBLE";
        }
    }),
    //  日期
    DATE("日期", ListenerConf.ColumnType.DATE, new String[]{}, new String[]{}, Integer.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            // DATE is held as an int count of days since 1970-01-01, which getValue computes and
            // getRowDataValue reads back with getInt.
            return DataTypes.DATE();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(DATE, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "DATE";
        }
    }),
    // 时间
    TIME_WITHOUT_TIME_ZONE("时间", ListenerConf.ColumnType.DATE, new String[]{}, new String[]{}, Integer.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            // TIME is held as an int; getValue parses the text straight to Integer, so the input
            // must already be a number.
            return DataTypes.TIME();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(TIME_WITHOUT_TIME_ZONE, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "TIME";
        }
    }),
    // 存储时区时间戳
    TIMESTAMP_WITH_LOCAL_TIME_ZONE("TIMESTAMP_WITH_LOCAL_TIME_ZONE", ListenerConf.ColumnType.DATETIME, new String[]{}, new String[]{"date", "datetime", "timestamp"}, java.util.Date.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.TIMESTAMP(3);
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            // The date-only text is parsed by DateUtil.objToDate and then shifted into the system
            // default zone by getValue.
            return FlinkTypeEnum.getValue(TIMESTAMP_WITH_LOCAL_TIME_ZONE, "1970-01-01", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "TIMESTAMP_LTZ";
        }
    }),
    // 不推荐使用
    TIMESTAMP_WITH_TIME_ZONE("TIMESTAMP_WITH_TIME_ZONE", ListenerConf.ColumnType.DATETIME, new String[]{}, new String[]{}, java.util.Date.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return DataTypes.TIMESTAMP(3);
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            // getValue throws UnsupportedOperationException for TIMESTAMP_WITH_TIME_ZONE, so
            // asking this constant for a default fails as well.
            return FlinkTypeEnum.getValue(TIMESTAMP_WITH_TIME_ZONE, "1970-01-01", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "TIMESTAMP";
        }
    }),
    // 不存储时区时间戳
    TIMESTAMP_WITHOUT_TIME_ZONE("TIMESTAMP_WITHOUT_TIME_ZONE", ListenerConf.ColumnType.DATETIME, new String[]{}, new String[]{}, java.util.Date.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            // Millisecond precision, matching the fixed precision 3 that getRowDataValue uses when
            // reading TIMESTAMP_WITHOUT_TIME_ZONE.
            return DataTypes.TIMESTAMP(3);
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(TIMESTAMP_WITHOUT_TIME_ZONE, "1970-01-01", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "TIMESTAMP";
        }
    }),
    // 相差多少毫秒
    INTERVAL_DAY_TIME("INTERVAL_DAY_TIME", ListenerConf.ColumnType.LONG, new String[]{}, new String[]{}, Long.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            // Day-time intervals are stored as a plain BIGINT and parsed with Long.valueOf.
            return DataTypes.BIGINT();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(INTERVAL_DAY_TIME, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "BIGINT";
        }
    }),
    // 相差多少个月
    INTERVAL_YEAR_MONTH("INTERVAL_YEAR_MONTH", ListenerConf.ColumnType.SHORT, new String[]{}, new String[]{}, Integer.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            // Stored as INT and parsed with Integer.valueOf; getRowDataValue has no case for this
            // constant and throws.
            return DataTypes.INT();
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(INTERVAL_YEAR_MONTH, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "INT";
        }
    }),
    /**
     * ROW keeps a VARCHAR column type and a "ROW" type string, so getSqlType gives Types.VARCHAR,
     * yet getObj returns null and getRowDataValue throws for it.
     */
    ROW("ROW", ListenerConf.ColumnType.VARCHAR, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            // Because javaType is String, getValue returns BinaryString "0" before reaching its
            // switch.
            return FlinkTypeEnum.getValue(ROW, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return "ROW";
        }
    }),
    /**
     * This constant and every one below it have a null ColumnType, a null getObj and a null
     * getDataTypeStr. getSqlType maps them to Types.VARCHAR, and getByDataType never returns them.
     */
    ARRAY("ARRAY", null, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            // As with ROW, the String javaType makes getValue return BinaryString "0" for this
            // default.
            return FlinkTypeEnum.getValue(ARRAY, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return null;
        }
    }),
    MAP("MAP", null, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(MAP, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return null;
        }
    }),
    MULTISET("MULTISET", null, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(MULTISET, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return null;
        }
    }),
    RAW("RAW", null, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(RAW, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return null;
        }
    }),
    STRUCTURED_TYPE("STRUCTURED_TYPE", null, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(STRUCTURED_TYPE, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return null;
        }
    }),
    DISTINCT_TYPE("DISTINCT_TYPE", null, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(DISTINCT_TYPE, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return null;
        }
    }),
    SYMBOL("SYMBOL", null, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(SYMBOL, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return null;
        }
    }),
    UNRESOLVED("UNRESOLVED", null, new String[]{}, new String[]{}, String.class, new IFlinkTypeCallback() {
        @Override
        public DataType getObj() {
            return null;
        }

        @Override
        public Object getDefaultValue(LogicalType logicalType) {
            return FlinkTypeEnum.getValue(UNRESOLVED, "0", logicalType);
        }

        @Override
        public String getDataTypeStr() {
            return null;
        }
    });

    /**
     * Label returned by both getDesc and getDesc_zh.
     */
    private final String desc;
    /**
     * Lowercase source type names. findByMysqlType compares the lowercased input against them, and
     * the first constant in declaration order that lists a name wins.
     */
    private final String[] mysqlTypes;
    /**
     * Short aliases used by findByLogicType; only VARCHAR ("string") and INTEGER ("int") list any.
     */
    private final String[] logicType;
    /**
     * Binlog column type for this constant, null for ARRAY through UNRESOLVED. getByColumnType is
     * a separate mapping, not the inverse of this field: BOOLEAN holds BIT, yet BIT maps back to
     * VARCHAR.
     */
    private final ListenerConf.ColumnType columnType;

    /**
     * Callback that builds this constant's Paimon DataType, its type string and its default value.
     */
    public IFlinkTypeCallback getConvert() {
        return convert;
    }

    public String[] getMysqlTypes() {
        return mysqlTypes;
    }

    /**
     * getValue checks this type's name, and java.lang.String sends the value straight to
     * BinaryString.
     */
    private final Type javaType;

    private final IFlinkTypeCallback convert;


    /**
     * Argument order differs from field order: columnType comes second, and logicType comes before
     * mysqlTypes.
     */
    FlinkTypeEnum(String desc, ListenerConf.ColumnType columnType, String[] logicType, String[] mysqlTypes, Type javaType, IFlinkTypeCallback convert) {
        this.desc = desc;
        this.mysqlTypes = mysqlTypes;
        this.javaType = javaType;
        this.convert = convert;
        this.logicType = logicType;
        this.columnType = columnType;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getName() {
        // getName and getDesc_en both return the constant name, which is also what
        // findByFlinkRowType matches against.
        return this.name();
    }

    @Override
    public String getDesc_zh() {
        return this.desc;
    }

    @Override
    public String getDesc_en() {
        return this.name();
    }

    @Override
    public String getStr(Object obj) {
        // String.valueOf turns a null argument into the text "null".
        return String.valueOf(obj);
    }

    /**
     * Runs the input through StringUtil.blankToChart with "_" and compares the result with each
     * constant name, ignoring case. The constant names follow Flink's LogicalTypeRoot names, which
     * lets getStr pass getTypeRoot().toString() here, so renaming a constant breaks the lookup.
     * Empty input or no match returns null.
     */
    public static FlinkTypeEnum findByFlinkRowType(String flinkRowType) {
        if (StringUtils.isEmpty(flinkRowType)) {
            return null;
        }
        for (FlinkTypeEnum ele : values()) {
            if (StringUtil.blankToChart(flinkRowType, "_", true).equalsIgnoreCase(ele.name())) {
                return ele;
            }
        }
        return null;
    }

    /**
     * Resolution order: datatype for which StringUtil.isNull holds gives VARCHAR; MySQL with
     * columnType "tinyint(1)" gives BOOLEAN; otherwise the first constant whose mysqlTypes holds
     * the lowercased datatype wins, else VARCHAR. Example: "TINYINT" with columnType "tinyint(4)"
     * skips the special case and matches INTEGER, because the TINYINT constant lists no names.
     */
    public static FlinkTypeEnum findByMysqlType(String datatype, String columnType, Middleware middleware) {
        if (StringUtil.isNull(datatype)) {
            return VARCHAR;
        }
        String mysqltypelower = datatype.toLowerCase();
        //针对mysql tinyint(1)转boolean特殊处理
        if (middleware == Middleware.mysql && "tinyint(1)".equalsIgnoreCase(columnType)) {
            return BOOLEAN;
        }

        // For example, "date" resolves to TIMESTAMP_WITH_LOCAL_TIME_ZONE rather than DATE, because
        // only that constant lists it.
        for (FlinkTypeEnum ele : values()) {
            if (ArrayUtils.contains(ele.getMysqlTypes(), mysqltypelower)) {
                return ele;
            }
        }
        return VARCHAR;
    }

    /**
     * Lowercases the argument before matching and returns null when nothing matches, unlike
     * findByMysqlType, which falls back to VARCHAR.
     */
    public static FlinkTypeEnum findByLogicType(String logicType) {
        if (StringUtil.isNull(logicType)) {
            return null;
        }
        for (FlinkTypeEnum ele : values()) {
            if (ArrayUtils.contains(ele.getLogicType(), logicType.toLowerCase())) {
                return ele;
            }
        }
        return null;
    }

    public Type getJavaType() {
        return javaType;
    }

    /**
     * 转换返回java对象（String要特殊处理）
     */
    public static <T> T getValue(FlinkTypeEnum flinkTypeEnum, String value, LogicalType logicalType) {
        // Produces the internal form a Paimon GenericRow stores: BinaryString, Boolean, byte[],
        // Decimal, Byte, Short, Integer, int epoch days, Long, Float, Double or a paimon
        // Timestamp. Input for which StringUtil.isNull holds returns null before any parsing.
        Object retobj = null;
        if (StringUtil.isNull(value)) {
            return null;
        }
        // Every constant whose javaType is String returns here, namely CHAR, VARCHAR, ROW and
        // ARRAY through UNRESOLVED, so the switch below handles only the remaining constants.
        if ("java.lang.String".equals(flinkTypeEnum.getJavaType().getTypeName())) {
            retobj = BinaryString.fromString(value);
            return (T) retobj;
        }
        switch (flinkTypeEnum) {
            //  这几个String直接返回了
            case CHAR:
            case VARCHAR:
                retobj = value;
            case BOOLEAN:
                // "1" and "true" (any case) become true, anything else false. getRowDataValue reads
                // true back as 1L, so "1" survives a round trip.
                value = "1".equals(value) ? "true" : value;
                retobj = Boolean.valueOf(value);
                break;
            case BINARY:
            case VARBINARY:
                // getBytes uses the platform default charset.
                retobj = value.getBytes();
                break;
            case DECIMAL:
                // new BigDecimal throws NumberFormatException for non-numeric text, and precision
                // and scale come from the column's DecimalType.
                BigDecimal bd = new BigDecimal(value);
                DecimalType typeTrue = (DecimalType) logicalType;
                retobj = Decimal.fromBigDecimal(bd, typeTrue.getPrecision(), typeTrue.getScale());
                break;
            case TINYINT:
                // Byte.valueOf accepts only -128 to 127, so "200" throws NumberFormatException.
                retobj = Byte.valueOf(value);
                break;
            case SMALLINT:
                // Short.valueOf accepts only -32768 to 32767.
                retobj = Short.valueOf(value);
                break;
            case INTEGER:
            // TIME and year-month intervals share INTEGER's parsing, so they need text that is
            // already an integer.
            case TIME_WITHOUT_TIME_ZONE:
            case INTERVAL_YEAR_MONTH:
                retobj = Integer.valueOf(value);
                break;
            case DATE:
                // paimon的DATE为1970-01-01起的天数（默认时区的日期）
                retobj = (int) DateUtil.objToDate(value).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate().toEpochDay();
                break;
            case BIGINT:
            case INTERVAL_DAY_TIME:
                retobj = Long.valueOf(value);
                break;
            case FLOAT:
                retobj = Float.valueOf(value);
                break;
            case DOUBLE:
                retobj = Double.valueOf(value);
                break;
            case TIMESTAMP_WITHOUT_TIME_ZONE:
                // Stores the parsed instant's epoch milliseconds as they are, with no zone
                // conversion.
                java.sql.Timestamp time = new java.sql.Timestamp(DateUtil.objToDate(value).getTime());
                retobj = org.apache.paimon.data.Timestamp.fromEpochMillis(time.getTime());
                break;
            case TIMESTAMP_WITH_LOCAL_TIME_ZONE:
                // 将转换后的java.util.Date对象转换为LocalDateTime
                java.util.Date objToDate = DateUtil.objToDate(value);
                // Unlike TIMESTAMP_WITHOUT_TIME_ZONE, the instant is turned into wall-clock time
                // in the system default zone before it is stored. Example: instant
                // 1970-01-01T00:00Z on a UTC+8 host is stored as 1970-01-01T08:00.
                java.time.LocalDateTime localDateTime = objToDate.toInstant()
                        .atZone(java.time.ZoneId.systemDefault())
                        .toLocalDateTime();
                retobj = org.apache.paimon.data.Timestamp.fromLocalDateTime(localDateTime);
                break;
            //以下几个是不支持的
            case TIMESTAMP_WITH_TIME_ZONE:
            case ARRAY:
            case MULTISET:
            case MAP:
            case ROW:
            case STRUCTURED_TYPE:
            case DISTINCT_TYPE:
            case RAW:
            case SYMBOL:
            case UNRESOLVED:
                // TIMESTAMP_WITH_TIME_ZONE, whose javaType is Date, reaches this branch and throws
                // without a message.
                throw new UnsupportedOperationException();
            default:
                retobj = value;
                break;
        }
        return (T) retobj;
    }

    public String[] getLogicType() {
        return logicType;
    }

    public ListenerConf.ColumnType getColumnType() {
        return columnType;
    }


    /**
     * 返回对应的java.sql.Types类型值
     */
    public int getSqlType() {
        // Maps this constant's getDataTypeStr to a java.sql.Types code. Example:
        // TIMESTAMP_WITH_LOCAL_TIME_ZONE reports "TIMESTAMP_LTZ" and gives
        // Types.TIMESTAMP_WITH_TIMEZONE; a null type string, as for ARRAY, gives Types.VARCHAR.
        String dataTypeStr = getConvert().getDataTypeStr();
        if (dataTypeStr == null) {
            return Types.VARCHAR;
        }

        int ret = Types.VARCHAR;; // 默认值，表示未知类型
        switch (dataTypeStr) {
            case "STRING":
                ret = Types.VARCHAR;
                break;
            case "DECIMAL":
                ret = Types.DECIMAL;
                break;
            case "BYTES":
                ret = Types.BINARY;
                break;
            case "BOOLEAN":
                ret = Types.BOOLEAN;
                break;
            case "TINYINT":
                ret = Types.TINYINT;
                break;
            case "SMALLINT":
                ret = Types.SMALLINT;
                break;
            case "FLOAT":
                ret = Types.FLOAT;
                break;
            case "DATE":
                ret = Types.DATE;
                break;
            case "TIME":
                ret = Types.TIME;
                break;
            case "TIMESTAMP_LTZ":
                ret = Types.TIMESTAMP_WITH_TIMEZONE;
                break;
            case "TIMESTAMP":
                ret = Types.TIMESTAMP;
                break;
            case "INT":
                ret = Types.INTEGER;
                break;
            case "ROW":
                ret = Types.VARCHAR;
                break;
            default:
                // Any type string without a case above also ends up as Types.VARCHAR.
                ret = Types.VARCHAR; // 默认值
                break;
        }
        return ret;
    }

    /**
     * 根据DataType字符串查找类型，找不到时返回VARCHAR
     */
    public static FlinkTypeEnum getByDataType(String dataTypeStr) {
        // Null or empty input returns VARCHAR rather than null.
        if (StringUtils.isEmpty(dataTypeStr)) {
            return VARCHAR;
        }
        // Several constants share a type string, and the first in declaration order wins. "STRING"
        // gives CHAR, "BYTES" gives BINARY, "INT" gives INTEGER and "TIMESTAMP" gives
        // TIMESTAMP_WITHOUT_TIME_ZONE, since the unsupported TIMESTAMP_WITH_TIME_ZONE is skipped.
        // Reordering the constants changes these results. Constants
        // whose getDataTypeStr is null never match.
        for (FlinkTypeEnum ele : values()) {
            if (ele != TIMESTAMP_WITH_TIME_ZONE && dataTypeStr.equalsIgnoreCase(ele.getConvert().getDataTypeStr())) {
                return ele;
            }
        }
        return VARCHAR;
    }

    /**
     * Switching on a null columnType throws NullPointerException. Several binlog types share a
     * result: LONG and LONGLONG give BIGINT, DATE and NEWDATE give DATE, and INT24 and YEAR give
     * INTEGER. Every type from BIT onward, and any type not listed, gives VARCHAR.
     */
    public static FlinkTypeEnum getByColumnType(ListenerConf.ColumnType columnType) {
        FlinkTypeEnum retojb = null;
        switch (columnType) {
            case VARCHAR:
                retojb = VARCHAR;
                break;
            case DECIMAL:
                retojb = DECIMAL;
                break;
            case TINY:
                retojb = TINYINT;
                break;
            case INT24:
                retojb = INTEGER;
                break;
            case SHORT:
                retojb = SMALLINT;
                break;
            case LONG:
            case LONGLONG:
                retojb = BIGINT;
                break;
            case FLOAT:
                retojb = FLOAT;
                break;
            case DOUBLE:
                retojb = DOUBLE;
                break;
            case TIMESTAMP:
                retojb = TIMESTAMP_WITHOUT_TIME_ZONE;
                break;
            case DATE:
                retojb = DATE;
                break;
            case TIME:
                retojb = TIME_WITHOUT_TIME_ZONE;
                break;
            case DATETIME:
                retojb = TIMESTAMP_WITH_LOCAL_TIME_ZONE;
                break;
            case YEAR:
                retojb = INTEGER;
                break;
            case NEWDATE:
                retojb = DATE;
                break;
            case BIT:
                retojb = VARCHAR;
                break;
            case TIMESTAMP2:
                retojb = VARCHAR;
                break;
            case DATETIME2:
                retojb = VARCHAR;
                break;
            case TIME2:
                retojb = VARCHAR;
                break;
            case JSON:
                retojb = VARCHAR;
                break;
            case NEWDECIMAL:
                retojb = VARCHAR;
                break;
            case ENUM:
                retojb = VARCHAR;
                break;
            case SET:
                retojb = VARCHAR;
                break;
            case TINY_BLOB:
                retojb = VARCHAR;
                break;
            case MEDIUM_BLOB:
                retojb = VARCHAR;
                break;
            case LONG_BLOB:
                retojb = VARCHAR;
                break;
            case BLOB:
                retojb = VARCHAR;
                break;
            case VAR_STRING:
                retojb = VARCHAR;
                break;
            case STRING:
                retojb = VARCHAR;
                break;
            default:
                retojb = VARCHAR;
                break;
        }
        return retojb;
    }


    /**
     * paimon building 创建容器获取值
     */
    public Object getRowDataValue(GenericRow record, int pos, LogicalType logicalType) {
        // A null field returns null before the type is examined, so even unsupported constants
        // return null for null fields.
        if (record.isNullAt(pos)) {
            return null;
        }
        switch (this) {
            case CHAR:
            case VARCHAR:
                return record.getString(pos).toString();
            case BOOLEAN:
                return record.getBoolean(pos) ? 1L : 0L;
            case DECIMAL:
                DecimalType decimalType = (DecimalType) logicalType;
                // Precision and scale must match those the value was written with; they come from
                // the same DecimalType cast that getValue uses.
                return record.getDecimal(pos, decimalType.getPrecision(), decimalType.getScale()).toBigDecimal();
            case TINYINT:
                return record.getByte(pos);
            case SMALLINT:
                return record.getShort(pos);
            case INTEGER:
                return record.getInt(pos);
            case DATE:
                // The stored int is a count of epoch days, and Date.valueOf builds local midnight
                // of that day, which is then formatted, so DATE comes back as a String. Example: 2
                // becomes 1970-01-03.
                return DateFormatCase.TZyyyyMMddHHmmss.getInstanc().format(java.sql.Date.valueOf(LocalDate.ofEpochDay(record.getInt(pos))));
            case BIGINT:
                return record.getLong(pos);
            case FLOAT:
                return record.getFloat(pos);
            case DOUBLE:
                return record.getDouble(pos);
            case TIMESTAMP_WITHOUT_TIME_ZONE:
                // Precision is fixed at 3 regardless of logicalType, matching TIMESTAMP(3) from
                // getObj; the milliseconds are formatted to text.
                int timestampPrecision = 3;
                org.apache.paimon.data.Timestamp timestamp = record.getTimestamp(pos, timestampPrecision);
                return DateFormatCase.TZyyyyMMddHHmmss.getInstanc().format(new Date(timestamp.getMillisecond()));
            case TIMESTAMP_WITH_LOCAL_TIME_ZONE:
                // Here logicalType must be Flink's LocalZonedTimestampType. The paimon Timestamp
                // is returned unformatted, so getStringValue converts it with String.valueOf.
                LocalZonedTimestampType zonedTimestampType = (LocalZonedTimestampType) logicalType;
                return record.getTimestamp(pos, zonedTimestampType.getPrecision());
            //以下几个是不支持的
            case TIMESTAMP_WITH_TIME_ZONE:
            case ARRAY:
            case MULTISET:
            case MAP:
            case ROW:
            case STRUCTURED_TYPE:
            case DISTINCT_TYPE:
            case RAW:
            case SYMBOL:
            case UNRESOLVED:
            // BINARY, VARBINARY, TIME_WITHOUT_TIME_ZONE and both interval constants have no case
            // above, so they also end up here.
            default:
                throw new UnsupportedOperationException("还没有支持此类型的获取值:" + this.name());
        }
    }

    /**
     * Resolves the constant from the field's Flink type-root name and passes the field's
     * LogicalType on, so DECIMAL and local-zone timestamp fields get the casts that
     * getRowDataValue needs. A type root with no matching constant raises ProjectExceptionRuntime
     * naming the column.
     */
    public static String getStr(RowType.RowField rowField, GenericRow value, int pos) {
        FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByFlinkRowType(rowField.getType().getTypeRoot().toString());
        if (flinkTypeEnum == null) {
            throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "列：【" + rowField.getName() + "】不支持的类型【" + rowField.getType().getTypeRoot().toString() + "】");
        }
        return flinkTypeEnum.getStringValue(value, pos, rowField.getType());
    }

    /**
     * 高级sql，处理函数可以重新设置一下类型
     */
    public static FlinkTypeEnum getBySqlExpression(String sqlExpression, FlinkTypeEnum oriColType) {
        // Prefix checks are exact and case-sensitive. "COUNT(" gives BIGINT, "PROCTIME(" gives
        // TIMESTAMP_WITH_LOCAL_TIME_ZONE, and anything else, including "LAST(", keeps oriColType.
        // Example: "count(id)" keeps the original type. A null oriColType becomes VARCHAR, and a
        // null sqlExpression throws NullPointerException.
        FlinkTypeEnum retobj = oriColType;
        if (sqlExpression.startsWith("COUNT(")) {
            retobj = BIGINT;
        } else if (sqlExpression.startsWith("PROCTIME(")) {
            retobj = TIMESTAMP_WITH_LOCAL_TIME_ZONE;
        } else if (sqlExpression.startsWith("LAST(")) {
            retobj = oriColType;
        }
        if (retobj == null) {
            retobj = VARCHAR;
        }
        return retobj;
    }

    public String getStringValue(GenericRow record, int pos, LogicalType logicalType) {
        // Null fields give null, and java.util.Date values go through the shared formatter. Every
        // other value, including BOOLEAN's Long 1 or 0 and already formatted date strings, goes
        // through String.valueOf.
        Object rowDataValue = getRowDataValue(record, pos, logicalType);
        String retstr = null;
        if (rowDataValue == null) {
            return retstr;
        }
        if (rowDataValue instanceof Date) {
            retstr = DateFormatCase.TZyyyyMMddHHmmss.getInstanc().format(rowDataValue);
        } else {
            retstr = String.valueOf(rowDataValue);
        }
        return retstr;
    }

    public int getDefaultPrecision() {
        return defaultPrecision;
    }

    public int getDefaultScale() {
        return defaultScale;
    }

    /**
     * These are instance fields, so every constant, not only DECIMAL, carries 38 and 4.
     */
    private final int defaultPrecision = 38;
    private final int defaultScale = 4;

}
