/*
 * Lists the columns of table meta_tb; each constant pairs the stored column name with a
 * description, and tb gives the table name.
 */
package net.bravatia.tams.common.flink.catalog.constant;

/**
 * 对应CatalogTableImpl
 */
public enum ColsMetaTb {

	id("id", "id"),
	dbName("db_name", "库id,冗余"),
	name("name", "库名"),
	kind("kind", "table或view"),
	keyCol("key_col", "主键"),
	comment("comment", "备注"),
	/**
	 * The stored name keeps camel case (partitionKeys) while the constant is all lower case, so
	 * name() and getOriColName() differ.
	 */
	partitionkeys("partitionKeys", "分区键"),
	options("options", "配置项"),

	;
	public final static String tb = "meta_tb";
	private final String desc;
	private final String oriColName;

	private ColsMetaTb(String oriColName, String desc) {
		this.oriColName = oriColName;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public String getOriColName() {
		return oriColName;
	}

}
