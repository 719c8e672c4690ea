/*
 * Flink sink that turns each changelog row into Redis writes. The row is serialized with the
 * table's format and parsed as JSON, and its key column values are joined into "prefix:v1:v2".
 * Inserts and update-afters replace the whole hash at that key, and deletes remove it; the key is
 * also kept in an optional group set and reported as an event on an optional stream. open must run
 * first: it merges the groupid's server settings into configuration, reads the set and stream
 * names, and opens the pool. invoke borrows a connection from that pool for each row, and close
 * destroys the pool.
 */
package net.bravatia.tams.common.flink.connector.redis.connector;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.flink.connector.redis.options.RedisSourceOptions;
import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.plugin.PluginCommon;
import net.bravatia.tams.common.redis.pool.AbsPool;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.common.serialization.RuntimeContextInitializationContextAdapters;
import org.apache.flink.api.common.serialization.SerializationSchema;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;
import org.apache.flink.table.catalog.ResolvedSchema;
import org.apache.flink.table.data.RowData;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.StreamEntryID;

/**
 * 每行写为一个hash：key为 searchkeyprefix:主键值（多个主键用:连接，没有主键时用第一列），字段为format（如json）序列化后的各列，null的列不写。
 * 配了groupkey时key记在此set中，配了streamkey时追加一条变更事件（PluginCommon）。UPDATE_BEFORE不写，DELETE删除hash
 */
public class RedisRichSinkFunction extends RichSinkFunction<RowData> {
    private static final long serialVersionUID = 1L;
    private final SerializationSchema<RowData> serializationSchema;
    private final Configuration optionsWith;
    /**
     * Column names that form the Redis key, fixed at construction: the primary-key columns in
     * declared order, or the first column when no primary key is declared.
     */
    private final List<String> keyCols = new ArrayList<String>();
    /**
     * These transient fields are not shipped with the function; open rebuilds them on each
     * parallel task.
     */
    private transient AbsPool pool;
    private transient String groupkey;
    private transient String streamkey;

    public RedisRichSinkFunction(ResolvedSchema schema, SerializationSchema<RowData> serializationSchema,
            Configuration optionsWith) {
        this.serializationSchema = serializationSchema;
        this.optionsWith = optionsWith;
        if (schema.getPrimaryKey().isPresent()) {
            keyCols.addAll(schema.getPrimaryKey().get().getColumns());
        } else {
            keyCols.add(schema.getColumnNames().get(0));
        }
    }

    @Override
    public void open(Configuration parameters) throws Exception {
        super.open(parameters);
        serializationSchema
                .open(RuntimeContextInitializationContextAdapters.serializationAdapter(getRuntimeContext()));
        // Must come before the Conf lookups below, so configuration already holds this groupid's
        // merged settings, including overrides from the WITH clause.
        RedisSourceOptions.packageOptions(optionsWith);
        String serverName = optionsWith.get(RedisSourceOptions.groupid);
        groupkey = Conf.get(String.format("common.redis.redisserver.%s.groupkey", serverName));
        // Either name may be absent; a null groupkey or streamkey turns off the set upkeep or the
        // stream event in invoke.
        streamkey = Conf.get(String.format("common.redis.redisserver.%s.streamkey", serverName));
        pool = RedisAssit.standalone(serverName);
    }

    @Override
    public void invoke(RowData value, Context context) throws Exception {
        // Relies on the format producing a JSON object whose field names are the column names,
        // which keyCols looks up.
        JSONObject cols = JSON.parseObject(new String(serializationSchema.serialize(value), StandardCharsets.UTF_8));
        List<String> keyValues = new ArrayList<String>();
        for (String keyCol : keyCols) {
            keyValues.add(cols.getString(keyCol));
        }
        String key = optionsWith.get(RedisSourceOptions.searchkeyprefix).concat(":")
                .concat(StringUtils.join(keyValues, ":"));
        OptType optType;
        Jedis jedis = pool.getResource();
        try {
            switch (value.getRowKind()) {
            case INSERT:
            case UPDATE_AFTER:
                Map<String, String> hash = new HashMap<String, String>();
                for (Map.Entry<String, Object> col : cols.entrySet()) {
                    // Null columns are left out, so after the delete below they are simply absent
                    // from the hash.
                    if (col.getValue() != null) {
                        hash.put(col.getKey(), String.valueOf(col.getValue()));
                    }
                }
                // Existence is checked before the delete so the stream event can tell a new key
                // (insert) from an existing one (update).
                optType = jedis.exists(key) ? OptType.update : OptType.insert;
                // Deleting first makes the hash hold exactly this row's fields; otherwise fields
                // of a previous version whose columns are now null would remain.
                jedis.del(key);
                jedis.hset(key, hash);
                if (groupkey != null) {
                    jedis.sadd(groupkey, key);
                }
                break;
            case DELETE:
                optType = OptType.delete;
                jedis.del(key);
                if (groupkey != null) {
                    jedis.srem(groupkey, key);
                }
                break;
            // UPDATE_BEFORE writes nothing and sends no event; the UPDATE_AFTER that follows
            // overwrites the hash.
            default:
                return;
            }
            if (streamkey != null) {
                Map<String, String> event = new HashMap<String, String>();
                event.put(PluginCommon.KEY, key);
                event.put(PluginCommon.OPTTYPE, optType.name());
                // The event holds only the key and the operation name, for example
                // key=tams_lookup:user:2 and optType=insert, as the connector test checks.
                jedis.xadd(streamkey, StreamEntryID.NEW_ENTRY, event);
            }
        } finally {
            // The connection goes back to the pool even when a command throws.
            AbsPool.returnResource(jedis);
        }
    }

    @Override
    public void close() throws Exception {
        // pool is still null if open failed before creating it.
        if (pool != null) {
            pool.destroy();
        }
        super.close();
    }
}
