/*
 * Builds the Redis writer for a Flink SQL table sink from a resolved schema, an encoding format
 * and a configuration. When the planner asks for a runtime provider, it creates a row encoder for
 * the schema's sink row type and passes it, with the schema and options, to a
 * RedisRichSinkFunction. The three fields are set once in the constructor and reused by every copy
 * and provider call. The class also serves as a partitioner.
 */
package net.bravatia.tams.common.flink.connector.redis.sink;

import net.bravatia.tams.common.flink.connector.redis.connector.RedisRichSinkFunction;

import org.apache.flink.api.common.functions.Partitioner;
import org.apache.flink.api.common.serialization.SerializationSchema;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.table.connector.ChangelogMode;
import org.apache.flink.table.connector.format.EncodingFormat;
import org.apache.flink.table.connector.sink.DynamicTableSink;
import org.apache.flink.table.connector.sink.SinkFunctionProvider;
import org.apache.flink.table.data.RowData;
import org.apache.flink.types.RowKind;

/**
 * @Description: 数据从flink输出到Redis
 */
public class RedisDynamicTableSink implements DynamicTableSink , Partitioner<Object> {


    private static final long serialVersionUID = 1L;
    public static final String IDENTIFIER = "redis";

    /**
     * Final and never reassigned; copy() and getSinkRuntimeProvider hand these same references on
     * rather than cloning them.
     */
    private final ResolvedSchema schema;
    private final EncodingFormat<SerializationSchema<RowData>> encodingFormat;
    private final Configuration options;

    public RedisDynamicTableSink(
                                    ResolvedSchema schema,
                                    EncodingFormat<SerializationSchema<RowData>> encodingFormat,
                                    Configuration options){
        this.schema = schema;
        this.encodingFormat = encodingFormat;
        this.options = options;
    }

    @Override
    public ChangelogMode getChangelogMode(ChangelogMode requestedMode) {
        // accepts all row kinds regardless of the requested mode
        return ChangelogMode.newBuilder()
                .addContainedKind(RowKind.INSERT)
                .addContainedKind(RowKind.UPDATE_BEFORE)
                .addContainedKind(RowKind.UPDATE_AFTER)
                .addContainedKind(RowKind.DELETE)
                .build();
    }

    @Override
    public SinkRuntimeProvider getSinkRuntimeProvider(Context context) {
        // Each call builds a fresh encoder from the planner context, shaped by the row type the
        // sink receives, so the encoder matches the table's columns.
        SerializationSchema<RowData> serializationSchema =
                encodingFormat.createRuntimeEncoder(context, this.schema.toSinkRowDataType());
        final RedisRichSinkFunction redisRichSinkFunction = new RedisRichSinkFunction(
                this.schema,
                serializationSchema,
                this.options
                );
        return SinkFunctionProvider.of(redisRichSinkFunction);
    }

    @Override
    public DynamicTableSink copy() {
        // Shallow copy: the new sink shares this instance's schema, format and options objects.
        return new RedisDynamicTableSink(
                this.schema,
                this.encodingFormat,
                this.options
        );
    }

    @Override
    public String asSummaryString() {
        return "redis";
    }

    /**
     * Both arguments are ignored, so with four partitions every key still maps to index 0.
     */
    @Override
    public int partition(Object key, int numPartitions) {
        //始终写入分区0
        return 0;
    }
}
