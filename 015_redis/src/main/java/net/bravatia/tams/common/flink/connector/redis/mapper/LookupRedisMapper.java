/*
 * Serializable wrapper around the command description a lookup runs, that is the Redis command and
 * the key prefix; Lombok supplies the constructor and getter.
 */
package net.bravatia.tams.common.flink.connector.redis.mapper;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 维表查询用哪个命令
 */
@Getter
@AllArgsConstructor
public class LookupRedisMapper implements Serializable {
    private static final long serialVersionUID = 1L;
    private final RedisCommandDescription commandDescription;
}
