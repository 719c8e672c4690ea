/*
 * Pulls string records from one Kafka topic in an endless loop and hands each non-empty batch to a
 * MsgListener. Offsets are committed only after the listener returns. The server address, the
 * default poll timeout and the idle sleep all come from Conf.
 */
package net.bravatia.tams.commons.mq.kafka;

import java.util.Arrays;
import java.util.Properties;

import net.bravatia.tams.common.Conf;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceptMsgKafka {

	private static final Logger log = LoggerFactory.getLogger(AcceptMsgKafka.class);

	public static void pullMsg(String consumerId, final String topic, final MsgListener listener, int numper) {
		Properties prop = new Properties();
		prop.put("bootstrap.servers", Conf.get("kafka.server.constr"));
		prop.put("group.id", consumerId);
		// 从开始拉取
		prop.put("auto.offset.reset", "earliest");
		// 不自动提交
		prop.put("enable.auto.commit", "false");

		prop.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
		prop.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");

		// Caps each partition fetch at 1024 bytes.
		prop.put("max.partition.fetch.bytes", 1024);

		KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(prop);

		consumer.subscribe(Arrays.asList(topic));

		while (true) {
			ConsumerRecords<String, String> records = consumer
					.poll(numper <= 0 ? Integer.parseInt(Conf.get("kafka.consumer.numper")) : numper);
			if (records.count() == 0) {
				try {
					// An empty poll sleeps for kafka.consumer.time milliseconds. An interrupt only
					// ends that sleep early.
					Thread.sleep(Integer.parseInt(Conf.get("kafka.consumer.time")));
				} catch (InterruptedException e) {
				}
			} else {
				log.info("已拉取[" + records.count() + "]条信息");
				listener.consume(records);
				// The commit comes after consume, so if the listener throws, the loop ends
				// uncommitted and the group reads those records again.
				consumer.commitSync();
			}
		}
	}

	public static void pullMsg(String consumerId, final String topic, final MsgListener listener) {
		// -1 selects the configured poll timeout.
		pullMsg(consumerId, topic, listener, -1);
	}

}
