package net.bravatia.tams.common.apiext.json;

import com.alibaba.fastjson.JSONObject;

/**
 * json辅助
 */
public abstract class JSONUtil {

	/**
	 * 把over合并到base的拷贝上，同名的key取over的值，两边都是对象时递归合并
	 */
	public static JSONObject mergeJSON(JSONObject base, JSONObject over) {
		JSONObject ret = new JSONObject(true);
		ret.putAll(base);
		for (String key : over.keySet()) {
			Object overValue = over.get(key);
			Object baseValue = ret.get(key);
			if (baseValue instanceof JSONObject && overValue instanceof JSONObject) {
				ret.put(key, mergeJSON((JSONObject) baseValue, (JSONObject) overValue));
			} else {
				ret.put(key, overValue);
			}
		}
		return ret;
	}
}
