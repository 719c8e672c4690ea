/*
 * Holds one binary column value with its column type and name, exposing the bytes as text through
 * getClient.
 */
package net.bravatia.tams.common.binlog.self.callback.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.UnsupportedEncodingException;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;

@Data
@Builder
@AllArgsConstructor
public class ColBytes implements ICol<byte[]> {
	private static final long serialVersionUID = 1L;
	private byte[] value;
	private ColumnType colType;
	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		try {
			// UTF-8 is a standard charset every Java platform supports, so the null branch is
			// never taken; a null byte array instead throws NullPointerException here.
			return new String(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			//忽略
			return null;
		}
	}
}
