/*
 * Maps Flink SQL type names to java.sql.Types codes through an exact, case-sensitive string
 * switch. A null name, ROW and any name without a case all fall back to VARCHAR.
 */
package net.bravatia.tams.common.http.flink;

import java.sql.Types;

public abstract class FlinkAssit {
	public static int getSqlType(String dataTypeStr) {
		if (dataTypeStr == null) {
			return Types.VARCHAR;
		}
		int ret = Types.VARCHAR;
		switch (dataTypeStr) {
		case "STRING": {
			ret = Types.VARCHAR;
			break;
		}
		case "DECIMAL": {
			ret = Types.DECIMAL;
			break;
		}
		case "BYTES": {
			ret = Types.BINARY;
			break;
		}
		case "BOOLEAN": {
			ret = Types.BOOLEAN;
			break;
		}
		case "TINYINT": {
			ret = Types.TINYINT;
			break;
		}
		case "SMALLINT": {
			ret = Types.SMALLINT;
			break;
		}
		case "FLOAT": {
			ret = Types.FLOAT;
			break;
		}
		case "DATE": {
			ret = Types.DATE;
			break;
		}
		case "TIME": {
			ret = Types.TIME;
			break;
		}
		case "TIMESTAMP_LTZ": {
			ret = Types.TIMESTAMP_WITH_TIMEZONE;
			break;
		}
		// TIMESTAMP_LTZ has its own case, so it yields TIMESTAMP_WITH_TIMEZONE rather than
		// TIMESTAMP.
		case "TIMESTAMP": {
			ret = Types.TIMESTAMP;
			break;
		}
		case "INT": {
			ret = Types.INTEGER;
			break;
		}
		case "ROW": {
			ret = Types.VARCHAR;
			break;
		}
		// For example, "BIGINT" and lowercase "int" have no case here and yield VARCHAR.
		default: {
			ret = Types.VARCHAR;
			break;
		}
		}
		return ret;
	}
}
