/*
 * Doris-style callback for getTableCreateSQL: it names each table ods_<region>.<db>_<tb>, keeps
 * the source column types, and writes the engine, key and distribution text.
 */
package net.bravatia.tams.common.callback.impl.convertvalue.obj;

import java.util.List;

import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.callback.ICreateDbCallBack;

/**
 * ODS层建表：表建在ods_[region]库中，表名为[源库]_[源表]，默认为doris的unique key模型
 */
public class CreateDbCallBackOds implements ICreateDbCallBack {
	private final String region;

	public CreateDbCallBackOds(String region) {
		this.region = region;
	}

	public String getTableName(String db, String tb) {
		return String.format("`ods_%s`.`%s_%s`", region, db, tb);
	}

	public boolean isDorisUnique() {
		return true;
	}

	/**
	 * 列的类型，默认为源表的类型
	 */
	public String getColumnType(MySqlColBean mySqlColBean, List<MySqlColBean> bigColNames) {
		return mySqlColBean.getColumnType();
	}

	@Override
	public String getOtherInfo(List<String> cols, List<String> keys, List<String> parts, MySqlColBean tenantidCol) {
		if (keys.isEmpty()) {
			// With no primary key, the first column is both the duplicate key and the hash column.
			// For example, cols [a,b] give DUPLICATE KEY(`a`) DISTRIBUTED BY HASH(`a`) BUCKETS 10.
			return String.format("ENGINE=OLAP DUPLICATE KEY(`%s`) DISTRIBUTED BY HASH(`%s`) BUCKETS 10", cols.get(0), cols.get(0));
		}
		// The key columns are joined with "`,`" inside the outer backticks, and the first key is
		// used for hashing.
		return String.format("ENGINE=OLAP %s KEY(`%s`) DISTRIBUTED BY HASH(`%s`) BUCKETS 10", isDorisUnique() ? "UNIQUE" : "DUPLICATE",
				CollectionUtil.listJoin(keys, "`,`"), keys.get(0));
	}
}
