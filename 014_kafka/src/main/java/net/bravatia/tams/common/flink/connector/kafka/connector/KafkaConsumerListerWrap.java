/*
 * Runs a blocking Kafka consume loop on behalf of a Flink source. start builds a consumer from the
 * broker and offset values in Conf, opens the deserialization schema, and then polls in 500 ms
 * steps. Each non-empty batch is decoded and emitted under the source context's checkpoint lock,
 * and offsets are committed synchronously only after the whole batch is emitted. On exit the
 * consumer is closed and the thread's interrupt status is restored.
 */
package net.bravatia.tams.common.flink.connector.kafka.connector;

import java.time.Duration;
import java.util.Collections;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.kafka.KafkaAssitInst;

import org.apache.flink.api.common.serialization.DeserializationSchema;
import org.apache.flink.streaming.api.functions.source.SourceFunction;
import org.apache.flink.table.data.RowData;
import org.apache.flink.util.Collector;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.InterruptException;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 以消费组groupId读主题，每条消息经解码后交给flink；每批交出后提交位置。start()一直读到线程被中断（作业取消）
 */
public class KafkaConsumerListerWrap {
	private static final Logger log = LoggerFactory.getLogger(KafkaConsumerListerWrap.class);
	private final String groupId;
	private final String topic;
	private final DeserializationSchema<RowData> deserializationSchema;
	private final SourceFunction.SourceContext<RowData> ctx;

	public KafkaConsumerListerWrap(String groupId, String topic, DeserializationSchema<RowData> deserializationSchema,
			SourceFunction.SourceContext<RowData> ctx) {
		this.groupId = groupId;
		this.topic = topic;
		this.deserializationSchema = deserializationSchema;
		this.ctx = ctx;
	}

	public void start() throws Exception {
		Properties prop = new Properties();
		prop.put("bootstrap.servers", Conf.get(KafkaAssitInst.SERVERS));
		prop.put("group.id", groupId);
		// Falls back to earliest when no offset was put into Conf.
		prop.put("auto.offset.reset", Conf.get(KafkaAssitInst.OFFSET, "earliest"));
		// Auto-commit is off so that a position is committed only after its records reach Flink; a
		// failure in between makes the group read that batch again.
		prop.put("enable.auto.commit", "false");
		prop.put("key.deserializer", ByteArrayDeserializer.class.getName());
		prop.put("value.deserializer", ByteArrayDeserializer.class.getName());
		// The schema is opened with no initialization context.
		deserializationSchema.open(null);
		Collector<RowData> collector = new Collector<RowData>() {
			@Override
			public void collect(RowData record) {
				ctx.collect(record);
			}

			@Override
			public void close() {
			}
		};
		KafkaConsumer<byte[], byte[]> consumer = new KafkaConsumer<byte[], byte[]>(prop);
		try {
			consumer.subscribe(Collections.singletonList(topic));
			log.info("开始消费主题：{}，消费组：{}", topic, groupId);
			while (!Thread.currentThread().isInterrupted()) {
				ConsumerRecords<byte[], byte[]> records = consumer.poll(Duration.ofMillis(500));
				if (records.isEmpty()) {
					continue;
				}
				// Holding the checkpoint lock keeps a checkpoint from falling in the middle of a
				// batch.
				synchronized (ctx.getCheckpointLock()) {
					for (ConsumerRecord<byte[], byte[]> record : records) {
						deserializationSchema.deserialize(record.value(), collector);
					}
				}
				consumer.commitSync();
			}
		} catch (InterruptException e) {
			// Kafka's InterruptException, thrown by poll or commitSync when the thread is
			// interrupted, ends the loop with only a log line.
			log.info("停止消费主题：{}", topic);
		} finally {
			// 清掉中断标记再关闭，否则关闭时不能离开消费组
			boolean interrupted = Thread.interrupted();
			consumer.close();
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
