/*
 * Wraps a standalone JedisPool behind AbsPool. The pool arrives later through setJedisPool, so
 * isInit is false until then and after closing; getResource and destroy need it set.
 */
package net.bravatia.tams.common.redis.pool;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Holder of a standalone JedisPool, filled once by RedisStandaloneBuilderTams.
 */
public class JedisPoolTams extends AbsPool {
	private JedisPool jedisPool;

	public void setJedisPool(JedisPool jedisPool) {
		this.jedisPool = jedisPool;
	}

	@Override
	public boolean isInit() {
		return jedisPool != null && !jedisPool.isClosed();
	}

	@Override
	public Jedis getResource() {
		return jedisPool.getResource();
	}

	@Override
	public void destroy() {
		jedisPool.destroy();
	}
}
