/*
 * Holds a BigDecimal column value with its ColumnType and name. Lombok @Data supplies the
 * accessors, and a hand-written builder feeds the all-fields constructor.
 */
package net.bravatia.tams.commons.callback.impl.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

import lombok.Data;
import net.bravatia.tams.commons.binlog.constant.ColumnType;
import net.bravatia.tams.commons.callback.ICol;

@Data
public class ColBigDecimal implements ICol<BigDecimal> {

	private static final long serialVersionUID = 1L;

	private BigDecimal value;

	private ColumnType colType;

	private String colName;

	/**
	 * Left out of fastjson output. String.valueOf keeps the scale, so 12.50 gives "12.50", and a
	 * null value gives "null".
	 */
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		return String.valueOf(this.value);
	}

	/**
	 * Assigns all three fields as given, with no null checks.
	 */
	public ColBigDecimal(BigDecimal value, ColumnType colType, String colName) {
		super();
		this.value = value;
		this.colType = colType;
		this.colName = colName;
	}

	public static ColBigDecimalBuilder builder() {
		return new ColBigDecimalBuilder();
	}

	/**
	 * Collects the three fields and passes them unchanged to the constructor in build; any field
	 * left unset stays null.
	 */
	public static class ColBigDecimalBuilder {
		private BigDecimal value;
		private ColumnType colType;
		private String colName;

		ColBigDecimalBuilder() {
		}

		public ColBigDecimalBuilder value(BigDecimal value) {
			this.value = value;
			return this;
		}

		public ColBigDecimalBuilder colType(ColumnType colType) {
			this.colType = colType;
			return this;
		}

		public ColBigDecimalBuilder colName(String colName) {
			this.colName = colName;
			return this;
		}

		public ColBigDecimal build() {
			return new ColBigDecimal(this.value, this.colType, this.colName);
		}

		@Override
		public String toString() {
			return "ColBigDecimal.ColBigDecimalBuilder(value=" + this.value + ", colType=" + this.colType + ", colName=" + this.colName + ")";
		}
	}
}
