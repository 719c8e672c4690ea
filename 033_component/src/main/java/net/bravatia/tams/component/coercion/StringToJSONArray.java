/*
 * Converts a string to a fastjson JSONArray by parsing it, and passes null through unchanged.
 */
package net.bravatia.tams.component.coercion;

import com.alibaba.fastjson.JSONArray;

import org.apache.tapestry5.commons.services.Coercion;

public class StringToJSONArray implements Coercion<String, JSONArray> {
	@Override
	public JSONArray coerce(String input) {
		return input != null ? JSONArray.parseArray(input) : null;
	}
}
