/*
 * Constants for a catalog factory with identifier "k8s": two required string options, namespace
 * and defaultdb, neither with a default value.
 */
package net.bravatia.tams.common.flink.k8s;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.ConfigOptions;

public abstract class KubernetesCatalogFactoryOptions {
	/**
	 * Throws even when invoked through reflection, so the holder never gets an instance.
	 */
	private KubernetesCatalogFactoryOptions() {
		throw new IllegalStateException("不能实例化类");
	}

	public static final String IDENTIFIER = "k8s";

	public static final ConfigOption<String> namespace = ConfigOptions.key("namespace").stringType().noDefaultValue();
	public static final ConfigOption<String> defaultdb = ConfigOptions.key("defaultdb").stringType().noDefaultValue();

}
