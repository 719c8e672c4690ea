/*
 * Wraps an Integer column value with its ColumnType and name as an ICol. Lombok generates the
 * constructor, builder, accessors, equality and toString from these fields.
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
public class ColInteger implements ICol<Integer> {
	private static final long serialVersionUID = 1L;
	private Integer value;
	private ColumnType colType;
	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// String.valueOf on the boxed Integer turns 42 into "42" and a null value into "null".
		// Because getClient is excluded from fastjson output, this text never appears in the JSON.
		return String.valueOf(value);
	}

}
