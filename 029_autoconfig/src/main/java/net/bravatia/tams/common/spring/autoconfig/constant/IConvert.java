/*
 * Turns a remote name plus a local and a remote string map into one string map.
 */
package net.bravatia.tams.common.spring.autoconfig.constant;

import java.util.Map;

public interface IConvert {

	Map<String, String> convertMap(String remote, Map<String, String> local, Map<String, String> remoteConfig);
}
