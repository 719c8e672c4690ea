/*
 * Wraps a Long column value with its ColumnType and name as an ICol. Lombok generates the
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
public class ColLong implements ICol<Long> {
	private static final long serialVersionUID = 1L;
	private Long value;
	private ColumnType colType;
	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// A value of 9000000000L gives "9000000000". A null value gives "null" through
		// String.valueOf(Object), the same as the other numeric columns.
		return String.valueOf(value);
	}

}
