/*
 * Pairs a lookup command with the prefix put in front of hash keys; in the table source the prefix
 * comes from searchkeyprefix.
 */
package net.bravatia.tams.common.flink.connector.redis.mapper;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 命令及其附加的key（hash的key的前缀）
 */
@Getter
@AllArgsConstructor
public class RedisCommandDescription implements Serializable {
    private static final long serialVersionUID = 1L;
    private final RedisCommand redisCommand;
    private final String additionalKey;
}
