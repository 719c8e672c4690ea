/*
 * Holds one decimal column value with its column type and name; Lombok generates the accessors,
 * builder and all-args constructor.
 */
package net.bravatia.tams.common.binlog.self.callback.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;

@Data
@Builder
@AllArgsConstructor
public class ColBigDecimal implements ICol<BigDecimal> {
	private static final long serialVersionUID = 1L;
	private BigDecimal value;
	private ColumnType colType;
	private String colName;
	
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// String.valueOf gives the text "null" for a missing value; the JSONField flag keeps this
		// derived text out of fastjson output.
		return String.valueOf(value);
	}
}
