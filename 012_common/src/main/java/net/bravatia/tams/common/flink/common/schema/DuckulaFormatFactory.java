/*
 * Registers the "duckula" format and builds its decoder and encoder. The decoder is a
 * DuckulaDeserializationSchema whose rows are declared insert-only. The encoder is a
 * DuckulaSerializationSchema that accepts every change kind and stamps each event with the table's
 * database name, object name and primary key columns. Both read rowKindColName from the table's
 * own options rather than from the format options, and the format declares no required or optional
 * options of its own.
 */
package net.bravatia.tams.common.flink.common.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.bravatia.tams.common.flink.common.CommonOptions;

import org.apache.flink.api.common.serialization.DeserializationSchema;
import org.apache.flink.api.common.serialization.SerializationSchema;
import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.configuration.ReadableConfig;
import org.apache.flink.table.catalog.ObjectIdentifier;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.table.connector.ChangelogMode;
import org.apache.flink.table.connector.format.DecodingFormat;
import org.apache.flink.table.connector.format.EncodingFormat;
import org.apache.flink.table.connector.sink.DynamicTableSink;
import org.apache.flink.table.connector.source.DynamicTableSource;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.factories.DeserializationFormatFactory;
import org.apache.flink.table.factories.DynamicTableFactory;
import org.apache.flink.table.factories.SerializationFormatFactory;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.RowType;

/**
 * 格式"duckula"：表的一行与一个ListenerConf.DuckulaEvent互转，设置项rowKindColName取自表的设置
 */
public class DuckulaFormatFactory implements SerializationFormatFactory, DeserializationFormatFactory {
	public static final String IDENTIFIER = "duckula";

	/**
	 * Reads the option through CommonOptions.rowKindColName from the catalog table's options map;
	 * the formatOptions passed to the create methods are not consulted.
	 */
	private static String rowKindColName(DynamicTableFactory.Context context) {
		return Configuration.fromMap(context.getCatalogTable().getOptions()).get(CommonOptions.rowKindColName);
	}

	@Override
	public DecodingFormat<DeserializationSchema<RowData>> createDecodingFormat(final DynamicTableFactory.Context context,
			ReadableConfig formatOptions) {
		// Resolved once when the format is created and captured by the anonymous DecodingFormat,
		// so every runtime decoder of this table uses the same column name.
		final String rowKindColName = rowKindColName(context);
		return new DecodingFormat<DeserializationSchema<RowData>>() {
			@Override
			public DeserializationSchema<RowData> createRuntimeDecoder(DynamicTableSource.Context ctx, DataType physicalDataType) {
				return new DuckulaDeserializationSchema((RowType) physicalDataType.getLogicalType(),
						ctx.<RowData>createTypeInformation(physicalDataType), rowKindColName);
			}

			@Override
			public ChangelogMode getChangelogMode() {
				// Insert-only: delete and update events still arrive as plain rows, and their kind
				// is visible only through the rowKind column when one is configured.
				return ChangelogMode.insertOnly();
			}
		};
	}

	@Override
	public EncodingFormat<SerializationSchema<RowData>> createEncodingFormat(final DynamicTableFactory.Context context,
			ReadableConfig formatOptions) {
		final String rowKindColName = rowKindColName(context);
		final ObjectIdentifier table = context.getObjectIdentifier();
		ResolvedSchema schema = context.getCatalogTable().getResolvedSchema();
		// The primary key columns are copied into a new list; with no primary key the list is
		// empty and the events carry no keys.
		final List<String> keys = schema.getPrimaryKey().isPresent()
				? new ArrayList<String>(schema.getPrimaryKey().get().getColumns())
				: new ArrayList<String>();
		return new EncodingFormat<SerializationSchema<RowData>>() {
			@Override
			public SerializationSchema<RowData> createRuntimeEncoder(DynamicTableSink.Context ctx, DataType physicalDataType) {
				return new DuckulaSerializationSchema(table.getDatabaseName(), table.getObjectName(),
						(RowType) physicalDataType.getLogicalType(), keys, rowKindColName);
			}

			@Override
			public ChangelogMode getChangelogMode() {
				return ChangelogMode.all();
			}
		};
	}

	@Override
	public String factoryIdentifier() {
		return IDENTIFIER;
	}

	@Override
	public Set<ConfigOption<?>> requiredOptions() {
		return Collections.emptySet();
	}

	@Override
	public Set<ConfigOption<?>> optionalOptions() {
		return Collections.emptySet();
	}
}
