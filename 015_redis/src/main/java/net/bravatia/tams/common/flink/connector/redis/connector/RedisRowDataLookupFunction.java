/*
 * Serves Flink lookup joins from Redis: each lookup reads the hash stored under the search-key
 * prefix, a colon and the first lookup key, and emits it as one INSERT row whose columns are
 * filled by field name. open must run before any eval: it opens the command container, builds an
 * optional Guava cache and picks the evaler lambda that eval calls. eval wraps evaler with
 * retries, and getAndCache fetches, emits and, when a cache exists, stores each row. Only HGET is
 * accepted; any other command makes evaler throw IllegalArgumentException, which eval retries like
 * any other failure. close releases the container.
 */
package net.bravatia.tams.common.flink.connector.redis.connector;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;
import net.bravatia.tams.common.flink.connector.redis.config.FlinkJedisConfigBase;
import net.bravatia.tams.common.flink.connector.redis.container.RedisCommandsContainer;
import net.bravatia.tams.common.flink.connector.redis.container.RedisCommandsContainerBuilder;
import net.bravatia.tams.common.flink.connector.redis.mapper.LookupRedisMapper;
import net.bravatia.tams.common.flink.connector.redis.mapper.RedisCommand;
import net.bravatia.tams.common.flink.connector.redis.mapper.RedisCommandDescription;
import net.bravatia.tams.common.flink.connector.redis.options.RedisLookupOptions;
import net.bravatia.tams.common.flink.connector.redis.options.RedisSourceOptions;

import org.apache.flink.annotation.Internal;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.shaded.guava31.com.google.common.cache.Cache;
import org.apache.flink.shaded.guava31.com.google.common.cache.CacheBuilder;
import org.apache.flink.table.data.GenericRowData;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.functions.FunctionContext;
import org.apache.flink.table.functions.TableFunction;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.types.RowKind;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Internal
public class RedisRowDataLookupFunction extends TableFunction<RowData> {
    private static final Logger LOG = LoggerFactory.getLogger(RedisRowDataLookupFunction.class);
    private static final long serialVersionUID = 1L;
    private String additionalKey;
    private LookupRedisMapper lookupRedisMapper;
    private RedisCommand redisCommand;
    protected final RedisLookupOptions redisLookupOptions;

    private FlinkJedisConfigBase flinkJedisConfigBase;
    private RedisCommandsContainer redisCommandsContainer;


    /**
     * Copied from RedisLookupOptions in the constructor; open builds the cache only when both
     * cacheMaxSize and cacheExpireMs are positive.
     */
    private final long cacheMaxSize;
    private final long cacheExpireMs;
    private final int maxRetryTimes;
    private final boolean isBatchMode;
    private final int batchSize;
    private final int batchMinTriggerDelayMs;

    /**
     * Transient, so these are not serialized with the function and stay null until open rebuilds
     * them on each task; eval before open would fail on a null evaler.
     */
    private transient Cache<Object, RowData> cache;
    private transient Consumer<Object[]> evaler;

    private final DataType physicalDataType;
    /**
     * Reassigned from physicalDataType on every getAndCache call and read by packRow, so packRow
     * depends on getAndCache having set it first.
     */
    private List<RowType.RowField> fields = null;

    private final Configuration optionsWith;

    public RedisRowDataLookupFunction(FlinkJedisConfigBase flinkJedisConfigBase, LookupRedisMapper lookupRedisMapper, RedisLookupOptions redisLookupOptions,
                                      DataType physicalDataType, Configuration optionsWith) {
        this.physicalDataType = physicalDataType;
        this.flinkJedisConfigBase = flinkJedisConfigBase;
        this.lookupRedisMapper = lookupRedisMapper;
        this.redisLookupOptions = redisLookupOptions;
        RedisCommandDescription redisCommandDescription = lookupRedisMapper.getCommandDescription();
        this.redisCommand = redisCommandDescription.getRedisCommand();
        this.additionalKey = redisCommandDescription.getAdditionalKey();
        this.cacheMaxSize = this.redisLookupOptions.getCacheMaxSize();
        this.cacheExpireMs = this.redisLookupOptions.getCacheExpireMs();
        this.maxRetryTimes = this.redisLookupOptions.getMaxRetryTimes();
        this.isBatchMode = this.redisLookupOptions.isBatchMode();
        this.batchSize = this.redisLookupOptions.getBatchSize();
        this.batchMinTriggerDelayMs = this.redisLookupOptions.getBatchMinTriggerDelayMs();
        this.optionsWith = optionsWith;
    }

    /**
     * Makes up to maxRetryTimes + 1 attempts. With maxRetryTimes = 2, attempt 0 fails and retries
     * at once, attempt 1 fails and sleeps 1000 ms, and a failure at attempt 2 throws
     * RuntimeException. A negative maxRetryTimes runs no attempt and emits nothing.
     */
    public void eval(Object... objects) throws IOException {
        for (int retry = 0; retry <= this.maxRetryTimes; ++retry) {
            try {
                this.evaler.accept(objects);
                break;
            } catch (Exception e) {
                LOG.error(String.format("redis lookup error, retry times = %d", retry), e);
                if (retry >= this.maxRetryTimes) {
                    throw new RuntimeException("Execution of Redis lookup failed.", e);
                }

                try {
                    // The back-off grows linearly, 1000 ms times the attempt number, so the first
                    // retry has no wait.
                    Thread.sleep((long) (1000 * retry));
                } catch (InterruptedException e1) {
                    throw new RuntimeException(e1);
                }
            }
        }
    }

    @Override
    public void open(FunctionContext context) {
        LOG.info("start open ...");
        RedisSourceOptions.packageOptions(optionsWith);
        LOG.info("redislookupconnector配置信息===>" + redisLookupOptions.toString());

        try {
            // Wrapping the failure in RuntimeException fails the task in open rather than at the
            // first lookup.
            this.redisCommandsContainer = RedisCommandsContainerBuilder.build(this.redisLookupOptions);
            this.redisCommandsContainer.open();
        } catch (Exception e) {
            LOG.error("Redis has not been properly initialized: ", e);
            throw new RuntimeException(e);
        }

        // expireAfterWrite ages entries from the time they were stored, maximumSize bounds how
        // many are kept, and recordStats is needed for the hit-rate gauge below.
        this.cache = this.cacheMaxSize > 0L && this.cacheExpireMs > 0L ? CacheBuilder.newBuilder().recordStats().expireAfterWrite(this.cacheExpireMs, TimeUnit.MILLISECONDS).maximumSize(this.cacheMaxSize).build() : null;
        if (this.cache != null) {
            context.getMetricGroup().gauge("lookupCacheHitRate", () -> cache.stats().hitRate());
            this.evaler = (in) -> {
                // Only the first lookup key is used, turned into a string; a null key becomes the
                // text "null".
                String searchkeysuffix = String.valueOf(in[0]);
                RowData cacheRowData = (RowData) this.cache.getIfPresent(searchkeysuffix);
                // A hit emits the stored row without contacting Redis. Keys whose hash was missing
                // are never stored, so they go to Redis on every lookup.
                if (cacheRowData != null) {
                    collect(cacheRowData);
                } else {
                    switch (this.redisCommand) {
                        case HGET:
                            getAndCache(searchkeysuffix);
                            break;
                        default:
                            throw new IllegalArgumentException("Cannot process such data type: " + this.redisCommand);
                    }

                }
            };
        } else {
            this.evaler = (in) -> {
                String searchkeysuffix = String.valueOf(in[0]);
                byte[] value = null;
                switch (this.redisCommand) {
                    case HGET:
                        // Same read path as the cached variant; getAndCache skips its put because
                        // the cache is null here.
                        getAndCache(searchkeysuffix);
                        return;
                    default:
                        throw new IllegalArgumentException("Cannot process such data type: " + this.redisCommand);
                }
            };
        }

        LOG.info("end open.");
    }

    private void getAndCache(String searchkeysuffix) {
        RowType rowType = (RowType) this.physicalDataType.getLogicalType();
        this.fields = rowType.getFields();

        // With prefix "user" and lookup key "42" this reads the hash at "user:42".
        Map<String, String> allvalue = this.redisCommandsContainer.hgetAll(redisLookupOptions.getSearchkeyprefix().concat(":").concat(searchkeysuffix));
        // A missing hash produces no row, and nothing is cached for it.
        if (allvalue == null || allvalue.isEmpty()) {
            return;
        }
        // The row always has one slot per schema field, whatever fields the hash holds.
        GenericRowData row = new GenericRowData(fields.size());
        row.setRowKind(RowKind.INSERT);
        packRow(allvalue, row);
        collect(row);
        // 缓存
        if (this.cache != null && null != row) {
            // Stored under the same lookup string the cached evaler checks, after the row has
            // already been emitted.
            this.cache.put(searchkeysuffix, row);
        }
    }

    /**
     * Fills slot i from the hash entry named like schema field i, converted by
     * FlinkTypeEnum.getValue, and sets null when the entry is absent. For fields (id, name) and
     * hash {name=a}, slot 0 is null and slot 1 is the converted "a".
     */
    private void packRow(Map<String, String> allValue, GenericRowData rowData) {
        for (int i = 0; i < fields.size(); i++) {
            RowType.RowField rowField = fields.get(i);
            FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByFlinkRowType(rowField.getType().getTypeRoot().toString());
            Object value = (allValue.containsKey(rowField.getName()) ? flinkTypeEnum.getValue(allValue.get(rowField.getName())) : null);
            rowData.setField(i, value);
        }
    }

    /**
     * The container is closed only if open created it; an IOException on close is rethrown
     * unchecked.
     */
    @Override
    public void close() {
        LOG.info("start close ...");
        if (this.redisCommandsContainer != null) {
            try {
                this.redisCommandsContainer.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        LOG.info("end close.");
    }
}
