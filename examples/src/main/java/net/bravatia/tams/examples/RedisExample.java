/*
 * Loads a properties file into Conf, gets the pool for the named server from RedisAssit, and
 * writes one key through it. The read-back uses a second pool built for the same server: sentinel
 * when the first pool is a JedisSentinelPoolTams, standalone otherwise. This shows that a
 * separately built pool sees the written value.
 */
package net.bravatia.tams.examples;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.pool.AbsPool;
import net.bravatia.tams.common.redis.pool.JedisSentinelPoolTams;

import redis.clients.jedis.Jedis;

/**
 * Redis连接池的示例：FILE SERVER KEY VALUE
 * 把FILE中的服务配置加入Conf，按服务名取池（配了masterName和sentinelAry的经哨兵），经这个池写入KEY=VALUE，
 * 再经同一服务的第二个池读回
 */
public class RedisExample {

	public static void main(String[] args) throws IOException {
		Properties servers = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(args[0]))) {
			servers.load(reader);
		}
		Conf.overProp(servers);
		String server = args[1];
		AbsPool pool = RedisAssit.getPool(server);
		System.out.println(server + " -> " + pool.getClass().getSimpleName() + ", usable: " + pool.isInit());
		// Stops before getResource when the pool did not initialise.
		if (!pool.isInit()) {
			return;
		}
		// Closing a pooled Jedis returns it to its pool.
		try (Jedis jedis = pool.getResource()) {
			jedis.set(args[2], args[3]);
			System.out.println("written through " + jedis.getClient().getHost() + ":" + jedis.getClient().getPort());
		}
		// E.g. server "cache" gives the keys common.redis.redisserver.cache.masterName and
		// ...cache.sentinelAry.
		String pre = "common.redis.redisserver." + server + ".";
		// sentinelAry is comma-separated, e.g. "h1:26379,h2:26379" gives two sentinels.
		AbsPool second = pool instanceof JedisSentinelPoolTams
				? RedisAssit.sentinel(server, Conf.get(pre + "masterName"), Conf.get(pre + "sentinelAry").split(","))
				: RedisAssit.standalone(server);
		try (Jedis jedis = second.getResource()) {
			System.out.println("read back through a second pool: " + args[2] + "=" + jedis.get(args[2]));
		}
	}
}
