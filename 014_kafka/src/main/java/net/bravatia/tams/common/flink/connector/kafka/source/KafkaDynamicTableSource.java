/*
 * Turns a Flink table definition into an insert-only, unbounded scan source run by
 * KafkaScanFunction. The constructor stores the schema, decoding format, options and table name,
 * and getScanRuntimeProvider does the work: it reads the physical row fields and the optional
 * primary key, builds a runtime decoder from the format, and passes these with the options and
 * table name to KafkaScanFunction.
 */
package net.bravatia.tams.common.flink.connector.kafka.source;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.flink.connector.kafka.connector.KafkaScanFunction;

import org.apache.flink.api.common.serialization.DeserializationSchema;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.functions.source.SourceFunction;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.table.catalog.UniqueConstraint;
import org.apache.flink.table.connector.ChangelogMode;
import org.apache.flink.table.connector.format.DecodingFormat;
import org.apache.flink.table.connector.source.DynamicTableSource;
import org.apache.flink.table.connector.source.ScanTableSource;
import org.apache.flink.table.connector.source.SourceFunctionProvider;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.table.types.utils.DataTypeUtils;
import org.apache.flink.util.Preconditions;

public class KafkaDynamicTableSource implements ScanTableSource {
	/** Source output schema. */
	protected final ResolvedSchema schema;

	/**
	 * Stays null until getScanRuntimeProvider fills it from the physical row type, and each call
	 * overwrites it.
	 */
	private List<RowType.RowField> fields;

	/** Source table name */
	private final String tableName;

	/** Optional format for decoding records from Kafka. */
	@Nullable
	protected final DecodingFormat<DeserializationSchema<RowData>> decodingFormat;

	/**
	 * Given as is to KafkaScanFunction and to each copy.
	 */
	private Configuration optionsWith;

	public KafkaDynamicTableSource(ResolvedSchema schema, DecodingFormat<DeserializationSchema<RowData>> decodingFormat,
			Configuration options, String tableName) {
		this.schema = schema;
		this.tableName = tableName;

		Preconditions.checkNotNull(schema.toPhysicalRowDataType(), "Physical data type must not be null.");

		this.decodingFormat = decodingFormat;
		this.optionsWith = options;
	}

	@Nullable
	private DeserializationSchema<RowData> createDeserialization(DynamicTableSource.Context context,
			@Nullable DecodingFormat<DeserializationSchema<RowData>> format, int[] projection) {
		// With no format there is nothing to decode, so the caller gets null rather than an error.
		if (format == null) {
			return null;
		}
		// Keeps only the physical columns at the projected indexes, in that order, so projection
		// {0, 2} yields a row type of the first and third columns.
		DataType physicalFormatDataType = DataTypeUtils.projectRow(schema.toPhysicalRowDataType(), projection);
		return format.createRuntimeDecoder(context, physicalFormatDataType);
	}

	@Override
	public DynamicTableSource copy() {
		// The copy reuses the same schema, format and options objects, and fields is filled again
		// when the copy builds its provider.
		return new KafkaDynamicTableSource(schema, decodingFormat, optionsWith, tableName);
	}

	@Override
	public String asSummaryString() {
		return Middleware.tamskafka.getDesc();
	}

	@Override
	public ChangelogMode getChangelogMode() {
		return ChangelogMode.insertOnly();
	}

	@Override
	public ScanRuntimeProvider getScanRuntimeProvider(ScanContext runtimeProviderContext) {
		RowType rowType = (RowType) schema.toPhysicalRowDataType().getLogicalType();
		fields = rowType.getFields();
		Optional<UniqueConstraint> primaryKeyopt = schema.getPrimaryKey();
		// Null tells KafkaScanFunction that the table declares no primary key.
		UniqueConstraint primaryKey = primaryKeyopt.isPresent() ? primaryKeyopt.get() : null;

		DeserializationSchema<RowData> deserializationSchema = decodingFormat.createRuntimeDecoder(
				runtimeProviderContext,
				this.schema.toSinkRowDataType()
				);


		SourceFunction<RowData> sourceFunction = new KafkaScanFunction(optionsWith, fields, primaryKey, tableName, deserializationSchema);
		// False marks the source as unbounded, so the scan keeps running.
		return SourceFunctionProvider.of(sourceFunction, false);
	}

}
