package net.bravatia.tams.common.constant.ods;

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
}
