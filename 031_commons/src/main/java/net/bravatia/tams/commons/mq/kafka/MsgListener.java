/*
 * A callback that receives each non-empty batch pulled by AcceptMsgKafka, before that batch's
 * offsets are committed.
 */
package net.bravatia.tams.commons.mq.kafka;

import org.apache.kafka.clients.consumer.ConsumerRecords;

public interface MsgListener {
	void consume(ConsumerRecords<String, String> records);
}
