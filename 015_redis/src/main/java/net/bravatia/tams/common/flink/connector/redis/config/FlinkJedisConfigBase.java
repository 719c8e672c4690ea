/*
 * Serializable holder for a Redis server name, whose connection settings live in configuration
 * under common.redis.redisserver.<serverName>.; Lombok generates its constructor and getter.
 */
package net.bravatia.tams.common.flink.connector.redis.config;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * redis连接：服务名（配置common.redis.redisserver.&lt;serverName&gt;.*）
 */
@Getter
@AllArgsConstructor
public class FlinkJedisConfigBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String serverName;
}
