/*
 * Writes each changelog row of a Flink table to a Kafka topic, with the serialized row as the
 * value and a JSON object of the primary key columns as the key. The constructor resolves the
 * positions of the key columns, the partition columns and a "_changed" field, and asks the shared
 * producer once how many partitions the topic has. invoke drops UPDATE_BEFORE rows and serializes
 * the rest. When the topic has more than one partition and there are partition or key columns, it
 * joins those values with backticks and maps that string to a partition with StringUtil.partition.
 * Otherwise it leaves the choice to the producer. In hedge mode it may also send a record for the
 * old row, built from the serialized Duckula event, ahead of the main record.
 */
package net.bravatia.tams.common.flink.connector.kafka.connector;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.alone.DuckulaAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;
import net.bravatia.tams.common.flink.common.schema.DuckulaSerializationSchema;
import net.bravatia.tams.common.flink.connector.kafka.KafkaOptions;
import net.bravatia.tams.common.kafka.KafkaAssitInst;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.flink.api.common.serialization.SerializationSchema;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;
import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.apache.flink.table.catalog.Column;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.table.catalog.UniqueConstraint;
import org.apache.flink.table.data.GenericRowData;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.types.logical.LogicalType;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.types.RowKind;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.PartitionInfo;

public class KafkaRichSinkFunction extends RichSinkFunction<RowData> {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds positions in schema column order, not in the order the primary key lists its columns.
	 */
	private final int[] keyColIndex;
	private final List<String> keys;
	private final int[] partitionColIndex;
	private final int changedIndex;
	private final List<RowType.RowField> fields;
	private final SerializationSchema<RowData> serialization;
	private final Configuration optionsWith;
	private final String topic;
	private final int partitions;

	public KafkaRichSinkFunction(ResolvedSchema schema, SerializationSchema<RowData> serialization,
			List<String> partitionKeys, Configuration optionsWith) {
		if (schema.getPrimaryKey().isPresent()) {// 注意变化前的主键不可以变化
			// For example, with columns (a, b, c) and primary key (c, a), keys stays [c, a] while
			// keyColIndex becomes [0, 2].
			keys = ((UniqueConstraint) schema.getPrimaryKey().get()).getColumns();
			keyColIndex = new int[keys.size()];
			int index = 0;
			for (int i = 0; i < schema.getColumns().size(); i++) {
				if (keys.contains(((Column) schema.getColumns().get(i)).getName())) {
					keyColIndex[index++] = i;
				}
			}
		} else {
			keyColIndex = new int[0];
			keys = new ArrayList<>();
		}
		// Partition columns are indexed the same way, by schema position, and an empty or null
		// list leaves an empty array.
		if (CollectionUtils.isNotEmpty(partitionKeys)) {
			partitionColIndex = new int[partitionKeys.size()];
			int index = 0;
			for (int i = 0; i < schema.getColumns().size(); i++) {
				if (partitionKeys.contains(((Column) schema.getColumns().get(i)).getName())) {
					partitionColIndex[index++] = i;
				}
			}
		} else {
			partitionColIndex = new int[0];
		}
		final RowType rowType = (RowType) schema.toSinkRowDataType().getLogicalType();
		fields = rowType.getFields();
		// The value stays -1 when no field is named "_changed", and the hedge checks in invoke
		// then never pass.
		int beforValueIndexTemp = -1;
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).getName().equals("_changed")) {
				beforValueIndexTemp = i;
				break;
			}
		}
		changedIndex = beforValueIndexTemp;
		this.serialization = serialization;
		this.optionsWith = optionsWith;
		topic = optionsWith.getString(KafkaOptions.topic);

		// The partition count is read once, when the function is built, and stays fixed for its
		// lifetime.
		KafkaProducer<String, byte[]> kafkaProducer = KafkaAssitInst.getInst().getKafkaProducer(byte[].class);
		List<PartitionInfo> partiList = kafkaProducer.partitionsFor(topic);
		partitions = partiList.size();
	}

	public void open(Configuration parameters) throws Exception {
		super.open(parameters);
		this.serialization.open(null);
		// The options are repackaged in open, which runs on each parallel task after the function
		// has been shipped there.
		KafkaOptions.packageOptionsSink(optionsWith);

	}

	// 一段sql可以对应多个invoke
	@Override
	public void invoke(RowData value, SinkFunction.Context context) throws Exception {
		RowKind rowKind = value.getRowKind();
		// No record is sent for the old image of an update; in hedge mode it is rebuilt instead
		// from the _changed data of the row being written.
		if (rowKind == RowKind.UPDATE_BEFORE) {// 更新前放弃
			return;
		}
		byte[] serialize = serialization.serialize(value);
		// With no primary key, keyColIndex is empty and the key is an empty JSON object.
		ObjectNode keyjson = keyJson(value);
		KafkaProducer<String, byte[]> kafkaProducer = KafkaAssitInst.getInst().getKafkaProducer(byte[].class);
		ProducerRecord<String, byte[]> message = null;
		ProducerRecord<String, byte[]> messageBefore = null;
		// Hedging is on only for the exact values "logic" or "physics"; any other value, or none,
		// sends only the main record.
		String hedgeValue = optionsWith.getString(KafkaOptions.hedge);
		boolean needHedge = "logic".equals(hedgeValue) || "physics".equals(hedgeValue);
		// For example, with 3 partitions, no partition columns and a key column id = 7, buff
		// becomes "7`" and StringUtil.partition("7`", 3) picks the partition.
		if (partitions != 1 && (!ArrayUtils.isEmpty(partitionColIndex) || !ArrayUtils.isEmpty(keyColIndex))) {// 有分区或主键的时候
			StringBuffer buff = new StringBuffer();
			// Partition columns win over key columns; the key columns decide the partition only
			// when the table declares no partition keys.
			if (ArrayUtils.isNotEmpty(partitionColIndex)) {
				for (int partitionKeyIndex : partitionColIndex) {
					buff.append(FlinkTypeEnum.getStr(fields.get(partitionKeyIndex), value, partitionKeyIndex) + "`");
				}
			} else {
				for (int keyIndex : keyColIndex) {
					buff.append(FlinkTypeEnum.getStr(fields.get(keyIndex), value, keyIndex) + "`");
				}
			}
			// A hedge needs all four conditions: hedging on, a primary key, a _changed field, and
			// a Duckula serializer, whose bytes parseHedge can read back.
			if (needHedge && keyColIndex.length > 0 && changedIndex >= 0
					&& serialization instanceof DuckulaSerializationSchema) {// Duckula格式留后处理，方便能解析出变化前的数据
				// The last argument is true for "logic" and false for "physics"; a null result
				// means no old-row event was produced, and only the main record is sent.
				ListenerConf.DuckulaEvent parseHedge = DuckulaAssit.parseHedge(serialize,
						fields.get(changedIndex).getName(), "logic".equals(hedgeValue));
				if (parseHedge != null) {
					StringBuffer buffBefore = new StringBuffer();
					// The old row's partition string is built from the same columns as the main
					// record's, but using the old values read from the parsed event.
					if (ArrayUtils.isNotEmpty(partitionColIndex)) {
						for (int partitionKeyIndex : partitionColIndex) {
							buffBefore.append(DuckulaAssit.getValueStr(parseHedge, 0,
									fields.get(partitionKeyIndex).getName()) + "`");
						}
					} else {
						for (int keyIndex : keyColIndex) {
							buffBefore.append(DuckulaAssit.getValueStr(parseHedge, 0,
									fields.get(keyIndex).getName()) + "`");
						}
					}
					// This record carries the old-row event's own bytes, keyed by its own key
					// values, so its key can differ from the new row's key when the key changed.
					messageBefore = new ProducerRecord<String, byte[]>(topic,
							StringUtil.partition(buffBefore.toString(), partitions), keyJson(parseHedge).toString(),
							parseHedge.toByteArray());
				}
			}
			message = new ProducerRecord<String, byte[]>(topic, StringUtil.partition(buff.toString(), partitions),
					keyjson.toString(), serialize);
		} else {// 只有一个分区或者既没有分区键也没有主键的情况走默认的分区
			// With no explicit partition, the producer's partitioner chooses one from the key
			// JSON.
			message = new ProducerRecord<String, byte[]>(topic, keyjson.toString(), serialize);
			if (needHedge && keyColIndex.length > 0 && changedIndex >= 0
					&& serialization instanceof DuckulaSerializationSchema) {// Duckula格式留后处理，方便能解析出变化前的数据
				ListenerConf.DuckulaEvent parseHedge = DuckulaAssit.parseHedge(serialize,
						fields.get(changedIndex).getName(), "logic".equals(hedgeValue));
				if (parseHedge != null) {
					messageBefore = new ProducerRecord<String, byte[]>(topic, keyJson(parseHedge).toString(),
							parseHedge.toByteArray());
				}
			}

		}
		// The old-row record is handed to the producer before the main one, and neither send waits
		// for acknowledgement.
		if (messageBefore != null) {// 变化前发往kafka
			kafkaProducer.send(messageBefore);
		}
		kafkaProducer.send(message);
	}

	/**
	 * The key columns as JSON, each value the Java value of its Flink type.
	 */
	private ObjectNode keyJson(RowData value) {
		// Columns go in by name in schema order, and putPOJO keeps each value as the Java object
		// FlinkTypeEnum returns.
		ObjectNode keyjson = JsonNodeFactory.instance.objectNode();
		for (int keyIndex : keyColIndex) {
			FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum
					.findByFlinkRowType(fields.get(keyIndex).getType().getTypeRoot().toString());
			// Reading the value through the field's FlinkTypeEnum gives a type-specific Java value
			// rather than Flink's internal encoding.
			Object rowDataValue = flinkTypeEnum.getRowDataValue(value, keyIndex, fields.get(keyIndex).getType());
			keyjson.putPOJO(fields.get(keyIndex).getName(), rowDataValue);
		}
		return keyjson;
	}

	/**
	 * The key of the old row of a hedge, typed as the row's own key.
	 */
	private ObjectNode keyJson(ListenerConf.DuckulaEvent before) {
		// Builds a row as wide as the schema but fills only the key positions, so the RowData
		// overload can read them at the same indexes.
		GenericRowData row = new GenericRowData(fields.size());
		for (int keyIndex : keyColIndex) {
			LogicalType type = fields.get(keyIndex).getType();
			// Each old key value arrives as a string and is converted to the column's Flink type
			// before being placed in the row.
			row.setField(keyIndex, FlinkTypeEnum.findByFlinkRowType(type.getTypeRoot().toString())
					.getValue(DuckulaAssit.getValueStr(before, 0, fields.get(keyIndex).getName()), type));
		}
		return keyJson(row);
	}

	public void close() throws Exception {

	}
}
