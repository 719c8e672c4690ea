/*
 * Holds one table's setting. Keys use formate, so db a with tb b gives "a_b".
 */
package net.bravatia.tams.common.es.bean;

import lombok.Data;

@Data
public class IndexSetting {
	public static String formate = "%s_%s";
	private String db;
	private String tb;
	private String relacol;
	private boolean tomany = true;
}
