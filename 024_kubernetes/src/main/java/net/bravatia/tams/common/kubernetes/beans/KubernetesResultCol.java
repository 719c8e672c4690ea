/*
 * Describes one result-set column by name, logical type, nullability and length; two columns are
 * equal when their names match ignoring case, and the hash uses the lower-cased name so equal
 * columns hash alike.
 */
package net.bravatia.tams.common.kubernetes.beans;

import lombok.Data;

/**
 * 返回结果集的列定义
 * 
 */
@Data
public class KubernetesResultCol {
	private String name;
	private String comment;
	private String logicalType;
	private String jsonPath;
	private boolean logicalNullable;
	private long logicalLength;

	/**
	 * New columns default to nullable with length Long.MAX_VALUE; this constructor also sets the
	 * type to "VARCHAR".
	 */
	public KubernetesResultCol(String name) {
		this.name = name;
		this.logicalType = "VARCHAR";
		this.logicalNullable = true;
		this.logicalLength = Long.MAX_VALUE;
	}

	public KubernetesResultCol(String name, String logicalType) {
		this.name = name;
		this.logicalType = logicalType;
		this.logicalNullable = true;
		this.logicalLength = Long.MAX_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		KubernetesResultCol temp = (KubernetesResultCol) obj;
		return this.name.equalsIgnoreCase(temp.getName());
	}

	@Override
	public int hashCode() {
		return this.name.toLowerCase().hashCode();
	}
}
