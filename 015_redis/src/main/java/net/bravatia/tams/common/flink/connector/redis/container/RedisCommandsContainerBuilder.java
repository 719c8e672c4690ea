/*
 * Builds a container bound to the lookup options' groupid, which names the Redis server; no other
 * lookup option is used.
 */
package net.bravatia.tams.common.flink.connector.redis.container;

import net.bravatia.tams.common.flink.connector.redis.options.RedisLookupOptions;

public class RedisCommandsContainerBuilder {
    public static RedisCommandsContainer build(RedisLookupOptions redisLookupOptions) {
        return new RedisCommandsContainer(redisLookupOptions.getGroupid());
    }
}
