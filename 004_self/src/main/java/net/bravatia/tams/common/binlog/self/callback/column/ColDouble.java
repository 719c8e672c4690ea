/*
 * Holds one double column value with its column type and name, built through the Lombok builder or
 * all-args constructor.
 */
package net.bravatia.tams.common.binlog.self.callback.column;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;

@Data
@Builder
@AllArgsConstructor
public class ColDouble implements ICol<Double> {
	private static final long serialVersionUID = 1L;
	private Double value;
	private ColumnType colType;
	private String colName;
	
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// A null Double gives the text "null"; the JSONField flag keeps this string out of
		// fastjson output.
		return String.valueOf(value);
	}
}
