/*
 * Describes one result column, holding its name, an optional comment and its logical type,
 * nullability and length. Lombok generates the accessors, equality and toString.
 */
package net.bravatia.tams.common.http.flink;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class SqlGateResultCol { // 结果列信息
	/**
	 * A column given without a type becomes a nullable VARCHAR, with Long.MAX_VALUE as its length.
	 */
	public SqlGateResultCol(String name) {
		this.name= name;
		this.logicalType="VARCHAR";
		this.logicalNullable=true;
		this.logicalLength=Long.MAX_VALUE;
	}
	/**
	 * This differs from the one-argument form only in the type, and keeps the same nullability and
	 * length defaults.
	 */
	public SqlGateResultCol(String name,String logicalType) {
		this.name= name;
		this.logicalType=logicalType;
		this.logicalNullable=true;
		this.logicalLength=Long.MAX_VALUE;
	}
	private String name;
	private String comment;
	private String logicalType;
	private boolean logicalNullable;
	private long logicalLength;
}
