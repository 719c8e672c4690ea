/*
 * Tests that RedisAssit picks pools by data source name: default is standalone,
 * tams_redis_sentinel goes through sentinels, and an unreachable server gives a pool that is not
 * initialised. The last test shows a @RedisPool field filled inside a Spring XML context. Reads
 * and writes go through roundTrip.
 */
package net.bravatia.tams.common.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.redis.annotation.RedisPool;
import net.bravatia.tams.common.redis.pool.AbsPool;
import net.bravatia.tams.common.redis.pool.JedisPoolTams;
import net.bravatia.tams.common.redis.pool.JedisSentinelPoolTams;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

import redis.clients.jedis.Jedis;

/**
 * Needs the Redis of .ci/servers/redis.sh and the sentinel of .ci/servers/redis-sentinel.sh (addresses
 * from the settings common.redis.redisserver.*).
 */
class RedisAssitTest {

	/**
	 * Writes through one pool and reads through another, so a matching value proves both reach the
	 * same server; the 60 s expiry removes the key later.
	 */
	private static String roundTrip(AbsPool writer, AbsPool reader, String key, String value) {
		try (Jedis jedis = writer.getResource()) {
			jedis.setex(key, 60, value);
		}
		try (Jedis jedis = reader.getResource()) {
			return jedis.get(key);
		}
	}

	@Test
	void standaloneWriteThenReadThroughAnotherPool() {
		AbsPool pool = RedisAssit.getPool("default");
		assertInstanceOf(JedisPoolTams.class, pool);
		assertEquals("v1", roundTrip(pool, RedisAssit.standalone("default"), "tams_redis:standalone", "v1"));
	}

	@Test
	void sentinelPoolReachesTheMasterTheSentinelNames() {
		AbsPool pool = RedisAssit.getPool("tams_redis_sentinel");
		assertInstanceOf(JedisSentinelPoolTams.class, pool);
		try (Jedis jedis = pool.getResource()) {
			// The first element of ROLE is "master" only on the master, which proves the sentinels
			// routed the connection to it.
			assertEquals("master", jedis.role().get(0));
		}
		// The comma-separated sentinel list is passed to the builder, together with the master
		// name tams-master.
		String[] sentinels = Conf.get("common.redis.redisserver.tams_redis_sentinel.sentinelAry").split(",");
		assertEquals("v2", roundTrip(pool, RedisAssit.sentinel("tams_redis_sentinel", "tams-master", sentinels),
				"tams_redis:sentinel", "v2"));
	}

	@Test
	void unreachableServerGivesADestroyedPool() {
		AbsPool pool = RedisAssit.getPool("tams_redis_down");
		assertFalse(pool.isInit());
	}

	/**
	 * Public and static so the XML context can build it; Spring fills the private field.
	 */
	public static class PoolUser {
		@RedisPool
		private AbsPool pool;
	}

	@Test
	void redisPoolFieldIsFilledInASpringContext() {
		try (GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:redis-context.xml")) {
			// The private field can be read here because PoolUser is nested in this class.
			AbsPool pool = context.getBean(PoolUser.class).pool;
			assertTrue(pool.isInit());
			assertEquals("v3", roundTrip(pool, pool, "tams_redis:field", "v3"));
		}
	}
}
