/*
 * Connector option shared by all connectors. Its key, default and description all come from
 * MiddlewareOption.rowKindColName, so changing that constant changes this option.
 */
package net.bravatia.tams.common.flink.common;

import net.bravatia.tams.common.constant.MiddlewareOption;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.ConfigOptions;

/**
 * 各连接器共用的设置项
 */
public abstract class CommonOptions {
	public static final ConfigOption<String> rowKindColName = ConfigOptions
			.key(MiddlewareOption.rowKindColName.getNameUse()).stringType()
			.defaultValue(MiddlewareOption.rowKindColName.getDefaultValue())
			.withDescription(MiddlewareOption.rowKindColName.getDesc());
}
