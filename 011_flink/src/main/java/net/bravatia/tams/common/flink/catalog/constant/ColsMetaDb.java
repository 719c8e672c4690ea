/*
 * Lists the columns of table meta_db; each constant holds the stored column name and a
 * description, and tb gives the table name.
 */
package net.bravatia.tams.common.flink.catalog.constant;

/**
 * 对应的实体CatalogDatabaseImpl
 */
public enum ColsMetaDb {

	name("name", "库名"), 
	comment("comment", "备注"), 
	description("description", "库描述"), 
	properties("properties", "属性，json格式"), 
	;
	public final static String tb = "meta_db";
	private final String desc;
	private final String oriColName;

	private ColsMetaDb(String oriColName, String desc) {
		this.oriColName = oriColName;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * For every constant here, the stored name equals name().
	 */
	public String getOriColName() {
		return oriColName;
	}

}
