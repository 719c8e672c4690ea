/*
 * Lombok data bean for one table: db, name, comment, middleware, partition keys, tag and catalog.
 * opt and withOptions are held as JSON text, and builder and constructors are generated.
 */
package net.bravatia.tams.common.apiext.jdbc;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.bravatia.tams.common.constant.Middleware;

/**
 * 表信息（catalog中的表）
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MySqlTbBean {
	private String db;
	private String tb;
	private String tbComment;
	private Middleware middleware;
	private String partitionkeys;
	/**
	 * json对象，除middleware外的其它配置项
	 */
	private String opt;
	/**
	 * json对象，表的with配置项
	 */
	private String withOptions;
	private String tag;
	private String catalogName;
}
