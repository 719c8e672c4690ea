/*
 * Redis-backed table source offering both a scan runtime and a lookup runtime over the same raw
 * options from the factory. The scan path hands the options, the row's fields and the key indexes
 * to RedisScanFunction as an unbounded source; the connector test checks that it emits the stored
 * hashes and then follows the change stream. The lookup path packs groupid, key prefix, cache and
 * retry settings into RedisLookupOptions, adds an HGET command description with the same prefix,
 * and passes these to RedisRowDataLookupFunction.
 */
package net.bravatia.tams.common.flink.connector.redis.source;

import net.bravatia.tams.common.flink.connector.redis.config.FlinkJedisConfigBase;
import net.bravatia.tams.common.flink.connector.redis.connector.RedisRowDataLookupFunction;
import net.bravatia.tams.common.flink.connector.redis.connector.RedisScanFunction;
import net.bravatia.tams.common.flink.connector.redis.mapper.LookupRedisMapper;
import net.bravatia.tams.common.flink.connector.redis.mapper.RedisCommand;
import net.bravatia.tams.common.flink.connector.redis.mapper.RedisCommandDescription;
import net.bravatia.tams.common.flink.connector.redis.options.RedisLookupOptions;
import net.bravatia.tams.common.flink.connector.redis.options.RedisSourceOptions;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.table.connector.ChangelogMode;
import org.apache.flink.table.connector.source.DynamicTableSource;
import org.apache.flink.table.connector.source.LookupTableSource;
import org.apache.flink.table.connector.source.ScanTableSource;
import org.apache.flink.table.connector.source.SourceFunctionProvider;
import org.apache.flink.table.connector.source.TableFunctionProvider;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.types.RowKind;

/**
 * redis表：扫描（set中的hash全量，再跟stream的增量）与维表查询（HGETALL 前缀:key，只用第一个关联字段）
 */
public class RedisDynamicTableSource implements ScanTableSource, LookupTableSource {
    private final DataType physicalDataType;
    private final Configuration options;
    /**
     * Never empty: the factory passes index 0 when no primary key is declared.
     */
    private final int[] keyIndexes;

    /**
     * keyIndexes：主键列的下标（没有主键时为第一列），删除事件的行由此带上主键
     */
    public RedisDynamicTableSource(DataType physicalDataType, Configuration options, int[] keyIndexes) {
        this.physicalDataType = physicalDataType;
        this.options = options;
        this.keyIndexes = keyIndexes;
    }

    /**
     * 更新只发UPDATE_AFTER，表需要主键
     */
    @Override
    public ChangelogMode getChangelogMode() {
        // An update arrives only as its new row, keyed by the primary key, so consumers must match
        // it to the previous row by key.
        return ChangelogMode.newBuilder().addContainedKind(RowKind.INSERT).addContainedKind(RowKind.UPDATE_AFTER)
                .addContainedKind(RowKind.DELETE).build();
    }

    @Override
    public ScanRuntimeProvider getScanRuntimeProvider(ScanContext runtimeProviderContext) {
        return SourceFunctionProvider
                .of(new RedisScanFunction(options, ((RowType) physicalDataType.getLogicalType()).getFields(), keyIndexes), false);
    }

    @Override
    public LookupRuntimeProvider getLookupRuntimeProvider(LookupContext context) {
        String groupid = options.get(RedisSourceOptions.groupid);
        // The batch fields are never set here and keep their builder defaults, zero and false; the
        // cache limits default to -1, which means no cache.
        RedisLookupOptions lookupOptions = RedisLookupOptions.builder().groupid(groupid)
                .searchkeyprefix(options.get(RedisSourceOptions.searchkeyprefix))
                .cacheMaxSize(options.get(RedisSourceOptions.cacheMaxSize))
                .cacheExpireMs(options.get(RedisSourceOptions.cacheExpireMs))
                .maxRetryTimes(options.get(RedisSourceOptions.maxRetryTimes)).build();
        LookupRedisMapper mapper = new LookupRedisMapper(
                new RedisCommandDescription(RedisCommand.HGET, lookupOptions.getSearchkeyprefix()));
        // The lookup function also gets the full options and physical type, alongside the packed
        // settings.
        return TableFunctionProvider.of(new RedisRowDataLookupFunction(new FlinkJedisConfigBase(groupid), mapper,
                lookupOptions, physicalDataType, options));
    }

    @Override
    public DynamicTableSource copy() {
        // The copy shares the same options object and key array rather than cloning them.
        return new RedisDynamicTableSource(physicalDataType, options, keyIndexes);
    }

    @Override
    public String asSummaryString() {
        return "redis";
    }
}
