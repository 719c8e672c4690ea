/*
 * Holds one java.util.Date column value with its type and name; getClient renders it with the same
 * formatter that ColDateSql uses.
 */
package net.bravatia.tams.common.binlog.self.callback.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.constant.DateFormatCase;

@Data
@Builder
@AllArgsConstructor
public class ColDateTime implements ICol<Date> {
	private static final long serialVersionUID = 1L;
	private Date value;
	private ColumnType colType;
	private String colName;
	
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// Because both date classes use YYYY_MM_DD_hhmmss, their string forms follow one shared
		// pattern; fastjson skips this derived value.
		return DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc().format(value);
	}
}
