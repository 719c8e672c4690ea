/*
 * Converts a string to a fastjson JSONObject by parsing it, and passes null through unchanged.
 */
package net.bravatia.tams.component.coercion;

import com.alibaba.fastjson.JSONObject;

import org.apache.tapestry5.commons.services.Coercion;

public class StringToJSONObject implements Coercion<String, JSONObject> {
	@Override
	public JSONObject coerce(String input) {
		return input != null ? JSONObject.parseObject(input) : null;
	}
}
