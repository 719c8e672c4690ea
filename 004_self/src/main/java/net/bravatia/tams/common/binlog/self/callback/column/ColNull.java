/*
 * Represents a column with a ColumnType, a name and a String value as an ICol. Lombok builds the
 * constructor, builder, accessors and equality, and the client text stays empty.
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
public class ColNull implements ICol<String> {
	private static final long serialVersionUID = 1L;
	private String value;
	private ColumnType colType;
	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// Empty regardless of value, the same as ColException, so any string set here never
		// reaches the client text.
		return "";
	}

}
