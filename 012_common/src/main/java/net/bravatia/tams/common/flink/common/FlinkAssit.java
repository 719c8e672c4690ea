/*
 * Loads Flink's global configuration and writes every entry into Conf through overProp. Keys
 * present in both places end with the Flink value.
 */
package net.bravatia.tams.common.flink.common;

import java.util.Map;

import net.bravatia.tams.common.Conf;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.GlobalConfiguration;

/**
 * flink运行环境的辅助
 */
public abstract class FlinkAssit {

	/**
	 * 把flink环境的配置（FLINK_CONF_DIR下的配置文件，没有时为空）放入Conf，覆盖同名的配置项
	 */
	public static void packageConfigForEnv() {
		Configuration configuration = GlobalConfiguration.loadConfiguration();
		for (Map.Entry<String, String> entry : configuration.toMap().entrySet()) {
			Conf.overProp(entry.getKey(), entry.getValue());
		}
	}
}
