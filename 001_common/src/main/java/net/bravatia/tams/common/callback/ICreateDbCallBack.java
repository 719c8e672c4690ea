package net.bravatia.tams.common.callback;

import java.util.List;

import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;

/**
 * 生成建表语句时，由调用方给出列定义之后的表信息(键、分区、引擎、属性等)
 */
public interface ICreateDbCallBack {
	/**
	 * @param cols
	 *            所有列名
	 * @param keys
	 *            主键列名
	 * @param parts
	 *            分区列名
	 * @param tenantidCol
	 *            租户列，没有时为null
	 */
	String getOtherInfo(List<String> cols, List<String> keys, List<String> parts, MySqlColBean tenantidCol);
}
