/*
 * Holds one timestamp column value from a binlog row, together with its column type and name, and
 * renders that value as text for clients.
 */
package net.bravatia.tams.common.binlog.self.callback.column;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.constant.DateFormatCase;

@Builder
@Data
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class ColTimestamp implements ICol<java.sql.Timestamp> {
	private static final long serialVersionUID = 1L;
	private java.sql.Timestamp value;
	private ColumnType colType;
	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// The text uses the shared YYYY_MM_DD_hhmmss pattern. The JSONField annotation keeps this
		// derived text out of fastjson output, so only the stored fields are serialized.
		return DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc().format(value);
	}
}
