/*
 * Flink table factory that builds both the Redis source and the Redis sink from a table's WITH
 * options. Only groupid is required; server settings, key prefix, lookup cache, retry count and
 * format are optional. Each create method validates the options against these two sets before
 * building anything. The source gets the physical row type, the raw options and the primary-key
 * column indexes; the sink gets the resolved schema, a serialization format and the raw options.
 */
package net.bravatia.tams.common.flink.connector.redis;

import java.util.HashSet;
import java.util.Set;

import net.bravatia.tams.common.flink.connector.redis.options.RedisSourceOptions;
import net.bravatia.tams.common.flink.connector.redis.sink.RedisDynamicTableSink;
import net.bravatia.tams.common.flink.connector.redis.source.RedisDynamicTableSource;

import org.apache.flink.api.common.serialization.SerializationSchema;
import org.apache.flink.configuration.ConfigOption;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.table.connector.format.EncodingFormat;
import org.apache.flink.table.connector.sink.DynamicTableSink;
import org.apache.flink.table.connector.source.DynamicTableSource;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.factories.DynamicTableSinkFactory;
import org.apache.flink.table.factories.DynamicTableSourceFactory;
import org.apache.flink.table.factories.FactoryUtil;
import org.apache.flink.table.factories.SerializationFormatFactory;

/**
 * 'connector'='redis'：源表（扫描、维表）与结果表（写入要'format'，如json）
 */
public class RedisDynamicTableFactory implements DynamicTableSourceFactory, DynamicTableSinkFactory {

    @Override
    public String factoryIdentifier() {
        // Source and sink are matched by this single identifier, the table's 'connector' value.
        return RedisDynamicTableSink.IDENTIFIER;
    }

    @Override
    public Set<ConfigOption<?>> requiredOptions() {
        Set<ConfigOption<?>> ret = new HashSet<ConfigOption<?>>();
        ret.add(RedisSourceOptions.groupid);
        return ret;
    }

    @Override
    public Set<ConfigOption<?>> optionalOptions() {
        // Starts from the six server options that packageOptions can copy into configuration.
        Set<ConfigOption<?>> ret = new HashSet<ConfigOption<?>>(RedisSourceOptions.serverOptions);
        ret.add(RedisSourceOptions.searchkeyprefix);
        ret.add(RedisSourceOptions.cacheMaxSize);
        ret.add(RedisSourceOptions.cacheExpireMs);
        ret.add(RedisSourceOptions.maxRetryTimes);
        // format is optional here, but createDynamicTableSink looks it up, so in practice only
        // source tables can leave it out.
        ret.add(FactoryUtil.FORMAT);
        return ret;
    }

    @Override
    public DynamicTableSource createDynamicTableSource(Context context) {
        FactoryUtil.createTableFactoryHelper(this, context).validate();
        return new RedisDynamicTableSource(context.getPhysicalRowDataType(),
                Configuration.fromMap(context.getCatalogTable().getOptions()),
                context.getPrimaryKeyIndexes().length > 0 ? context.getPrimaryKeyIndexes() : new int[] {0});
    }

    @Override
    public DynamicTableSink createDynamicTableSink(Context context) {
        FactoryUtil.TableFactoryHelper helper = FactoryUtil.createTableFactoryHelper(this, context);
        // The format is discovered before validate(), so the format's own prefixed options are
        // accepted by validation.
        EncodingFormat<SerializationSchema<RowData>> encodingFormat = helper
                .discoverEncodingFormat(SerializationFormatFactory.class, FactoryUtil.FORMAT);
        helper.validate();
        return new RedisDynamicTableSink(context.getCatalogTable().getResolvedSchema(), encodingFormat,
                Configuration.fromMap(context.getCatalogTable().getOptions()));
    }
}
