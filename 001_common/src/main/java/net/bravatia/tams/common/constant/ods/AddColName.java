/*
 * Lists the extra columns added when syncing to ODS, each with a description and the column name
 * written to the target table.
 */
package net.bravatia.tams.common.constant.ods;

import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.constant.FieldFormart;

/**
 * 同步到ods时附加的列
 */
public enum AddColName {
	lastOpttype("最后的操作类型", "tams_opttype");

	private final String desc;
	// 写入目标表的真实列名
	private final String colNameTrue;

	AddColName(String desc, String colNameTrue) {
		this.desc = desc;
		this.colNameTrue = colNameTrue;
	}

	public String getDesc() {
		return desc;
	}

	public String getColNameTrue() {
		return colNameTrue;
	}

	/**
	 * 所有附加列的真实列名，dbstandard时为小写
	 */
	public static List<String> getAllColNameTrue(FieldFormart fieldFormart) {
		// Builds a fresh list in declaration order, one entry per constant. Lower-casing applies
		// only under dbstandard; any other format, including null, keeps the name as declared.
		// "tams_opttype" is already lower case, so both give the same result for it.
		List<String> ret = new ArrayList<String>();
		for (AddColName ele : values()) {
			ret.add(fieldFormart == FieldFormart.dbstandard ? ele.colNameTrue.toLowerCase() : ele.colNameTrue);
		}
		return ret;
	}
}
