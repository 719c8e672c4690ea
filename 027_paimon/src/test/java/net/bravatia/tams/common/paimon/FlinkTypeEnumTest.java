/*
 * Checks FlinkTypeEnum two ways. First it looks up the enum constant for a type from MySQL column
 * types, Flink row type names, listener column types, JDBC codes and SQL expressions. Then it
 * turns text values into a Paimon GenericRow with getValue and reads them back with
 * getRowDataValue and getStr, covering rounding, blank and out-of-range input.
 */
package net.bravatia.tams.common.paimon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;

import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.constant.Middleware;

import org.apache.flink.table.types.logical.BigIntType;
import org.apache.flink.table.types.logical.DateType;
import org.apache.flink.table.types.logical.DecimalType;
import org.apache.flink.table.types.logical.LogicalType;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.table.types.logical.TimestampType;
import org.apache.flink.table.types.logical.VarCharType;
import org.apache.paimon.data.GenericRow;
import org.apache.paimon.types.DataTypes;
import org.junit.jupiter.api.Test;

/**
 * FlinkTypeEnum: MySQL/binlog/JDBC types to Paimon types, text values into a Paimon row and back
 */
public class FlinkTypeEnumTest {

	@Test
	public void typeLookups() {
		assertEquals(FlinkTypeEnum.BOOLEAN, FlinkTypeEnum.findByMysqlType("tinyint", "tinyint(1)", Middleware.mysql));
		// The same tinyint(1) column maps to BOOLEAN only for Middleware.mysql and to INTEGER
		// otherwise, so the middleware argument decides the mapping.
		assertEquals(FlinkTypeEnum.INTEGER, FlinkTypeEnum.findByMysqlType("tinyint", "tinyint(1)", Middleware.no));
		assertEquals(FlinkTypeEnum.VARCHAR, FlinkTypeEnum.findByMysqlType("enum", "enum('a')", Middleware.mysql));
		assertEquals(FlinkTypeEnum.TIMESTAMP_WITH_LOCAL_TIME_ZONE, FlinkTypeEnum.findByFlinkRowType("timestamp with local time zone"));
		assertEquals(FlinkTypeEnum.DECIMAL, FlinkTypeEnum.getByColumnType(ListenerConf.ColumnType.DECIMAL));
		// getConvert builds the Paimon type from precision and scale, here DECIMAL(10, 2).
		assertEquals(DataTypes.DECIMAL(10, 2), FlinkTypeEnum.DECIMAL.getConvert().getObj(10, 2));
		assertEquals(Types.INTEGER, FlinkTypeEnum.INTEGER.getSqlType());
		// An aggregate like COUNT gives BIGINT, so the VARCHAR fallback given as the second
		// argument is not used.
		assertEquals(FlinkTypeEnum.BIGINT, FlinkTypeEnum.getBySqlExpression("COUNT(id)", FlinkTypeEnum.VARCHAR));
	}

	@Test
	public void valuesThroughARow() {
		// types, enums and values are aligned by index: field i is written with enums[i] from
		// values[i] under types[i].
		LogicalType[] types = { new VarCharType(20), new DecimalType(10, 2), new BigIntType(), new DateType(), new TimestampType(3) };
		FlinkTypeEnum[] enums = { FlinkTypeEnum.VARCHAR, FlinkTypeEnum.DECIMAL, FlinkTypeEnum.BIGINT, FlinkTypeEnum.DATE,
				FlinkTypeEnum.TIMESTAMP_WITHOUT_TIME_ZONE };
		String[] values = { "abc", "12.345", "42", "2024-03-05", "2024-03-05 06:07:08" };
		GenericRow row = new GenericRow(types.length);
		for (int i = 0; i < types.length; i++) {
			row.setField(i, FlinkTypeEnum.getValue(enums[i], values[i], types[i]));
		}
		assertEquals("abc", (Object) FlinkTypeEnum.VARCHAR.getRowDataValue(row, 0, types[0]));
		// "12.345" stored at scale 2 reads back as 12.35: the third decimal 5 rounds the second
		// up.
		assertEquals((Object) new BigDecimal("12.35"), FlinkTypeEnum.DECIMAL.getRowDataValue(row, 1, types[1]));
		assertEquals("42", FlinkTypeEnum.getStr(new RowType.RowField("n", types[2]), row, 2));
		// Only the first 10 characters are compared, since the returned text may carry more after
		// the date.
		assertEquals("2024-03-05", ((String) FlinkTypeEnum.DATE.getRowDataValue(row, 3, types[3])).substring(0, 10));
		// The timestamp comes back with a 'T' between date and time, not the space it was written
		// with.
		assertEquals("2024-03-05T06:07:08", ((String) FlinkTypeEnum.TIMESTAMP_WITHOUT_TIME_ZONE.getRowDataValue(row, 4, types[4])).substring(0, 19));
		// A blank string gives null rather than an error.
		assertEquals(null, (Object) FlinkTypeEnum.getValue(FlinkTypeEnum.BIGINT, " ", types[2]));
		// 200 does not fit a TINYINT (range -128 to 127), so parsing it throws
		// NumberFormatException.
		assertThrows(NumberFormatException.class, () -> FlinkTypeEnum.getValue(FlinkTypeEnum.TINYINT, "200", types[2]));
		// For BOOLEAN, both "1" and "true" give true and "0" gives false; no logical type is
		// needed, so null is passed.
		assertEquals(Arrays.asList(true, true, false), Arrays.asList(FlinkTypeEnum.getValue(FlinkTypeEnum.BOOLEAN, "1", null),
				FlinkTypeEnum.getValue(FlinkTypeEnum.BOOLEAN, "true", null), FlinkTypeEnum.getValue(FlinkTypeEnum.BOOLEAN, "0", null)));
	}
}
