/*
 * Holds MySQL DDL for the catalog metadata tables: databases, logical tables, physical tables,
 * columns, views, functions and modules. Every statement is CREATE TABLE IF NOT EXISTS, so running
 * it again against an existing table changes nothing, not even a table whose columns differ. Each
 * table gets the shared audit columns, which include a required tenant_id. Callers run these
 * statements before using the tables, as CatalogAssitTest does. Physical tables and columns refer
 * to their logical table through tb_logic_id.
 */
package net.bravatia.tams.common.flink.catalog;

/**
 * catalog元数据表的建表语句（表已存在时不变）
 */
public abstract class InitSql {
	/**
	 * Shared audit columns. The trailing comma lets each statement continue directly with its
	 * PRIMARY KEY clause.
	 */
	private static final String audit = "create_time datetime DEFAULT NULL, update_time datetime DEFAULT NULL,"
			+ " create_by bigint DEFAULT NULL, update_by bigint DEFAULT NULL, tenant_id bigint NOT NULL,";

	/**
	 * A database name is unique per tenant through uk_meta_db(tenant_id, name).
	 */
	public static final String metaDbSql = "CREATE TABLE IF NOT EXISTS meta_db (id bigint NOT NULL AUTO_INCREMENT,"
			+ " name varchar(128) NOT NULL, comment varchar(512) DEFAULT NULL, description varchar(1024) DEFAULT NULL,"
			+ " properties text, " + audit + " PRIMARY KEY (id), UNIQUE KEY uk_meta_db (tenant_id, name))";

	/**
	 * A logical table is unique per db_name, name and tenant_id, so a second insert with the same
	 * three values fails on uk_meta_tb_logic.
	 */
	public static final String metaTbLogicSql = "CREATE TABLE IF NOT EXISTS meta_tb_logic (id bigint NOT NULL AUTO_INCREMENT,"
			+ " db_name varchar(128) NOT NULL, name varchar(128) NOT NULL, kind varchar(16) DEFAULT NULL,"
			+ " key_col varchar(512) DEFAULT NULL, comment varchar(512) DEFAULT NULL, partitionKeys varchar(512) DEFAULT NULL, "
			+ audit + " PRIMARY KEY (id), UNIQUE KEY uk_meta_tb_logic (db_name, name, tenant_id))";

	/**
	 * idx_meta_tb is not unique, so several physical rows may share db_name and name under one
	 * tenant; tb_logic_id ties each row to its logical table.
	 */
	public static final String metaTbSql = "CREATE TABLE IF NOT EXISTS meta_tb (id bigint NOT NULL AUTO_INCREMENT,"
			+ " db_name varchar(128) NOT NULL, name varchar(128) NOT NULL, kind varchar(16) DEFAULT NULL,"
			+ " tb_logic_id bigint NOT NULL, middleware varchar(32) DEFAULT NULL, opt text, with_options text,"
			+ " tag varchar(128) DEFAULT NULL, remark varchar(512) DEFAULT NULL, " + audit
			+ " PRIMARY KEY (id), KEY idx_meta_tb (tenant_id, db_name, name))";

	/**
	 * Columns are looked up by tb_logic_id through idx_meta_col. not_null is stored as text and
	 * defaults to 'no'.
	 */
	public static final String metaColSql = "CREATE TABLE IF NOT EXISTS meta_col (id bigint NOT NULL AUTO_INCREMENT,"
			+ " db_name varchar(128) DEFAULT NULL, tb_logic_id bigint NOT NULL, name varchar(128) NOT NULL,"
			+ " type varchar(64) DEFAULT NULL, data_precision int DEFAULT NULL, data_scale int DEFAULT NULL,"
			+ " not_null varchar(8) DEFAULT 'no', sqlExpression varchar(1024) DEFAULT NULL,"
			+ " watermark_row_time_attribute varchar(128) DEFAULT NULL, watermark_expression varchar(1024) DEFAULT NULL, "
			+ audit + " PRIMARY KEY (id), KEY idx_meta_col (tb_logic_id))";

	public static final String metaViewSql = "CREATE TABLE IF NOT EXISTS meta_view (id bigint NOT NULL AUTO_INCREMENT,"
			+ " db_name varchar(128) NOT NULL, kind varchar(16) DEFAULT NULL, name varchar(128) NOT NULL,"
			+ " original_query text, expanded_query text, with_options text, remark varchar(512) DEFAULT NULL, "
			+ audit + " PRIMARY KEY (id), KEY idx_meta_view (tenant_id, db_name, name))";

	public static final String metaFunSql = "CREATE TABLE IF NOT EXISTS meta_fun (id bigint NOT NULL AUTO_INCREMENT,"
			+ " db_name varchar(128) DEFAULT NULL, name varchar(128) NOT NULL, module_id bigint DEFAULT NULL,"
			+ " kind varchar(32) DEFAULT NULL, language varchar(16) DEFAULT NULL, identifier varchar(512) DEFAULT NULL,"
			+ " description varchar(512) DEFAULT NULL, detail_description text, " + audit
			+ " PRIMARY KEY (id), KEY idx_meta_fun (tenant_id, db_name, name))";

	/**
	 * meta_module has only its primary key, so module names are not unique; meta_fun rows carry a
	 * module_id column.
	 */
	public static final String metaModuleSql = "CREATE TABLE IF NOT EXISTS meta_module (id bigint NOT NULL AUTO_INCREMENT,"
			+ " db_name varchar(128) DEFAULT NULL, name varchar(128) NOT NULL, module_path varchar(512) DEFAULT NULL,"
			+ " comment varchar(512) DEFAULT NULL, catalog_id bigint DEFAULT NULL, " + audit + " PRIMARY KEY (id))";
}
