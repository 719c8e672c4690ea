/*
 * Wraps a Float column value with its ColumnType and name as an ICol. Lombok supplies
 * construction, the builder, accessors and field-based equals, hashCode and toString.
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
public class ColFloat implements ICol<Float> {
	private static final long serialVersionUID = 1L;
	private Float value;
	private ColumnType colType;
	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// The boxed value goes through String.valueOf(Object), so 1.5f gives "1.5" and a null
		// value gives the four-letter text "null", not an empty string.
		return String.valueOf(value);
	}
}
