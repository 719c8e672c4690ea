/*
 * Catalog of SQL statement templates, each paired with a Chinese description, that render into
 * statement text for a given catalog and database. getFormater fills the [catalog] and [db]
 * placeholders, and getSql then fills any %s slots with String.format. Names and descriptions are
 * exposed through IEnumCombobox, with getDesc_en returning the constant name.
 */
package net.bravatia.tams.common.http.flink;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;

public enum SqlCmd implements IEnumCombobox {
	catalog_show("查看所有的catalogs", "show  catalogs"), catalog_get("使用catalog", "show current catalog"),
	catalog_set("使用catalog", "use catalog %s"), db_show("查看所有数据库", "show databases"), db_get("使用catalog",
			"show current database"), db_set("使用catalog", "use %s"), col_show("查看列", "show columns from %s"),
	tb_show("列出所有的表", "show tables"), tb_desc("列出所有的表的字段", "describe %s"), view_show("列出所有的视图", "show views"),
	fun_show_user("查看用户定义的函数", "show user functions"), fun_show_all("查看所有函数", "show  functions"),
	create_db("创建库", "create database [catalog].[db] COMMENT 'from page' "),
	drop_tb("创建库", "drop table [catalog].[db].%s"), no("否");

	private final String desc;
	private final String formater;

	/**
	 * When StringUtil.isNull(db) holds, ".[db]" is removed. For example, create_db with catalog
	 * "c" and no db gives "create database c COMMENT 'from page' ", and with db "d" it gives
	 * "create database c.d COMMENT 'from page' ".
	 */
	public String getFormater(String catalog, String db) {
		String tempsql = formater.replace("[catalog]", StringUtil.hasNull(catalog, "")),
				tempsql2 = StringUtil.isNull(db) ? tempsql.replace(".[db]", "") : tempsql.replace("[db]", db);
		return tempsql2;
	}

	/**
	 * The bracket placeholders are replaced before formatting, so only %s reaches String.format.
	 * For example, tb_desc with param "t" gives "describe t".
	 */
	public String getSql(String catalog, String db, Object... params) {
		return String.format(getFormater(catalog, db), params);
	}

	private SqlCmd(String desc, String formater) {
		this.desc = desc;
		this.formater = formater;
	}

	/**
	 * Only the constant no uses this constructor, which leaves it with no template.
	 */
	private SqlCmd(String desc) {
		this.desc = desc;
		this.formater = null;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String getDesc_zh() {
		return desc;
	}

	@Override
	public String getDesc_en() {
		return name();
	}
}
