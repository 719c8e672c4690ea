/*
 * Supplies the values that SQL interception adds for each table. pro maps a column to its values,
 * and the other methods give the super-user flag and the common tenants, and clean up. The static
 * helpers read from configuration which columns are intercepted for each operation type. Each
 * column maps to the name of a login-user property whose value the implementation looks up.
 */
package net.bravatia.tams.common.jdbc.service;

import java.util.HashMap;
import java.util.Map;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.constant.OptType;

public interface IProParam {

	/***
	 * 返回Map(K,Object[])-》（字段，需要拼接的值列表）
	 * 
	 * @param db
	 * @param tb
	 */
	Map<String, Object[]> pro(String db, String tb);

	// 是否超级用户
	boolean superUser();

	OptType getOptType();

	/***
	 * tenant字段查询相应的公共租户
	 */
	String[] getQueryCommonTenant();

	// 清理多余资源
	void clean();
	/***
	 * 
	 * @param optType 操作类型
	 * @return 返回jdbc拦截的字段范围
	 * Map<String, String>的key是拦截字段，value是登录用户对应的属性名，需要接口实现类在KV上下文中做<登录用户属性，登录用户值>的映射
	 */
	static Map<String, String> getColnameMap(OptType optType) {
		// Any operation type other than query, update or insert returns this empty map.
		Map<String, String> colnamemap = new HashMap<String, String>();
		switch (optType) {
		case query:
			colnamemap = Conf.getPre("common.jdbc.sqlIntercept.colnameQuery", true);
			break;
		case update:
			colnamemap = Conf.getPre("common.jdbc.sqlIntercept.colnameUpdate", true);
			break;
		case insert:
			colnamemap = Conf.getPre("common.jdbc.sqlIntercept.colnameInsert", true);
			break;
		default:
			break;
		}
		return colnamemap;
	}
	
	/**
	 * The later putAll wins on a shared key: if tenant_id maps to "tid" for query and "tenantId"
	 * for insert, the result holds "tenantId".
	 */
	static Map<String, String> getColnameMapAll() {
		Map<String, String> retall = new HashMap<String, String>();
		
		Map<String, String> colnameMap1 = IProParam.getColnameMap(OptType.query);
		retall.putAll(colnameMap1);
		
		Map<String, String> colnameMap2 = IProParam.getColnameMap(OptType.update);
		retall.putAll(colnameMap2);
		
		Map<String, String> colnameMap3 = IProParam.getColnameMap(OptType.insert);
		retall.putAll(colnameMap3);
		
		return retall;
	}
}
