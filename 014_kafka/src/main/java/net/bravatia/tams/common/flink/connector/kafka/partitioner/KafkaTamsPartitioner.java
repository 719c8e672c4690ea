/*
 * Maps a record's key, decoded as UTF-8, to an index into the available partitions through
 * StringUtil.partition; the record value and the topic name play no part.
 */
package net.bravatia.tams.common.flink.connector.kafka.partitioner;

import java.nio.charset.StandardCharsets;

import net.bravatia.tams.common.apiext.StringUtil;

import org.apache.flink.streaming.connectors.kafka.partitioner.FlinkKafkaPartitioner;

/**
 * flink自带kafka连接器的sink.partitioner（MiddlewareOption.kafka_sink_partitioner的默认值）：
 * 按消息键的hash分区，同一键总在同一分区；没有键时取第一个分区
 */
public class KafkaTamsPartitioner<T> extends FlinkKafkaPartitioner<T> {
	private static final long serialVersionUID = 1L;

	@Override
	public int partition(T record, byte[] key, byte[] value, String targetTopic, int[] partitions) {
		if (key == null) {
			return partitions[0];
		}
		// The result is used as an index into partitions, so StringUtil.partition must return a
		// value from 0 to length minus 1.
		return partitions[StringUtil.partition(new String(key, StandardCharsets.UTF_8), partitions.length)];
	}
}
