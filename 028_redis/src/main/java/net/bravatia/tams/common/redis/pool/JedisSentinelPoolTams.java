package net.bravatia.tams.common.redis.pool;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisSentinelPool;

/**
 * Holder of a JedisSentinelPool (connections go to the master the sentinels name), filled once by
 * RedisSentinelBuilderTams.
 */
public class JedisSentinelPoolTams extends AbsPool {
	private JedisSentinelPool jedisSentinelPool;

	public void setJedisSentinelPool(JedisSentinelPool jedisSentinelPool) {
		this.jedisSentinelPool = jedisSentinelPool;
	}

	@Override
	public boolean isInit() {
		// False before setJedisSentinelPool and after destroy; check it before getResource.
		return jedisSentinelPool != null && !jedisSentinelPool.isClosed();
	}

	@Override
	public Jedis getResource() {
		// Each call hands out a connection that the caller must close, as the test does with
		// try-with-resources.
		return jedisSentinelPool.getResource();
	}

	@Override
	public void destroy() {
		jedisSentinelPool.destroy();
	}
}
