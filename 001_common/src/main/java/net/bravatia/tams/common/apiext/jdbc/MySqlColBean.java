/*
 * Mutable holder for one column's information_schema metadata, plus Flink-table extras:
 * expression, watermark, metadata and virtual flags. Lombok generates the accessors and
 * equals/hashCode.
 */
package net.bravatia.tams.common.apiext.jdbc;

import lombok.Data;
import net.bravatia.tams.common.constant.FieldFormart;
import lombok.NoArgsConstructor;

/**
 * mysql的列信息(取自information_schema.columns)
 */
@Data
@NoArgsConstructor
public class MySqlColBean {
	private String db;
	private String tb;
	private String columnName;
	private String dataType;
	/**
	 * 完整的类型定义，如varchar(50)
	 */
	private String columnType;
	/**
	 * Filled by getColsBean with the character length or numeric precision; null when neither
	 * exists.
	 */
	private Long maxlength;
	/**
	 * Null when there is no numeric scale, as for non-numeric types.
	 */
	private Integer numericScale;
	private boolean pri;
	private boolean notNull;
	private String columnComment;
	/**
	 * flink类型（FlinkTypeEnum的名字），空时按dataType找
	 */
	private String flinkTypeEnum;
	private String sqlExpression;
	private String watermarkExpression;
	private boolean metadata;
	private String metadataName;
	private boolean virtual;

	public MySqlColBean(String columnName, String columnType) {
		this.columnName = columnName;
		this.columnType = columnType;
	}

	/**
	 * 按格式取列名：ori原样，dbstandard为小写
	 */
	public String getColumnNameStandard(FieldFormart fieldFormart) {
		// Only dbstandard lower-cases. ori, a null format or a null name return the name
		// unchanged.
		return fieldFormart == FieldFormart.dbstandard && columnName != null ? columnName.toLowerCase() : columnName;
	}
}
