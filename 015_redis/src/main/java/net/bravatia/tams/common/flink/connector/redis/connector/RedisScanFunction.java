/*
 * Flink source that emits a snapshot of Redis hashes and then follows their changes. run reads the
 * group key set configured for the server, emits each member's hash as an INSERT row, and then
 * loops on sendFlink. Each sendFlink call reads one stream entry, maps its operation to a RowKind,
 * rereads the hash and emits it. open and run create the standalone pool through RedisAssit, and
 * cancel stops the loop and destroys that pool. keyIndexes gives the positions of key columns,
 * used to rebuild delete rows from the event key.
 */
package net.bravatia.tams.common.flink.connector.redis.connector;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.LoggerUtil;
import net.bravatia.tams.common.apiext.TimeAssist;
import net.bravatia.tams.common.constant.JvmStatus;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;
import net.bravatia.tams.common.flink.connector.redis.options.RedisSourceOptions;
import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.plugin.PluginCommon;
import net.bravatia.tams.common.redis.pool.AbsPool;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.flink.api.common.functions.RuntimeContext;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.typeutils.ResultTypeQueryable;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.functions.source.RichSourceFunction;
import org.apache.flink.streaming.api.functions.source.SourceFunction;
import org.apache.flink.table.data.GenericRowData;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.types.DataType;
import org.apache.flink.table.types.logical.LogicalType;
import org.apache.flink.table.types.logical.LogicalTypeRoot;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.table.types.logical.utils.LogicalTypeChecks;
import org.apache.flink.types.RowKind;
import org.apache.flink.util.Preconditions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class RedisScanFunction extends RichSourceFunction<RowData> implements ResultTypeQueryable<RowData> {
    private static final Logger log = LoggerFactory.getLogger(RedisScanFunction.class);
    private static final long serialVersionUID = 1L;
    private final Configuration optionsWith;
    private final List<RowType.RowField> rowTypeFields;
    private final int[] keyIndexes;
    /**
     * Created in open, created again in run only if it is not initialised, and destroyed in
     * cancel.
     */
    private AbsPool standalone;
    /**
     * volatile because cancel runs on a different thread from run's loop and must make the cleared
     * flag visible to it.
     */
    private volatile boolean running = true;

    /**
     * Every column type must have a FlinkTypeEnum mapping, so packRow never looks up a missing
     * converter; an unsupported column fails here with param_notfit naming it.
     */
    public RedisScanFunction(Configuration optionsWith, List<RowType.RowField> rowTypeFields, int[] keyIndexes) {
        this.optionsWith = optionsWith;
        this.rowTypeFields = rowTypeFields;
        this.keyIndexes = keyIndexes;
        for (RowType.RowField rowField : rowTypeFields) {
            FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByFlinkRowType(rowField.getType().getTypeRoot().toString());
            if (flinkTypeEnum == null) {
                throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "列：【" + rowField.getName() + "】不支持的类型【" + rowField.getType().getTypeRoot().toString() + "】");
            }
        }
    }


    @Override
    public void run(SourceFunction.SourceContext<RowData> ctx) throws Exception {

        RedisSourceOptions.packageOptions(optionsWith);
        // groupid names the Redis server, and its stream key and group key are read from Conf
        // under common.redis.redisserver.<name>.
        String serverName = optionsWith.get(RedisSourceOptions.groupid);
        String streamkey = Conf.get(String.format("common.redis.redisserver.%s.streamkey", serverName));
        String groupkey = Conf.get(String.format("common.redis.redisserver.%s.groupkey", serverName));

        // Keeps the pool from open, creating a new one only when the pool is missing or not
        // initialised.
        if (standalone == null || !standalone.isInit()) {
            standalone = RedisAssit.standalone(serverName);
        }
        Jedis jedis = standalone.getResource();
        // Snapshot phase: each member of the group set names a hash, and each hash becomes one
        // INSERT row.
        Set<String> smembers = jedis.smembers(groupkey);
        for (String smember : smembers) {
            Map<String, String> allValue = jedis.hgetAll(smember);
            GenericRowData rowData = new GenericRowData(rowTypeFields.size());
            rowData.setRowKind(RowKind.INSERT);
            packRow(allValue, rowData);
            ctx.collect(rowData);
        }
        AbsPool.returnResource(jedis);
        log.info("======================全量已做完，开始做增量=======================");

        // The loop ends on cancel, or through the process exit below.
        while (running) {
            try {
                sendFlink(ctx, serverName, streamkey);
                // A successful event resets the need-init counter, so only consecutive failures
                // count toward exiting.
                TimeAssist.reDoWaitInit("need-init");
            } catch (Throwable e) {
                // Any Throwable from sendFlink is logged and counted; once reDoWait returns true
                // after the limit of 8, the whole process exits with status s15.
                boolean reDoWait = TimeAssist.reDoWait("need-init", 8);
                log.error("readdo error", e);
                if (reDoWait) {
                    log.error("已重试8次，退出系统");
                    LoggerUtil.exit(JvmStatus.s15);
                }
            }
        }
    }


    /**
     * Handles one stream entry per call; PluginCommon.getChangeEvent yields the changed hash key
     * and its operation.
     */
    private void sendFlink(SourceFunction.SourceContext<RowData> ctx, String serverName, String streamkey) {
        Map<String, String> map = standalone.getStreamBlockOne(streamkey, serverName);
        GenericRowData rowDataafter = new GenericRowData(rowTypeFields.size());
        Pair<String, OptType> changeEvent = PluginCommon.getChangeEvent(map);
        // insert maps to INSERT, update to UPDATE_AFTER with no UPDATE_BEFORE row, and delete to
        // DELETE; any other operation throws, which run's retry handling catches.
        switch (changeEvent.getRight()) {
            case insert:
                rowDataafter.setRowKind(RowKind.INSERT);
                break;
            case update:
                rowDataafter.setRowKind(RowKind.UPDATE_AFTER);
                break;
            case delete:
                // The hash is already gone: the key columns come from the event's key.
                rowDataafter.setRowKind(RowKind.DELETE);
                break;
            default:
                throw new ProjectExceptionRuntime(ExceptAll.duckula_datanofit, "redis不支持此类型" + changeEvent.getRight().name());
        }
        // Taken only after the row kind is known; the finally returns it even when hgetAll or
        // collect throws.
        Jedis jedis = standalone.getResource();
        try {
            Map<String, String> data = jedis.hgetAll(changeEvent.getLeft());
            if (changeEvent.getRight() == OptType.delete) {
                // key: searchkeyprefix:主键值（多个主键用:连接）
                String[] keyValues = changeEvent.getLeft().substring(optionsWith.get(RedisSourceOptions.searchkeyprefix).length() + 1)
                        .split(":", keyIndexes.length);
                for (int i = 0; i < keyIndexes.length; i++) {
                    data.put(rowTypeFields.get(keyIndexes[i]).getName(), keyValues[i]);
                }
            }
            // Columns without a value become null, so a delete row usually carries only its key
            // columns.
            packRow(data, rowDataafter);
            ctx.collect(rowDataafter);
        } finally {
            AbsPool.returnResource(jedis);
        }
    }


    /**
     * Fills slot i from the hash entry named like schema field i, converted by
     * FlinkTypeEnum.getValue, and sets null when absent; the constructor check guarantees a
     * converter is found.
     */
    private void packRow(Map<String, String> allValue, GenericRowData rowData) {
        for (int i = 0; i < rowTypeFields.size(); i++) {
            RowType.RowField rowField = rowTypeFields.get(i);
            FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByFlinkRowType(rowField.getType().getTypeRoot().toString());
            Object value = (allValue.containsKey(rowField.getName()) ? flinkTypeEnum.getValue(allValue.get(rowField.getName())) : null);
            rowData.setField(i, value);
        }
    }

    /**
     * Returns the identity projection of a row type, for example {0, 1, 2} for three fields; a
     * non-row type fails checkArgument.
     */
    public static int[] createValueFormatProjection(DataType physicalDataType) {
        LogicalType physicalType = physicalDataType.getLogicalType();
        Preconditions.checkArgument(physicalType.is(LogicalTypeRoot.ROW), "Row data type expected.");
        int physicalFieldCount = LogicalTypeChecks.getFieldCount(physicalType);
        IntStream physicalFields = IntStream.range(0, physicalFieldCount);
        return physicalFields.toArray();
    }

    /**
     * Clearing running ends run's loop once the current sendFlink call returns; destroying the
     * pool releases its connections.
     */
    @Override
    public void cancel() {
        running = false;
        if (standalone != null && standalone.isInit()) {
            standalone.destroy();
        }

    }

    @Override
    public TypeInformation<RowData> getProducedType() {
        return null;
    }

    @Override
    public void setRuntimeContext(RuntimeContext t) {
        super.setRuntimeContext(t);
    }

    /**
     * Builds the pool before run starts, so run normally reuses it.
     */
    @Override
    public void open(Configuration parameters) throws Exception {
        super.open(parameters);
        RedisSourceOptions.packageOptions(optionsWith);
        String serverName = optionsWith.get(RedisSourceOptions.groupid);
        standalone = RedisAssit.standalone(serverName);
    }
}
