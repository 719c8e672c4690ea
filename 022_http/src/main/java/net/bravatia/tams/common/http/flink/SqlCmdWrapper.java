/*
 * Keeps a catalog and database pair and renders SqlCmd templates against it, so callers need not
 * pass the pair on each call.
 */
package net.bravatia.tams.common.http.flink;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class SqlCmdWrapper {

	private String catalog;
	private String db;
	/**
	 * The defaults are empty strings, not null, and they are handed unchanged to SqlCmd rendering.
	 */
	public SqlCmdWrapper() {
		this.catalog="";
		this.db="";
	}
	public SqlCmdWrapper(String catalog, String db) {
		this.catalog = catalog;
		this.db = db;
	}
	public String getSql(SqlCmd cmd, Object... params) {
		return cmd.getSql(this.catalog, this.db, params);
	}

	public String getFormater(SqlCmd cmd) {
		return cmd.getFormater(this.catalog, this.db);
	}

}
