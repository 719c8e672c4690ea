/*
 * Holds a raw byte-array column value with its ColumnType and name, read back as UTF-8 text.
 * Lombok @Data supplies the accessors, and a hand-written builder feeds the all-fields
 * constructor.
 */
package net.bravatia.tams.commons.callback.impl.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import lombok.Data;
import net.bravatia.tams.commons.binlog.constant.ColumnType;
import net.bravatia.tams.commons.callback.ICol;

@Data
public class ColBytes implements ICol<byte[]> {

	private static final long serialVersionUID = 1L;

	private byte[] value;

	private ColumnType colType;

	private String colName;

	@Override
	@JSONField(serialize = false)
	public String getClient() {
		// Decodes the bytes as UTF-8. A null array throws NullPointerException, and the checked
		// encoding exception is mapped to null.
		try {
			return new String(this.value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public ColBytes(byte[] value, ColumnType colType, String colName) {
		super();
		// Keeps the caller's array without copying it, so later changes to that array show here.
		this.value = value;
		this.colType = colType;
		this.colName = colName;
	}

	public static ColBytesBuilder builder() {
		return new ColBytesBuilder();
	}

	public static class ColBytesBuilder {
		private byte[] value;
		private ColumnType colType;
		private String colName;

		ColBytesBuilder() {
		}

		public ColBytesBuilder value(byte[] value) {
			this.value = value;
			return this;
		}

		public ColBytesBuilder colType(ColumnType colType) {
			this.colType = colType;
			return this;
		}

		public ColBytesBuilder colName(String colName) {
			this.colName = colName;
			return this;
		}

		public ColBytes build() {
			return new ColBytes(this.value, this.colType, this.colName);
		}

		@Override
		public String toString() {
			// Arrays.toString prints the byte values instead of the array's identity.
			return "ColBytes.ColBytesBuilder(value=" + Arrays.toString(this.value) + ", colType=" + this.colType + ", colName=" + this.colName + ")";
		}
	}
}
