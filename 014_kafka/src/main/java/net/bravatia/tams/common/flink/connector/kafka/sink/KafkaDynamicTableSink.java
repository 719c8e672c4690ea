/*
 * Table sink for tamskafka. At runtime it asks the encoding format for an encoder over the
 * physical row type and hands that encoder, with the schema, partition keys and options, to a
 * KafkaRichSinkFunction wrapped as a SinkFunction. It accepts every change kind, and although it
 * implements SupportsPartitioning, it ignores static partition values.
 */
package net.bravatia.tams.common.flink.connector.kafka.sink;

import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.flink.connector.kafka.connector.KafkaRichSinkFunction;

import org.apache.flink.api.common.serialization.SerializationSchema;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.table.connector.ChangelogMode;
import org.apache.flink.table.connector.format.EncodingFormat;
import org.apache.flink.table.connector.sink.DynamicTableSink;
import org.apache.flink.table.connector.sink.SinkFunctionProvider;
import org.apache.flink.table.connector.sink.abilities.SupportsPartitioning;
import org.apache.flink.table.data.RowData;

/**
 * 写kafka的表：每行由KafkaRichSinkFunction发送，分区取分区键（没有时取主键）的值
 */
public class KafkaDynamicTableSink implements DynamicTableSink, SupportsPartitioning {
	private final ResolvedSchema schema;
	private final EncodingFormat<SerializationSchema<RowData>> encodingFormat;
	private final Configuration options;
	/**
	 * Passed through to KafkaRichSinkFunction unchanged.
	 */
	private final List<String> partitionKeys;

	public KafkaDynamicTableSink(ResolvedSchema schema, EncodingFormat<SerializationSchema<RowData>> encodingFormat,
			Configuration options, List<String> partitionKeys) {
		this.schema = schema;
		this.encodingFormat = encodingFormat;
		this.options = options;
		this.partitionKeys = partitionKeys;
	}

	@Override
	public ChangelogMode getChangelogMode(ChangelogMode requestedMode) {
		// 更新前的行在KafkaRichSinkFunction中丢弃
		return ChangelogMode.all();
	}

	@Override
	public SinkRuntimeProvider getSinkRuntimeProvider(Context context) {
		// The encoder is created when the runtime provider is requested, so it gets the sink
		// context; with the duckula format it is a DuckulaSerializationSchema.
		SerializationSchema<RowData> serialization = encodingFormat.createRuntimeEncoder(context,
				schema.toPhysicalRowDataType());
		return SinkFunctionProvider.of(new KafkaRichSinkFunction(schema, serialization, partitionKeys, options));
	}

	@Override
	public void applyStaticPartition(Map<String, String> partition) {
		// 分区由每行的值算出，静态分区不用
	}

	@Override
	public DynamicTableSink copy() {
		// The copy reuses the same schema, format, option and key objects rather than duplicating
		// them.
		return new KafkaDynamicTableSink(schema, encodingFormat, options, partitionKeys);
	}

	@Override
	public String asSummaryString() {
		return Middleware.tamskafka.getDesc();
	}
}
