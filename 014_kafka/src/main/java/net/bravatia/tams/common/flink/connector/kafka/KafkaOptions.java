/*
 * Declares the tamskafka connector's broker, topic, offset and hedge options, each keyed and
 * described by the matching MiddlewareOption. It also copies the chosen values into the global
 * Conf properties, which are read back elsewhere, e.g. by KafkaConsumerListerWrap. Sink setup
 * copies only the broker list and source setup also copies the start offset, so either must run
 * before the code that reads those properties.
 */
package net.bravatia.tams.common.flink.connector.kafka;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.constant.MiddlewareOption;
import net.bravatia.tams.common.kafka.KafkaAssitInst;

import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.ConfigOptions;
import org.apache.flink.configuration.Configuration;

/**
 * tamskafka连接器的设置项，键为MiddlewareOption的nameUse
 */
public abstract class KafkaOptions {
	public static final ConfigOption<String> kafkaservice = ConfigOptions.key(MiddlewareOption.kafka_servers.getNameUse())
			.stringType().noDefaultValue().withDescription(MiddlewareOption.kafka_servers.getDesc());
	public static final ConfigOption<String> topic = ConfigOptions.key(MiddlewareOption.topic.getNameUse()).stringType()
			.noDefaultValue().withDescription(MiddlewareOption.topic.getDesc());
	public static final ConfigOption<String> offset = ConfigOptions.key(MiddlewareOption.offset.getNameUse()).stringType()
			.defaultValue(MiddlewareOption.offset.getDefaultValue()).withDescription(MiddlewareOption.offset.getDesc());
	// 对冲模式：logic逻辑对冲，physics物理对冲，其它值不对冲
	public static final ConfigOption<String> hedge = ConfigOptions.key(MiddlewareOption.hedge.getNameUse()).stringType()
			.defaultValue(MiddlewareOption.hedge.getDefaultValue()).withDescription(MiddlewareOption.hedge.getDesc());

	/**
	 * 写：broker地址交给KafkaAssitInst
	 */
	public static void packageOptionsSink(Configuration options) {
		// getString returns null when kafkaservice is unset, since that option has no default.
		Conf.overProp(KafkaAssitInst.SERVERS, options.getString(kafkaservice));
	}

	/**
	 * 读：broker地址与新消费组的起始位置
	 */
	public static void packageOptionsSource(Configuration options) {
		Conf.overProp(KafkaAssitInst.SERVERS, options.getString(kafkaservice));
		// offset has a default taken from MiddlewareOption, so it is set even when the table does
		// not name one.
		Conf.overProp(KafkaAssitInst.OFFSET, options.getString(offset));
	}
}
