/*
 * Turns objects read through JDBC into Flink's internal data form, with one converter per logical
 * type. createNullableInternalConverter wraps the type-specific converter so that nulls pass
 * through untouched. createInternalConverter picks a lambda by type root, so an unsupported type
 * fails when the converter is created, not when a value arrives.
 */
package net.bravatia.tams.common.flink.connector.jdbc.converter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.flink.table.data.DecimalData;
import org.apache.flink.table.data.StringData;
import org.apache.flink.table.data.TimestampData;
import org.apache.flink.table.types.logical.DecimalType;
import org.apache.flink.table.types.logical.LogicalType;

/**
 * jdbc取到的对象转为flink的内部数据
 */
public abstract class AbstractJdbcRowConverter implements JdbcRowConverter {
    private static final long serialVersionUID = 1L;

    /**
     * Serializable so that a converter can be held inside a serialized function.
     */
    public interface JdbcDeserializationConverter extends Serializable {
        Object deserialize(Object jdbcField) throws SQLException;
    }

    /**
     * null仍为null
     */
    public static JdbcDeserializationConverter createNullableInternalConverter(LogicalType type) {
        final JdbcDeserializationConverter converter = createInternalConverter(type);
        return new JdbcDeserializationConverter() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object deserialize(Object jdbcField) throws SQLException {
                return jdbcField == null ? null : converter.deserialize(jdbcField);
            }
        };
    }

    private static JdbcDeserializationConverter createInternalConverter(final LogicalType type) {
        switch (type.getTypeRoot()) {
        case BOOLEAN:
            // Accepts either a Boolean or a number such as a TINYINT(1) column, where any non-zero
            // value, e.g. 2, becomes true.
            return val -> val instanceof Boolean ? val : ((Number) val).intValue() != 0;
        case TINYINT:
            return val -> ((Number) val).byteValue();
        case SMALLINT:
            return val -> ((Number) val).shortValue();
        case INTEGER:
            return val -> ((Number) val).intValue();
        case BIGINT:
            return val -> ((Number) val).longValue();
        case FLOAT:
            return val -> ((Number) val).floatValue();
        case DOUBLE:
            return val -> ((Number) val).doubleValue();
        case DECIMAL:
            // Precision and scale are read once, outside the lambda; the value goes through its
            // string form into a BigDecimal, so any Number or numeric string is accepted.
            final int precision = ((DecimalType) type).getPrecision();
            final int scale = ((DecimalType) type).getScale();
            return val -> DecimalData.fromBigDecimal(new BigDecimal(val.toString()), precision, scale);
        case CHAR:
        case VARCHAR:
            return val -> StringData.fromString(val.toString());
        case BINARY:
        case VARBINARY:
            return val -> val;
        case DATE:
            // Flink stores DATE as days since the epoch, so a date ten days after it becomes 10.
            return val -> (int) ((Date) val).toLocalDate().toEpochDay();
        case TIME_WITHOUT_TIME_ZONE:
            // TIME becomes milliseconds of the day, so 01:00:00 gives 3600000; any part below a
            // millisecond is cut off by the integer division.
            return val -> (int) (((Time) val).toLocalTime().toNanoOfDay() / 1000000L);
        case TIMESTAMP_WITHOUT_TIME_ZONE:
            return val -> TimestampData.fromTimestamp((Timestamp) val);
        case TIMESTAMP_WITH_LOCAL_TIME_ZONE:
            // The Timestamp's instant is kept as it is; no zone shift is applied here.
            return val -> TimestampData.fromInstant(((Timestamp) val).toInstant());
        default:
            throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "不支持的类型：" + type);
        }
    }
}
