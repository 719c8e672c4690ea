/*
 * Holds two configuration names as public static string fields.
 */
package net.bravatia.tams.common.spring.autoconfig.constant;

public abstract class ConstantGloble {

	public static String ConfiNameForTams = "tams-common-config";
	public static String ConfiNameForPath = "tams-path-config";

	
}
