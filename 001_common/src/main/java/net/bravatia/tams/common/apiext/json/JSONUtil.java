/*
 * JSON helpers using both fastjson and Jackson: a deep merge of fastjson objects, Jackson parsing,
 * map/string conversions, and flattening an object's values to strings.
 */
package net.bravatia.tams.common.apiext.json;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * json辅助
 */
public abstract class JSONUtil {

	/**
	 * 把over合并到base的拷贝上，同名的key取over的值，两边都是对象时递归合并
	 */
	public static JSONObject mergeJSON(JSONObject base, JSONObject over) {
		// true gives an ordered map, so keys keep base order and new keys from over are appended.
		JSONObject ret = new JSONObject(true);
		// A shallow copy: nested objects that over does not touch are shared with base.
		ret.putAll(base);
		for (String key : over.keySet()) {
			Object overValue = over.get(key);
			Object baseValue = ret.get(key);
			// Only object-into-object merges recurse. Arrays, scalars and explicit nulls from over
			// replace the base value. For example, {a:{x:1,y:2}} merged with {a:{y:3}} gives
			// {a:{x:1,y:3}}.
			if (baseValue instanceof JSONObject && overValue instanceof JSONObject) {
				ret.put(key, mergeJSON((JSONObject) baseValue, (JSONObject) overValue));
			} else {
				ret.put(key, overValue);
			}
		}
		return ret;
	}

	/**
	 * 用jackson解析json串，空串得null，不是json时抛IllegalArgumentException
	 */
	public static JsonNode parserStr(ObjectMapper mapper, String json) {
		// Blank or whitespace-only text returns null, not an empty node.
		if (json == null || json.trim().isEmpty()) {
			return null;
		}
		try {
			return mapper.readTree(json);
		} catch (IOException e) {
			throw new IllegalArgumentException("不是json：" + json, e);
		}
	}

	public static Map<String, Object> jsonToMap(ObjectNode json) {
		// Nested objects become maps and arrays become lists.
		return new ObjectMapper().convertValue(json, new TypeReference<Map<String, Object>>() {
		});
	}

	public static String getJsonForMapStr(Map<String, String> map) {
		try {
			return new ObjectMapper().writeValueAsString(map);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("不能转为json", e);
		}
	}

	/**
	 * 每个值转为字符串（null仍为null）
	 */
	public static Map<String, String> jsonToMapStr(JSONObject json) {
		Map<String, String> ret = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : json.entrySet()) {
			// Nested objects and arrays become their JSON text through toString.
			ret.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
		return ret;
	}
}
