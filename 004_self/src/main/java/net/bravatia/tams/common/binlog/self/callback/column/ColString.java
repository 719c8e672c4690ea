/*
 * Wraps a String column value with its ColumnType and name as an ICol. Lombok generates
 * construction, the builder, accessors and field-based equality, and value is passed through
 * unchanged as client text.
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
public class ColString implements ICol<String> {
	private static final long serialVersionUID = 1L;
	private String value;
	private ColumnType colType;
	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// Returns the stored reference as it is. A null value therefore yields null here, unlike
		// the numeric columns, which give the text "null".
		return value;
	}

}
