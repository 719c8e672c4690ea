/*
 * Holds a java.util.Date column value with its ColumnType and name, formatted the same way as the
 * SQL-date column. Lombok @Data supplies the accessors, and a hand-written builder feeds the
 * all-fields constructor.
 */
package net.bravatia.tams.commons.callback.impl.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import lombok.Data;
import net.bravatia.tams.commons.binlog.constant.ColumnType;
import net.bravatia.tams.commons.callback.ICol;
import net.bravatia.tams.commons.constant.DateFormatCase;

@Data
public class ColDateTime implements ICol<Date> {

	private static final long serialVersionUID = 1L;

	private Date value;

	private ColumnType colType;

	private String colName;

	/**
	 * Left out of fastjson output. The formatter comes from
	 * DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc on each call.
	 */
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		return DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc().format(this.value);
	}

	/**
	 * Assigns all three fields as given, with no null checks.
	 */
	public ColDateTime(Date value, ColumnType colType, String colName) {
		super();
		this.value = value;
		this.colType = colType;
		this.colName = colName;
	}

	public static ColDateTimeBuilder builder() {
		return new ColDateTimeBuilder();
	}

	/**
	 * Collects the three fields and passes them unchanged to the constructor in build; any field
	 * left unset stays null.
	 */
	public static class ColDateTimeBuilder {
		private Date value;
		private ColumnType colType;
		private String colName;

		ColDateTimeBuilder() {
		}

		public ColDateTimeBuilder value(Date value) {
			this.value = value;
			return this;
		}

		public ColDateTimeBuilder colType(ColumnType colType) {
			this.colType = colType;
			return this;
		}

		public ColDateTimeBuilder colName(String colName) {
			this.colName = colName;
			return this;
		}

		public ColDateTime build() {
			return new ColDateTime(this.value, this.colType, this.colName);
		}

		@Override
		public String toString() {
			return "ColDateTime.ColDateTimeBuilder(value=" + this.value + ", colType=" + this.colType + ", colName=" + this.colName + ")";
		}
	}

}
