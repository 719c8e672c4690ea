/*
 * Prepares a topic and a consumer group before consumption, using a short-lived AdminClient on the
 * given brokers. It creates the topic if it is missing and finds the partitions that have no
 * committed offset for the group. It then asks the broker for the earliest or latest offset of
 * those partitions and commits them for the group. Partitions that already have a position are
 * left alone.
 */
package net.bravatia.tams.common.kafka;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.ListOffsetsResult;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.admin.OffsetSpec;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartitionInfo;
import org.apache.kafka.common.TopicPartition;

/**
 * kafka管理：主题与消费组
 */
public class KafkaAdmin {
	private final String bootstrapServers;

	public KafkaAdmin(String bootstrapServers) {
		this.bootstrapServers = bootstrapServers;
	}

	/**
	 * 主题不存在时建立（broker默认的分区数）；消费组在此主题上还没有位置时，按配置common.kafka.offset（earliest/latest）设好各分区的起始位置
	 */
	public void initGroupId(String topic, String groupId) {
		Properties prop = new Properties();
		prop.put("bootstrap.servers", bootstrapServers);
		try (AdminClient admin = AdminClient.create(prop)) {
			if (!admin.listTopics().names().get().contains(topic)) {
				// The empty optionals also leave the replication factor to the broker's default.
				admin.createTopics(Collections.singleton(new NewTopic(topic, Optional.<Integer>empty(), Optional.<Short>empty())))
						.all().get();
			}
			Map<TopicPartition, OffsetAndMetadata> committed = admin.listConsumerGroupOffsets(groupId)
					.partitionsToOffsetAndMetadata().get();
			TopicDescription desc = admin.describeTopics(Collections.singleton(topic)).allTopicNames().get().get(topic);
			// Any value other than exactly "latest", including no value, gives earliest.
			OffsetSpec spec = "latest".equals(Conf.get(KafkaAssitInst.OFFSET)) ? OffsetSpec.latest() : OffsetSpec.earliest();
			Map<TopicPartition, OffsetSpec> request = new HashMap<TopicPartition, OffsetSpec>();
			for (TopicPartitionInfo partition : desc.partitions()) {
				TopicPartition tp = new TopicPartition(topic, partition.partition());
				if (!committed.containsKey(tp)) {
					request.put(tp, spec);
				}
			}
			// There is nothing to write when every partition already has a committed offset, e.g.
			// on each later start of the same group.
			if (request.isEmpty()) {
				return;
			}
			Map<TopicPartition, OffsetAndMetadata> offsets = new HashMap<TopicPartition, OffsetAndMetadata>();
			for (Map.Entry<TopicPartition, ListOffsetsResult.ListOffsetsResultInfo> entry : admin.listOffsets(request).all()
					.get().entrySet()) {
				offsets.put(entry.getKey(), new OffsetAndMetadata(entry.getValue().offset()));
			}
			// The broker refuses this change while the group has active members, so it must run
			// before any consumer of the group joins.
			admin.alterConsumerGroupOffsets(groupId, offsets).all().get();
		} catch (InterruptedException | java.util.concurrent.ExecutionException e) {
			// Failures of any admin call surface as ExecutionException and are rethrown with the
			// group and topic in the message.
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "初始化消费组失败：" + groupId + "，主题：" + topic, e);
		}
	}
}
