/*
 * Data bean for one SQL condition, holding all three parts as strings.
 */
package net.bravatia.tams.common.beans;

import lombok.Data;

/**
 * SQL条件中的一项：列名、操作符、值
 */
@Data
public class SqlWherePo {
	private String colName;
	private String operator;
	private String value;
}
