/*
 * Builds or looks up Jedis connection pools by server name, reading each server's settings under
 * the configuration prefix "common.redis.redisserver.<serverName>". getPool is the entry point: it
 * first checks the shared innerPoolMap, then picks sentinel mode when both masterName and
 * sentinelAry are set and standalone mode otherwise, and finally borrows one connection to test
 * reachability. When a caller passes no pool config, initDefaultConfig builds one from the same
 * configuration block, using the typed readers getConfigInt and getConfigBoolean.
 */
package net.bravatia.tams.common.redis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.redis.builder.RedisSentinelBuilderTams;
import net.bravatia.tams.common.redis.builder.RedisStandaloneBuilderTams;
import net.bravatia.tams.common.redis.pool.AbsPool;
import net.bravatia.tams.common.redis.pool.JedisPoolTams;
import net.bravatia.tams.common.redis.pool.JedisSentinelPoolTams;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public abstract class RedisAssit {
	private static final Logger log = LoggerFactory.getLogger(RedisAssit.class);

	static {
		// Runs once when the class loads, so this properties file reaches Conf before any method
		// here reads configuration.
		Conf.overConf("/common-redis.properties", RedisAssit.class, false);
	}

	/**
	 * Keyed by serverName; a lookup that finds an entry returns it cast to its own pool type, so
	 * an entry of the other kind throws ClassCastException.
	 */
	private static final Map<String, AbsPool> innerPoolMap = new HashMap<>();

	/**
	 * 优先使用传入的host、port和GenericObjectPoolConfig，未传入时按serverName从配置文件中取
	 * 
	 * @param serverName
	 * @return
	 */
	public static JedisPoolTams standalone(final String serverName, String host, int port,
			GenericObjectPoolConfig<Jedis> poolConfig) {
		if (StringUtil.isNotNull(serverName) && innerPoolMap.containsKey(serverName)) {
			return (JedisPoolTams) innerPoolMap.get(serverName);
		}

		Map<String, String> data = Conf
				.getAllConfigValues(String.format("%s.%s", "common.redis.redisserver", serverName), true);
		GenericObjectPoolConfig<Jedis> poolConfigtrue = poolConfig == null ? initDefaultConfig(serverName) : poolConfig;
		host = StringUtil.hasNull(host,data.get("host"));
		// A port of zero or below means not given, so port 0 with port=6379 configured yields
		// 6379; an absent key makes getConfigInt return null, and unboxing it into an int throws
		// NullPointerException, as a missing timeout does below.
		port = port <= 0 ? getConfigInt(data, "port") : port;
		RedisStandaloneBuilderTams build = RedisStandaloneBuilderTams.builder().host(host).port(port)
				.serverName(serverName).timeout(getConfigInt(data, "timeout")).poolConfig(poolConfigtrue).build();

		System.out.println("拿到的data=====================================");
		// Dumps the resolved settings to standard output with the password value masked.
		data.forEach((k,v)->System.out.println(k.concat(":::").concat("password".equals(k) ? "******" : v)));
		return build.getJedisPoolTams();
	}

	public static JedisPoolTams standalone(final String serverName) {
		return standalone(serverName, null, 0, null);
	}

	public static JedisSentinelPoolTams sentinel(final String serverName, String masterName, String[] sentinelAry,
			GenericObjectPoolConfig<Jedis> poolConfig) {
		if (StringUtil.isNotNull(serverName) && innerPoolMap.containsKey(serverName)) {
			return (JedisSentinelPoolTams) innerPoolMap.get(serverName);
		}
		GenericObjectPoolConfig<Jedis> poolConfigtrue = poolConfig != null ? poolConfig
				: initDefaultConfig(serverName);
		Set<String> sentinels = new HashSet<>();
		// Only entries that split on ':' into exactly two parts are kept, so "host:26379" stays
		// while "host" or "a:b:c" is dropped; a null array throws NullPointerException and repeats
		// collapse in the set.
		for (String sentinel : sentinelAry) {
			String[] sentinelArr = sentinel.split(":");
			if (sentinelArr.length == 2) {
				sentinels.add(sentinel);
			}
		}
		RedisSentinelBuilderTams build = RedisSentinelBuilderTams.builder().masterName(masterName).sentinels(sentinels)
				.serverName(serverName).poolConfig(poolConfigtrue).build();
		return build.getJedisSentinelPoolTams();
	}

	public static JedisSentinelPoolTams sentinel(final String serverName, String masterName, String[] sentinelAry) {
		return sentinel(serverName, masterName, sentinelAry, null);
	}

	public static AbsPool getPool(final String serverName) {
		if (StringUtil.isNotNull(serverName) && innerPoolMap.containsKey(serverName)) {
			return innerPoolMap.get(serverName);
		}
		Map<String, String> data = Conf
				.getAllConfigValues(String.format("%s.%s", "common.redis.redisserver", serverName), true);
		String masterName = data.get("masterName");
		String sentinelAry = data.get("sentinelAry");
		AbsPool retpool = null;
		if (StringUtil.isNotNull(masterName) && StringUtil.isNotNull(sentinelAry)) {// 哨兵
			// The value is comma-separated, such as "h1:26379,h2:26379", and sentinel() filters
			// each part again.
			String[] sentinelArys = sentinelAry.split(",");
			retpool = sentinel(serverName, masterName, sentinelArys);
		} else {// 单机
			retpool = standalone(serverName);
		}
		
		//检测连通性
		Jedis jedis = null;
		// On a failed or unconnected first borrow the pool is destroyed but still returned, so the
		// caller receives a closed pool; a failed borrow logs its cause.
		try {
			// Borrows one connection as a reachability test; the finally block hands it back
			// whether or not the borrow succeeded.
			jedis = retpool.getResource();
			if (!jedis.isConnected()) {
				retpool.destroy();
			}
		} catch (Exception e) {
			retpool.destroy();
			log.error("redis连接检测失败：" + serverName, e);
		} finally {
			retpool.returnResource(jedis);
		}
		return retpool;
		
	}

	public static Integer getConfigInt(Map<String, String> data, String confName) {
		// Absent keys give null, not a default; "6379" becomes 6379, while a non-numeric value
		// throws NumberFormatException.
		return data.containsKey(confName) ? Integer.parseInt(data.get(confName)) : null;
	}

	public static Boolean getConfigBoolean(Map<String, String> data, String confName) {
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1" read
		// as false.
		return data.containsKey(confName) ? Boolean.parseBoolean(data.get(confName)) : null;
	}

	/**
	 * All twelve keys must be present: the setters take primitive int, long or boolean, so a null
	 * from the readers throws NullPointerException when unboxed.
	 */
	private static GenericObjectPoolConfig<Jedis> initDefaultConfig(String serverName) {
		Map<String, String> data = Conf.getAllConfigValues(String.format("%s.%s", "common.redis.redisserver", serverName),
				true);
		GenericObjectPoolConfig<Jedis> poolConfig = new GenericObjectPoolConfig<>();
		poolConfig.setMaxWaitMillis(getConfigInt(data, "maxWaitMillis"));
		poolConfig.setMaxTotal(getConfigInt(data, "maxTotal"));
		poolConfig.setMaxIdle(getConfigInt(data, "maxIdle"));
		poolConfig.setTestOnBorrow(getConfigBoolean(data, "testOnBorrow"));
		poolConfig.setTestWhileIdle(getConfigBoolean(data, "testWhileIdle"));
		poolConfig.setMinIdle(getConfigInt(data, "minIdle"));
		poolConfig.setMinEvictableIdleTimeMillis(getConfigInt(data, "minEvictableIdleTimeMillis"));
		poolConfig.setSoftMinEvictableIdleTimeMillis(getConfigInt(data, "softMinEvictableIdleTimeMillis"));
		poolConfig.setNumTestsPerEvictionRun(getConfigInt(data, "numTestsPerEvictionRun"));
		poolConfig.setTestOnReturn(getConfigBoolean(data, "testOnReturn"));
		poolConfig.setTimeBetweenEvictionRunsMillis(getConfigInt(data, "timeBetweenEvictionRunsMillis"));
		poolConfig.setBlockWhenExhausted(getConfigBoolean(data, "blockWhenExhausted"));
		return poolConfig;
	}

	public static Map<String, AbsPool> getInnerpoolmap() {
		// Returns the live map, not a copy, so entries callers put here are what the lookups
		// return from then on.
		return innerPoolMap;
	}
}
