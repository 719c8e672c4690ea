/*
 * A listening rule made from a colon-separated setting. Its two patterns select databases and
 * tables, and its optional targets rename them.
 */
package net.bravatia.tams.common.binlog.alone.binlog.bean;

import lombok.Data;
import net.bravatia.tams.common.apiext.StringUtil;

/**
 * 监听规则：库名和表名的正则，可选的目标库名和表名（空时用源库表名）
 */
@Data
public class Rule {
	private final String dbPattern;
	private final String tbPattern;
	private final String newDb;
	private final String newTb;

	/**
	 * 规则的配置为"库名正则:表名正则"，可再加":目标库:目标表"
	 */
	public static Rule parse(String conf) {
		// "db1:t_.*:dst" gives dbPattern db1, tbPattern t_.*, newDb dst and newTb null; a single
		// part gives a table pattern of .*.
		String[] ary = conf.split(":");
		return new Rule(ary[0].trim(), ary.length > 1 ? ary[1].trim() : ".*", ary.length > 2 ? ary[2].trim() : null,
				ary.length > 3 ? ary[3].trim() : null);
	}

	public boolean match(String db, String tb) {
		// String.matches must cover the whole name, so the pattern t_ matches only a table named
		// exactly t_.
		return db.matches(dbPattern) && tb.matches(tbPattern);
	}

	public String getNewDbTrue(String db) {
		return StringUtil.isNull(newDb) ? db : newDb;
	}

	public String getNewTbTrue(String tb) {
		return StringUtil.isNull(newTb) ? tb : newTb;
	}
}
