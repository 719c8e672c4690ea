/*
 * Holds a Double column value with its ColumnType and name. Lombok @Data supplies the accessors,
 * and a hand-written builder feeds the all-fields constructor.
 */
package net.bravatia.tams.commons.callback.impl.column;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;
import net.bravatia.tams.commons.binlog.constant.ColumnType;
import net.bravatia.tams.commons.callback.ICol;

@Data
public class ColDouble implements ICol<Double> {

	private static final long serialVersionUID = 1L;

	private Double value;

	private ColumnType colType;

	private String colName;

	/**
	 * Left out of fastjson output. String.valueOf gives Java's double text, so ten million prints
	 * as 1.0E7 and a null value gives "null".
	 */
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		return String.valueOf(this.value);
	}

	/**
	 * Assigns all three fields as given, with no null checks.
	 */
	public ColDouble(Double value, ColumnType colType, String colName) {
		super();
		this.value = value;
		this.colType = colType;
		this.colName = colName;
	}

	public static ColDoubleBuilder builder() {
		return new ColDoubleBuilder();
	}

	/**
	 * Collects the three fields and passes them unchanged to the constructor in build; any field
	 * left unset stays null.
	 */
	public static class ColDoubleBuilder {
		private Double value;
		private ColumnType colType;
		private String colName;

		ColDoubleBuilder() {
		}

		public ColDoubleBuilder value(Double value) {
			this.value = value;
			return this;
		}

		public ColDoubleBuilder colType(ColumnType colType) {
			this.colType = colType;
			return this;
		}

		public ColDoubleBuilder colName(String colName) {
			this.colName = colName;
			return this;
		}

		public ColDouble build() {
			return new ColDouble(this.value, this.colType, this.colName);
		}

		@Override
		public String toString() {
			return "ColDouble.ColDoubleBuilder(value=" + this.value + ", colType=" + this.colType + ", colName=" + this.colName + ")";
		}
	}
}
