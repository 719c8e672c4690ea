/*
 * Binds a table's DatabaseInfo, fixed at construction, to the alias it has in the SQL.
 */
package net.bravatia.tams.common.jdbc.beans;

import lombok.Data;

/**
 * SQL中出现的一张表及其别名
 */
@Data
public class InterceptorInfo {
	private final DatabaseInfo databaseInfo;
	private String alias;
}
