/*
 * Integration test that starts an in-process Kafka broker on the port in the configured broker
 * address, then drives the tamskafka table connector through Flink SQL. Each test writes rows into
 * a sink table on a fresh topic, checks what reached the topic, and reads the same topic back
 * through a second table. For the duckula format the check decodes each record with a plain
 * consumer. The table environment is static and shared by both tests, so each test uses its own
 * table names.
 */
package net.bravatia.tams.common.flink.connector.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEvent;
import net.bravatia.tams.common.binlog.alone.ListenerConf.OptType;
import net.bravatia.tams.common.kafka.KafkaAssitInst;
import net.bravatia.tams.stubs.kafka.KafkaLocalServer;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Flink SQL on 'connector'='tamskafka' against the in-process broker (address from common.kafka.servers).
 */
public class KafkaDynamicTableFactoryTest {
	private static String servers;
	private static TableEnvironment tEnv;

	@BeforeAll
	public static void start() throws Exception {
		servers = Conf.get(KafkaAssitInst.SERVERS);
		// The port is the text after the last colon, for example "localhost:9092" gives 9092; the
		// broker is started with that port, port + 1 and a temp directory named after the port.
		int port = Integer.parseInt(servers.substring(servers.lastIndexOf(':') + 1));
		KafkaLocalServer.start(port, port + 1, System.getProperty("java.io.tmpdir") + "/tams-kafka-" + port);
		tEnv = TableEnvironment.create(EnvironmentSettings.inStreamingMode());
	}

	private void table(String name, String topic, String format) {
		// Only the duckula format gets the extra 'hedge'='physics' option; json tables are
		// declared without it.
		String hedge = "duckula".equals(format) ? ", 'hedge'='physics'" : "";
		tEnv.executeSql("CREATE TABLE " + name + " (id INT, name STRING, amount DECIMAL(8,2), _changed STRING, "
				+ "PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='tamskafka', 'properties.bootstrap.servers'='"
				+ servers + "', 'topic'='" + topic + "', 'format'='" + format + "'" + hedge + ")");
	}

	private List<String> read(String table, int num) throws Exception {
		List<String> ret = new ArrayList<String>();
		// The streaming SELECT never ends by itself, so exactly num rows are taken and closing the
		// iterator at the end of try stops the query.
		try (CloseableIterator<Row> it = tEnv.executeSql("SELECT * FROM " + table).collect()) {
			while (ret.size() < num) {
				ret.add(it.next().toString());
			}
		}
		// Sorting makes the assertions independent of the order rows arrive in.
		Collections.sort(ret);
		return ret;
	}

	@Test
	public void duckulaWithHedge() throws Exception {
		// The timestamp suffix gives each run a new topic, so records from earlier runs are not
		// read back.
		String topic = "tams_mq_duckula_" + System.currentTimeMillis();
		table("d_snk", topic, "duckula");
		tEnv.executeSql("INSERT INTO d_snk VALUES (1, 'alpha', 12.50, CAST(NULL AS STRING)), (2, 'beta', -3.75, '{\"id\":5}')")
				.await();
		Properties prop = new Properties();
		prop.put("bootstrap.servers", servers);
		// With earliest reset the new group reads from the start of the topic, including records
		// written before it subscribed.
		prop.put("group.id", "tams_mq_check");
		prop.put("auto.offset.reset", "earliest");
		prop.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
		prop.put("value.deserializer", "org.apache.kafka.common.serialization.ByteArrayDeserializer");
		List<String> got = new ArrayList<String>();
		try (KafkaConsumer<String, byte[]> consumer = new KafkaConsumer<String, byte[]>(prop)) {
			consumer.subscribe(Collections.singletonList(topic));
			long end = System.currentTimeMillis() + 30000;
			// Polls until three records arrive or 30 s pass; if fewer arrive, the assertion below
			// fails instead of hanging.
			while (got.size() < 3 && System.currentTimeMillis() < end) {
				for (ConsumerRecord<String, byte[]> record : consumer.poll(Duration.ofMillis(500))) {
					DuckulaEvent event = DuckulaEvent.parseFrom(record.value());
					// A delete event carries the id in its before-image, other events in their
					// after-image, both in the first item.
					String id = event.getOptType() == OptType.delete ? event.getItems(0).getBeforeOrThrow("id")
							: event.getItems(0).getAfterOrThrow("id");
					// The partition must match StringUtil.partition over 3 partitions of the id
					// with a backtick appended, for example "1`" for id 1.
					assertEquals(StringUtil.partition(id + "`", 3), record.partition());
					got.add(record.key() + " " + event.getOptType());
				}
			}
		}
		Collections.sort(got);
		// the row whose key changed (5 -> 2) also sends the old row's delete, under the old key, typed like the rows' keys
		assertEquals("[{\"id\":1} insert, {\"id\":2} insert, {\"id\":5} delete]", got.toString());
		table("d_src", topic, "duckula");
		assertEquals("[+I[1, alpha, 12.50, null], +I[2, beta, -3.75, {\"id\":5}], +I[5, beta, -3.75, null]]",
				read("d_src", 3).toString());
	}

	@Test
	public void json() throws Exception {
		String topic = "tams_mq_json_" + System.currentTimeMillis();
		table("j_snk", topic, "json");
		// The single row goes in with a null _changed column.
		tEnv.executeSql("INSERT INTO j_snk VALUES (3, 'gamma', 1.00, CAST(NULL AS STRING))").await();
		table("j_src", topic, "json");
		// json needs no hedge option and round-trips the row unchanged, null included.
		assertEquals("[+I[3, gamma, 1.00, null]]", read("j_src", 1).toString());
	}
}
