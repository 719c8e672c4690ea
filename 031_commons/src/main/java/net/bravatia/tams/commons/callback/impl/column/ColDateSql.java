/*
 * Holds a java.sql.Date column value with its ColumnType and name. Lombok @Data supplies the
 * accessors, and a hand-written builder feeds the all-fields constructor.
 */
package net.bravatia.tams.commons.callback.impl.column;

import com.alibaba.fastjson.annotation.JSONField;

import java.sql.Date;

import lombok.Data;
import net.bravatia.tams.commons.binlog.constant.ColumnType;
import net.bravatia.tams.commons.callback.ICol;
import net.bravatia.tams.commons.constant.DateFormatCase;

@Data
public class ColDateSql implements ICol<Date> {

	private static final long serialVersionUID = 1L;

	private Date value;

	private ColumnType colType;

	private String colName;

	/**
	 * Left out of fastjson output. The text comes from whatever formatter
	 * DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc returns on each call.
	 */
	@Override
	@JSONField(serialize = false)
	public String getClient() {
		return DateFormatCase.YYYY_MM_DD_hhmmss.getInstanc().format(this.value);
	}

	/**
	 * Assigns all three fields as given, with no null checks.
	 */
	public ColDateSql(Date value, ColumnType colType, String colName) {
		super();
		this.value = value;
		this.colType = colType;
		this.colName = colName;
	}

	public static ColDateSqlBuilder builder() {
		return new ColDateSqlBuilder();
	}

	/**
	 * Collects the three fields and passes them unchanged to the constructor in build; any field
	 * left unset stays null.
	 */
	public static class ColDateSqlBuilder {
		private Date value;
		private ColumnType colType;
		private String colName;

		ColDateSqlBuilder() {
		}

		public ColDateSqlBuilder value(Date value) {
			this.value = value;
			return this;
		}

		public ColDateSqlBuilder colType(ColumnType colType) {
			this.colType = colType;
			return this;
		}

		public ColDateSqlBuilder colName(String colName) {
			this.colName = colName;
			return this;
		}

		public ColDateSql build() {
			return new ColDateSql(this.value, this.colType, this.colName);
		}

		@Override
		public String toString() {
			return "ColDateSql.ColDateSqlBuilder(value=" + this.value + ", colType=" + this.colType + ", colName=" + this.colName + ")";
		}
	}
}
