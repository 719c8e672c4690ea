/*
 * Immutable, serializable lookup settings built through Lombok's builder. Fields the builder is
 * not given keep Java defaults, zero or false. The table source sets only groupid, prefix, the two
 * cache limits and retries, so the batch fields stay zero and false.
 */
package net.bravatia.tams.common.flink.connector.redis.options;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * 维表查询的参数，cacheMaxSize和cacheExpireMs都大于0时有缓存
 */
@Getter
@Builder
@ToString
public class RedisLookupOptions implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String groupid;
    private final String searchkeyprefix;
    private final long cacheMaxSize;
    private final long cacheExpireMs;
    private final int maxRetryTimes;
    private final boolean batchMode;
    private final int batchSize;
    private final int batchMinTriggerDelayMs;
}
