/*
 * Sends keyed byte or UTF-8 string messages to Kafka through one producer held in a static
 * volatile field. The producer is built when the class loads. It is replaced whenever Conf
 * refreshes keys under "kafka", and the old producer is closed after the swap.
 */
package net.bravatia.tams.commons.mq.kafka;

import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.commons.binlog.sender.impl.thread.ProducerCreatorKafka;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;

public class SendKafkaMsg {
	private static volatile SendKafkaMsg INSTANCE = new SendKafkaMsg();
	private static volatile KafkaProducer<String, byte[]> producer;
	static {
		// On a configuration refresh under "kafka", the producer is rebuilt.
		Conf.addCallBack("kafka", new Conf.Callback() {
			@Override
			public void doReshConf(Properties newProperties) {
				// The field is reassigned before the old producer is closed, so later reads of the
				// field return the new producer.
				KafkaProducer<String, byte[]> old = producer;
				producer = new ProducerCreatorKafka().createObject();
				if (old != null) {
					old.close();
				}
			}
		}, "kafka.server.%s");
		// The producer is first created when the class loads.
		ProducerCreatorKafka creator = new ProducerCreatorKafka();
		producer = creator.createObject();
	}

	private SendKafkaMsg() {
	}

	public static final SendKafkaMsg getInstance() {
		return INSTANCE;
	}

	public KafkaProducer<String, byte[]> getProducer() {
		return producer;
	}

	public RecordMetadata SendMsg(String topic, String key, byte[] msg) {
		try {
			ProducerRecord<String, byte[]> message = new ProducerRecord<String, byte[]>(topic, key, msg);

			// Blocks for at most ten seconds waiting for the send's metadata.
			RecordMetadata medadata = (RecordMetadata) producer.send(message).get(10, TimeUnit.SECONDS);
			return medadata;
		} catch (Exception e) {
			// Any failure, including a timeout, yields null instead of an exception, so callers
			// must check the result for null.
			return null;
		}
	}

	public RecordMetadata SendMsg(String topic, String key, String msg) {
		try {
			return SendMsg(topic, key, msg.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

}
