/*
 * Lists the columns of table meta_fun; each constant carries the column name as stored and a
 * description, and tb names the table.
 */
package net.bravatia.tams.common.flink.catalog.constant;

/**
 * 对应CatalogFunctionImpl
 */
public enum ColsMetaFun {
	id("id", "id"),
	dbName("db_name", "库id,冗余"),

	name("name", "函数名"), 
	kind("kind", "FunctionKind枚举定义"), 
	language("language", "FunctionLanguage类"),

	/**
	 * Per its description, this column holds the fully qualified implementation class name for
	 * Java or Scala functions, and the fully qualified object name for Python ones.
	 */
	identifier("identifier",
			"如果 language tag 是 JAVA 或者 SCALA ，则 identifier 是 UDF 实现类的全限定名，如果 language tag 是 PYTHON ，则 identifier 是 UDF 对象的全限定名，例如 pyflink.table.tests.test_udf.add"),

	description("description", "简要备注"), 
	detailDescription("detail_description", "详细介绍");

	public final static String tb = "meta_fun";
	private final String desc;
	private final String oriColName;

	private ColsMetaFun(String oriColName, String desc) {
		this.oriColName = oriColName;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the stored spelling, so detailDescription yields detail_description.
	 */
	public String getOriColName() {
		return oriColName;
	}

}
