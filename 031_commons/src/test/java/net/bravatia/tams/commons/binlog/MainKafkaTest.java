/*
 * Runs the listener in a separate JVM with a Kafka sender and checks that an insert, an update and
 * a delete on one table reach the task's topic in that order. The task node written by
 * Servers.task is rewritten to point at the tams_mq database. The test waits for the listener's
 * dump to start before changing rows, and a consumer then polls the topic for up to 30 seconds.
 */
package net.bravatia.tams.commons.binlog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.commons.mq.Brokers;
import net.bravatia.tams.commons.zookeeper.ZK;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.Test;

/**
 * The listener program with the kafka sender: row changes reach the task's topic.
 */
class MainKafkaTest {

	@Test
	void rowsReachTheTopic() throws Exception {
		Brokers.kafka();
		String taskId = "mq-kafka";
		// A fresh topic per run keeps records from earlier runs out of the result.
		String topic = "tams_mq_binlog_" + System.currentTimeMillis();
		Servers.sql("CREATE DATABASE IF NOT EXISTS tams_mq", "CREATE TABLE IF NOT EXISTS tams_mq.t_kafka (id INT PRIMARY KEY, name VARCHAR(20))",
				"DELETE FROM tams_mq.t_kafka");
		Servers.task(taskId, "tams", "kafka", topic);
		JSONObject task = ZK.getInstance().getDateObj("/zorro/tasks/" + taskId, JSONObject.class);
		// Overrides the dbPattern and clientId that Servers.task wrote, before Main is started.
		ZK.getInstance().updateNode("/zorro/tasks/" + taskId, task.fluentPut("dbPattern", "tams_mq").fluentPut("clientId", 4116).toJSONString());
		File dir = Files.createTempDirectory(taskId).toFile();
		Process p = Servers.main(dir, Collections.<String>emptyList(), taskId, "INFO", dir.getPath());
		Properties prop = new Properties();
		prop.put("bootstrap.servers", Conf.get("kafka.server.constr"));
		prop.put("group.id", "tams_mq_binlog");
		// earliest lets the consumer read records produced before it subscribed, since the rows
		// change before subscribe is called.
		prop.put("auto.offset.reset", "earliest");
		prop.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
		prop.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
		List<String> got = new ArrayList<String>();
		try (KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(prop)) {
			// Rows changed before the dump starts would be missed, so the test waits for the
			// listener's own log line.
			Servers.waitFor("dump start", () -> Servers.log(dir, taskId).contains("下载binlog成功"));
			Servers.sql("INSERT INTO tams_mq.t_kafka VALUES (1, 'a')", "UPDATE tams_mq.t_kafka SET name='b' WHERE id=1",
					"DELETE FROM tams_mq.t_kafka WHERE id=1");
			consumer.subscribe(Collections.singletonList(topic));
			long end = System.currentTimeMillis() + 30000;
			// Stops at three records or after 30 seconds, whichever comes first; any shortfall
			// shows up in the final assertEquals.
			while (got.size() < 3 && System.currentTimeMillis() < end) {
				for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
					// Each entry is the record key "schema.table" plus the message's optType, for
					// example "tams_mq.t_kafka insert".
					got.add(record.key() + " " + JSON.parseObject(record.value()).getString("optType"));
				}
			}
		} finally {
			// Forcibly ended here, so the assertion below runs after the listener is gone.
			p.destroyForcibly();
		}
		assertEquals("[tams_mq.t_kafka insert, tams_mq.t_kafka update, tams_mq.t_kafka delete]", got.toString());
	}
}
