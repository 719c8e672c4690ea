/*
 * Redis commands a dimension-table lookup can be set to run; HGET is the only one.
 */
package net.bravatia.tams.common.flink.connector.redis.mapper;

/**
 * 维表查询用的redis命令
 */
public enum RedisCommand {
    HGET;
}
