/*
 * Lists the columns of table meta_col; each constant pairs the column name as stored with a
 * description, and tb holds the table name.
 */
package net.bravatia.tams.common.flink.catalog.constant;

/**
 * flink列对应的实体CatalogColumn
 */
public enum ColsMetaCol {

	id("id", "id"),
	dbName("db_name", "库id,冗余"),
	tbId("tb_id", "表id"),
	name("name", "库名"),
	type("type", "列类型"),
	sqlexpression("sqlExpression", ""),
	watermarkRowTimeAttribute("watermark_row_time_attribute", ""),
	watermarkExpression("watermark_expression", ""),

	;
	public final static String tb = "meta_col";
	private final String desc;
	private final String oriColName;

	private ColsMetaCol(String oriColName, String desc) {
		this.oriColName = oriColName;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the stored spelling, which can differ from name(): dbName gives db_name.
	 */
	public String getOriColName() {
		return oriColName;
	}

}
