/*
 * Holds one java.sql.Date column value with its type and name; getClient renders it as text
 * through the shared DateFormatCase formatter.
 */
package net.bravatia.tams.common.binlog.self.callback.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.sql.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.constant.DateFormatCase;

@Data
@Builder
@AllArgsConstructor
public class ColDateSql implements ICol<Date> {
	private static final long serialVersionUID = 1L;
	private Date value;
	private ColumnType colType;
	private String colName;
	
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// java.sql.Date extends java.util.Date, so the formatter accepts it directly; the
		// JSONField flag keeps this string out of fastjson output.
		return DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc().format(value);
	}
}
