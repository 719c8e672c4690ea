/*
 * Builds a Kafka-backed table source or sink from a table's options when Flink's table planner
 * asks for one. Both create methods make a FactoryUtil helper and validate the table options
 * against the required and optional sets declared here. They then cast the options to a
 * Configuration, pass them to a KafkaOptions package method, discover a format through the FORMAT
 * option, and hand schema, format and options to the source or sink. Only the sink falls back to
 * the "duckula" format when none is set.
 */
package net.bravatia.tams.common.flink.connector.kafka;

import java.util.HashSet;
import java.util.Set;

import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.flink.common.CommonOptions;
import net.bravatia.tams.common.flink.connector.kafka.sink.KafkaDynamicTableSink;
import net.bravatia.tams.common.flink.connector.kafka.source.KafkaDynamicTableSource;

import org.apache.flink.api.common.serialization.DeserializationSchema;
import org.apache.flink.api.common.serialization.SerializationSchema;
import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.table.connector.format.DecodingFormat;
import org.apache.flink.table.connector.format.EncodingFormat;
import org.apache.flink.table.connector.sink.DynamicTableSink;
import org.apache.flink.table.connector.source.DynamicTableSource;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.factories.DeserializationFormatFactory;
import org.apache.flink.table.factories.DynamicTableFactory;
import org.apache.flink.table.factories.DynamicTableSinkFactory;
import org.apache.flink.table.factories.DynamicTableSourceFactory;
import org.apache.flink.table.factories.FactoryUtil;
import org.apache.flink.table.factories.SerializationFormatFactory;

public class KafkaDynamicTableFactory implements DynamicTableSourceFactory, DynamicTableSinkFactory {

	/**
	 * The returned value is what a table's 'connector' option must equal for Flink to pick this
	 * factory.
	 */
	public String factoryIdentifier() {
		return Middleware.tamskafka.getDesc();
	}

	@Override
	public Set<ConfigOption<?>> requiredOptions() {
		// Only kafkaservice is required, so helper.validate() rejects a table that leaves it out.
		final Set<ConfigOption<?>> options = new HashSet<>();
		options.add(KafkaOptions.kafkaservice);
		return options;
	}

	@Override
	public Set<ConfigOption<?>> optionalOptions() {
		// Together with requiredOptions, this is the set of keys helper.validate() accepts, so any
		// other top-level key in the table options makes validation fail.
		final Set<ConfigOption<?>> options = new HashSet<>();
		options.add(KafkaOptions.topic);
		options.add(FactoryUtil.FORMAT);
		options.add(CommonOptions.rowKindColName);
		options.add(KafkaOptions.offset);		
		options.add(KafkaOptions.hedge);
		return options;
	}

	@Override
	public DynamicTableSink createDynamicTableSink(DynamicTableFactory.Context context) {
		// either implement your custom validation logic here ...
		// or use the provided helper utility
		FactoryUtil.TableFactoryHelper helper = FactoryUtil.createTableFactoryHelper(this, context);

		helper.validate();
		ResolvedSchema schema = context.getCatalogTable().getResolvedSchema();
		// The cast lets the code below set FORMAT on the same object the helper reads when it
		// discovers the format.
		Configuration options = (Configuration) helper.getOptions();
		KafkaOptions.packageOptionsSink(options);
		// The default has to be set before discoverEncodingFormat runs, because that call reads
		// FORMAT to choose the serialization factory.
		if (!options.getOptional(FactoryUtil.FORMAT).isPresent()) {
			options.set(FactoryUtil.FORMAT, "duckula");// 默认
		}
		// discover a suitable encoding format
		EncodingFormat<SerializationSchema<RowData>> encodingFormat = helper.discoverEncodingFormat(SerializationFormatFactory.class,
				FactoryUtil.FORMAT);

		// The catalog table's partition keys go to the sink, where they take priority over the
		// primary key when the record's partition is chosen.
		return new KafkaDynamicTableSink(schema, encodingFormat, options, context.getCatalogTable().getPartitionKeys());
	}

	@Override
	public DynamicTableSource createDynamicTableSource(DynamicTableFactory.Context context) {
		// 如果有一个验证逻辑我们可以在这里实现
		FactoryUtil.TableFactoryHelper helper = FactoryUtil.createTableFactoryHelper(this, context);
		helper.validate();
		Configuration options = (Configuration) helper.getOptions();
		// Unlike the sink, the source sets no default FORMAT, so discoverDecodingFormat relies on
		// the table declaring one.
		KafkaOptions.packageOptionsSource(options);
		final ResolvedSchema schema = context.getCatalogTable().getResolvedSchema();
		// Only the object name is taken, without catalog or database.
		String tableName = context.getObjectIdentifier().getObjectName();
		// 寻找一个合适的解码器
		final DecodingFormat<DeserializationSchema<RowData>> discoverDecodingFormat = helper.discoverDecodingFormat(
				DeserializationFormatFactory.class, FactoryUtil.FORMAT);

		return new KafkaDynamicTableSource(schema, discoverDecodingFormat, options, tableName);
	}
}
