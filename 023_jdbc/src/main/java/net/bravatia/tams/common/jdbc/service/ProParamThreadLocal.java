/*
 * Implements IProParam from values held per thread. injectParams stores the session bean, the
 * super-user flag and the tenant and user values on the current thread, under keys taken from
 * configuration. pro, superUser and getQueryCommonTenant read those values back on the same
 * thread, and cleanParams removes the flag and the column values. So injectParams must run on the
 * thread before intercepted SQL executes, and cleanParams after it.
 */
package net.bravatia.tams.common.jdbc.service;

import java.util.HashMap;
import java.util.Map;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.DateFormatCase;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.thread.threadlocal.PerThreadValue;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;

/***
 * 把动态变化的值直接写到上下文中
 *
 */
public class ProParamThreadLocal implements IProParam {

	private final Map<String, String> colnamemap;
	private final OptType optType;
	/**
	 * These columns get the current time when no thread value exists for them.
	 */
	private final String[] curdate = new String[] { "update_time", "create_time" };

	@Override
	public OptType getOptType() {
		return optType;
	}

	public ProParamThreadLocal(OptType optType) {
		Validate.notNull(optType, "必须要传操作类型：optType");
		this.optType = optType;
		colnamemap = IProParam.getColnameMap(optType);
	}

	@Override
	public Map<String, Object[]> pro(String db, String tb) {
		Map<String, Object[]> retmap = new HashMap<String, Object[]>();
		// The thread key for each column is the user-property name that the column maps to in
		// configuration.
		for (String colname : colnamemap.keySet()) {
			PerThreadValue<String> value = PerthreadManager.getInstance().createValue(colnamemap.get(colname),
					String.class);
			if (value.exists()) {
			 // Limit 0 drops trailing empty strings: a value of "7,9," gives ["7","9"] for that
			 // column.
			 final String[] values = value.get().split(",", 0);
				retmap.put(colname, values);
			} else {
				// A column with neither a thread value nor a place in curdate is left out of the
				// map, so nothing is added for it.
				if (ArrayUtils.contains(curdate, colname)) {
					String tempdatetime = DateFormatCase.YYYY_MM_DD_hhmmss
							.getInstanc().format(System.currentTimeMillis());
					retmap.put(colname, new Object[] { tempdatetime });
				}
			}
		}
		return retmap;
	}

	@Override
	public boolean superUser() {
		// The flag's thread key is itself a configuration value; if no flag was set on this
		// thread, the result is false.
		String key = Conf.get("common.jdbc.sqlIntercept.superUser");
		PerThreadValue<Boolean> value = PerthreadManager.getInstance().createValue(key, Boolean.class);
		if (value.exists()) {
			boolean parseBoolean = value.get();
			return parseBoolean;
		} else {
			return false;
		}
	}

	@Override
	public String[] getQueryCommonTenant() {
		String key = Conf.get("common.jdbc.sqlIntercept.commonTenant");
		PerThreadValue<String> value = PerthreadManager.getInstance().createValue(key, String.class);
		if (value.exists()) {
			String commonTenants = value.get();
			// When no value is set, an empty array is returned, never null.
			String[] tenants = StringUtil.trimSpace(commonTenants).split(",");
			return tenants;
		} else {
			return new String[0];
		}
	}

	@Override
	public void clean() {

	}
	/***
	 * 把会话对象及jdbc拦截字段对应的值放入线程上下文
	 * @param sessionBean
	 */
	public static <T extends SessionBeanParent> void injectParams(final SessionBeanParent sessionBean) {
		String sessionBeankey="_sessionBean";
		PerThreadValue<SessionBeanParent> sessionBeanValue = PerthreadManager.getInstance().createValue(sessionBeankey, SessionBeanParent.class);
		sessionBeanValue.set(sessionBean);
		
		final Map<String, String> colnameMapAll = IProParam.getColnameMapAll();
		
		// The flag is stored whatever its value, so superUser reads back the session's own
		// setting.
		PerThreadValue<Boolean> superUserValue = PerthreadManager.getInstance().createValue(Conf.get("common.jdbc.sqlIntercept.superUser"), Boolean.class);
		superUserValue.set(sessionBean.isSuperUser());
		
		//放入tenantId
		if(colnameMapAll.containsKey("tenant_id") && StringUtil.isNotNull(sessionBean.getTenantId()) ) {
			PerThreadValue<String> tenantValue = PerthreadManager.getInstance().createValue(colnameMapAll.get("tenant_id"), String.class);
			tenantValue.set(String.valueOf(sessionBean.getTenantId()));
		}
		//放入update_by
		if(colnameMapAll.containsKey("update_by") && StringUtil.isNotNull(String.valueOf(sessionBean.getUserId()))) {
			PerThreadValue<String> tenantValue = PerthreadManager.getInstance().createValue(colnameMapAll.get("update_by"), String.class);
			tenantValue.set(String.valueOf(sessionBean.getUserId()));
		}
		//放入create_by
		if(colnameMapAll.containsKey("create_by") && StringUtil.isNotNull(String.valueOf(sessionBean.getUserId()))) {
			PerThreadValue<String> tenantValue = PerthreadManager.getInstance().createValue(colnameMapAll.get("create_by"), String.class);
			tenantValue.set(String.valueOf(sessionBean.getUserId()));
		}
	}
	
	/**
	 * Returns the bean that injectParams stored earlier on this same thread.
	 */
	public static SessionBeanParent getParams() {
		String sessionBeankey="_sessionBean";
		PerThreadValue<SessionBeanParent> sessionBeanValue = PerthreadManager.getInstance().createValue(sessionBeankey, SessionBeanParent.class);
		return sessionBeanValue.get();
	}
	
	/**
	 * Keys are worked out again from configuration, so they match what injectParams wrote only
	 * while that configuration is unchanged.
	 */
	public static <T extends SessionBeanParent> void cleanParams(final SessionBeanParent sessionBean) {
		//清理superUser
		String key = Conf.get("common.jdbc.sqlIntercept.superUser");
		PerthreadManager.getInstance().cleanValue(key);
		//清理层tenant_id,update_by,create_by
		
		final Map<String, String> colnameMapAll = IProParam.getColnameMapAll();
		
		//清理tenantId
		if(colnameMapAll.containsKey("tenant_id") ) {
			PerthreadManager.getInstance().cleanValue(colnameMapAll.get("tenant_id"));
		}
		//清理update_by
		if(colnameMapAll.containsKey("update_by") ) {
			PerthreadManager.getInstance().cleanValue(colnameMapAll.get("update_by"));
		}
		//清理create_by
		if(colnameMapAll.containsKey("create_by")) {
			PerthreadManager.getInstance().cleanValue(colnameMapAll.get("create_by"));
		}
	}
}
