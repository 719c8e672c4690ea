/*
 * Wraps a java.sql.Time column value with its ColumnType and name as an ICol. Lombok generates
 * construction, the builder, accessors and equality. The client text comes from a shared date
 * formatter rather than from Time.toString.
 */
package net.bravatia.tams.common.binlog.self.callback.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.sql.Time;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.constant.DateFormatCase;

@EqualsAndHashCode
@ToString
@AllArgsConstructor
@Builder
@Getter
@Setter
public class ColTimeSql implements ICol<Time> {
	private static final long serialVersionUID = 1L;
	private Time value;
	private ColumnType colType;
	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// Formats value with the instance returned by
		// DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc(). The layout of the resulting text is set
		// by that constant, not here, so change the constant to change how times appear.
		return DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc().format(this.value);
	}

}
