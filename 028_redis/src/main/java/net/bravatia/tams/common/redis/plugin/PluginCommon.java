/*
 * Reads a change event from a stream record and returns its key and OptType. A null map, or a
 * missing key or optType, throws ProjectExceptionRuntime with code param_notfit.
 */
package net.bravatia.tams.common.redis.plugin;

import java.util.Map;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 变更事件：stream中的一条记录，字段key为变更的hash的key，字段optType为操作类型（OptType的名字：insert、update、delete）
 */
public abstract class PluginCommon {
	public static final String KEY = "key";
	public static final String OPTTYPE = "optType";

	/**
	 * 取变更事件的key和操作类型
	 */
	public static Pair<String, OptType> getChangeEvent(Map<String, String> event) {
		String key = event == null ? null : event.get(KEY);
		String optType = event == null ? null : event.get(OPTTYPE);
		if (StringUtil.isNull(key) || StringUtil.isNull(optType)) {
			throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "变更事件需要key和optType：" + event);
		}
		// valueOf matches names exactly, e.g. optType "update" works, while "UPDATE" throws
		// IllegalArgumentException.
		return Pair.of(key, OptType.valueOf(optType));
	}
}
