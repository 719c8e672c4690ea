/*
 * Orders JSON objects by their integer "index" field; when either object lacks that field the pair
 * compares as equal.
 */
package net.bravatia.tams.component.tools;

import java.util.Comparator;

import org.apache.tapestry5.json.JSONObject;

public class CompartorJson implements Comparator<JSONObject> {

	@Override
	public int compare(JSONObject o1, JSONObject o2) {
		if (o1.has("index") && o2.has("index")) {
			return o1.getInt("index") - o2.getInt("index");
		} else {
			return 0;
		}
	}
}
