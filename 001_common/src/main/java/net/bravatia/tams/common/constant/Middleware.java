/*
 * Middleware kinds a table can use, plus a splitter that turns an option map into two ordered JSON
 * texts.
 */
package net.bravatia.tams.common.constant;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;

import com.alibaba.fastjson.JSONObject;

/**
 * 中间件类型
 */
public enum Middleware {
	tamskafka("tamskafka"), mysql("mysql"), no("no");

	private final String desc;

	Middleware(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * 把设置项分成两个json串：left为withOptions中的项（以nameUse为key），right为其它的配置项（以枚举名为key）
	 */
	public static Pair<String, String> proOptStr(Map<MiddlewareOption, String> allOptmap, MiddlewareOption[] withOptions) {
		JSONObject with = new JSONObject(true);
		JSONObject opt = new JSONObject(true);
		for (Map.Entry<MiddlewareOption, String> entry : allOptmap.entrySet()) {
			// Listed options are keyed by getNameUse and the rest by constant name, both in the
			// input map's order. A null withOptions sends everything to the right side.
			if (ArrayUtils.contains(withOptions, entry.getKey())) {
				with.put(entry.getKey().getNameUse(), entry.getValue());
			} else {
				opt.put(entry.getKey().name(), entry.getValue());
			}
		}
		return Pair.of(with.toJSONString(), opt.toJSONString());
	}
}
