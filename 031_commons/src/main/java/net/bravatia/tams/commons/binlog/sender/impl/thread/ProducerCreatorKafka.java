/*
 * Creates a new KafkaProducer on every call, with String keys and byte-array values, and takes
 * bootstrap.servers from the configuration. The caller owns each producer it gets and must close
 * it.
 */
package net.bravatia.tams.commons.binlog.sender.impl.thread;

import java.util.Properties;

import net.bravatia.tams.common.Conf;

import org.apache.kafka.clients.producer.KafkaProducer;

/**
 * 建立kafka生产者，broker地址取配置kafka.server.constr
 */
public class ProducerCreatorKafka {
	public KafkaProducer<String, byte[]> createObject() {
		Properties prop = new Properties();
		prop.put("bootstrap.servers", Conf.get("kafka.server.constr"));
		prop.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		prop.put("value.serializer", "org.apache.kafka.common.serialization.ByteArraySerializer");
		return new KafkaProducer<String, byte[]>(prop);
	}
}
