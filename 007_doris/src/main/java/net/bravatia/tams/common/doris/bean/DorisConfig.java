/*
 * Holds the connection and batching settings for Doris; the one host serves both the JDBC port and
 * the stream load HTTP port, whose defaults are 9030 and 8040.
 */
package net.bravatia.tams.common.doris.bean;

import lombok.Data;

/**
 * doris的连接配置：FE的主机与mysql协议端口（jdbc），BE的http端口（stream load），库、用户、重试次数和缓存写入的阈值
 */
@Data
public class DorisConfig {
	private String host;
	private int jdbcPort = 9030;
	// BE的http端口，stream load发到 http://host:httpPort/api/{db}/{tb}/_stream_load
	private int httpPort = 8040;
	private String db;
	/**
	 * username and password also form the Basic authorization of each stream load, where a null
	 * password is sent as empty.
	 */
	private String username;
	private String password;
	// sql和stream load失败时的最多尝试次数
	private int sqlRetryTimes = 3;
	// 缓存超过此秒数后写入
	private int flushCacheSecond = 180;
	// 一张表缓存的行数达到此数时写入
	private int flushCacheSize = 10000;
}
