/*
 * Serializable pair of a column's type and its value as a string. The package-private constructor
 * is reached through the Lombok builder.
 */
package net.bravatia.tams.common.binlog.self.bean;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;

@Builder
@Data
public class RsCol implements Serializable {
	private static final long serialVersionUID = 1L;
	private ColumnType columnType;// 类型
	private String valStr;

	/**
	 * 用于实时采集数据时，每一个字段的取值
	 */
	RsCol(ColumnType columnType, String valStr) {
		this.columnType = columnType;
		this.valStr = valStr;
	}

}
