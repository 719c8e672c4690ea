/*
 * Holds one column's String value with its ColumnType and name behind ICol. Lombok generates the
 * all-args constructor, builder, getters, setters, equals, hashCode and toString from these three
 * instance fields.
 */
package net.bravatia.tams.common.binlog.self.callback.column;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;

@EqualsAndHashCode
@ToString
@AllArgsConstructor
@Builder
@Getter
@Setter
public class ColException implements ICol<String> {
	private static final long serialVersionUID = 1L;
	private String value;
	private ColumnType colType;
	private String colName;

	/**
	 * With serialize = false, fastjson leaves client out of the JSON, so only value, colType and
	 * colName are written.
	 */
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// Always empty, whatever value holds, so the client text never shows the stored string.
		return "";
	}
}
