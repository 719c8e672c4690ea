/*
 * Sends messages through the project's Kafka and ONS wrappers to brokers started in this process,
 * then reads them back with the matching consumer. Each test gives its topic a time suffix and
 * starts the broker through Brokers. Received items are added as key=value or tag=body strings to
 * a thread-safe list. After waitFor, the test compares a sorted view, so arrival order does not
 * matter.
 */
package net.bravatia.tams.commons.mq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Consumer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bravatia.tams.commons.mq.kafka.AcceptMsgKafka;
import net.bravatia.tams.commons.mq.kafka.SendKafkaMsg;
import net.bravatia.tams.commons.mq.ons.AcceptMsgOns;
import net.bravatia.tams.commons.mq.ons.SendOnsMsg;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;

/**
 * mq.kafka against the in-process broker, mq.ons against the ONS stand-in.
 */
class MqTest {

	/**
	 * Polls every 100 ms until num items have arrived or 300 rounds (about 30 s) have passed. A
	 * timeout raises no error, so the assertion that follows is what fails.
	 */
	private static void waitFor(List<String> got, int num) throws InterruptedException {
		for (int i = 0; i < 300 && got.size() < num; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	void kafkaSendAndPull() throws Exception {
		Brokers.kafka();
		// The time suffix keeps a run from reading messages left on a topic by an earlier run.
		final String topic = "tams_mq_mq_" + System.currentTimeMillis();
		assertNotNull(SendKafkaMsg.getInstance().SendMsg(topic, "k1", "hello"));
		assertNotNull(SendKafkaMsg.getInstance().SendMsg(topic, "k2", "world".getBytes(StandardCharsets.UTF_8)));
		final List<String> got = new CopyOnWriteArrayList<String>();
		// The callback runs on the puller thread while the test thread reads the list, hence the
		// CopyOnWriteArrayList.
		Thread puller = new Thread(() -> AcceptMsgKafka.pullMsg("tams_mq_g", topic, records -> {
			for (ConsumerRecord<String, String> record : records) {
				got.add(record.key() + "=" + record.value());
			}
		}));
		// A daemon thread does not keep the JVM alive after the test ends.
		puller.setDaemon(true);
		puller.start();
		waitFor(got, 2);
		// the two keys may go to different partitions: no order between them
		assertEquals("[k1=hello, k2=world]", new TreeSet<String>(got).toString());
	}

	@Test
	void onsSendAndListen() throws Exception {
		String topic = "tams_mq_ons_" + System.currentTimeMillis();
		Brokers.ons(topic);
		assertNotNull(SendOnsMsg.getInstance().SendMsg("PID_tams_mq", topic, "a", "hello").getMessageId());
		SendOnsMsg.getInstance().SendMsg("PID_tams_mq", topic, "b", "world");
		// Tag c is not among the subscribed tags below, so this message must not appear in the
		// result.
		SendOnsMsg.getInstance().SendMsg("PID_tams_mq", topic, "c", "other tag");
		final List<String> got = new CopyOnWriteArrayList<String>();
		// Subscribes only to tags a and b, and the listener commits every message it gets.
		Consumer consumer = AcceptMsgOns.RegistListener("CID_tams_mq", (message, context) -> {
			got.add(message.getTag() + "=" + new String(message.getBody(), StandardCharsets.UTF_8));
			return Action.CommitMessage;
		}, topic, "a", "b");
		try {
			waitFor(got, 2);
			assertEquals("[a=hello, b=world]", new TreeSet<String>(got).toString());
		} finally {
			// The shutdown is in finally, so the consumer stops even when the assertion fails.
			consumer.shutdown();
		}
	}
}
