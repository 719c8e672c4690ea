/*
 * Creates a JedisSentinelPool from a master name, a sentinel set and a pool config, and stores it
 * in a JedisSentinelPoolTams exposed by the generated getter. builder() hands out InternalBuilder,
 * whose build() runs init() right after Lombok fills the fields, so building and pool creation
 * happen in one call. A static lock shared by every build of this class serialises pool creation.
 */
package net.bravatia.tams.common.redis.builder;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.pool.JedisSentinelPoolTams;

import org.apache.commons.lang3.Validate;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.Builder;
import lombok.Getter;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisSentinelPool;

@Builder
@Getter
public class RedisSentinelBuilderTams {
	private static final Logger log = LoggerFactory.getLogger(RedisSentinelBuilderTams.class);
	/**
	 * 连接池配置
	 */
	private GenericObjectPoolConfig<Jedis> poolConfig;
	private static final Lock LOCK = new ReentrantLock();
	@Builder.Default
	private String serverName = defaultServerName();
	/**
	 * 请求超时时间
	 */
	@Builder.Default
	private int timeout = defaultTimeout();
	/**
	 * The default is evaluated per build, so each build gets a fresh holder unless one is passed
	 * to the builder.
	 */
	@Builder.Default
	private final JedisSentinelPoolTams jedisSentinelPoolTams = defaultJedisSentinelPoolTams();
	/**
	 * 哨兵模式的名称
	 */
	private String masterName;
	/**
	 * 哨兵模式的配置
	 */
	private Set<String> sentinels;

	private static String defaultServerName() {
		return "default";
	}

	private static int defaultTimeout() {
		return 2000;
	}

	private static JedisSentinelPoolTams defaultJedisSentinelPoolTams() {
		return new JedisSentinelPoolTams();
	}

	public static class InternalBuilder extends RedisSentinelBuilderTams.RedisSentinelBuilderTamsBuilder {
		InternalBuilder() {
		}

		public RedisSentinelBuilderTams build() {
			RedisSentinelBuilderTams model = super.build();
			model.init();
			return model;
		}
	}

	public static RedisSentinelBuilderTams.RedisSentinelBuilderTamsBuilder builder() {
		return new RedisSentinelBuilderTams.InternalBuilder();
	}

	private void init() {
		Validate.notNull(poolConfig, "需要配置信息");
		// 开启jmx监控
		poolConfig.setJmxEnabled(true);
		// Both JMX settings are written into the poolConfig object passed in, so the caller's
		// instance changes too.
		poolConfig.setJmxNamePrefix("jedis-pool");

		if (!jedisSentinelPoolTams.isInit()) {
			// Loops until the lock is taken: each tryLock waits up to 100 ms, and an interrupt is
			// logged before the next attempt.
			for (;;) {
				try {
					// 没拿到锁时继续重试
					if (!LOCK.tryLock(100, TimeUnit.MILLISECONDS)) {
						continue;
					}
					try {
					// Checked again under the lock because another thread may have set up the
					// holder between the first check and acquiring the lock.
					if (!jedisSentinelPoolTams.isInit()) {
						Map<String, String> data = Conf.getAllConfigValues(
								String.format("%s.%s", "common.redis.redisserver", serverName), true);
						// timeout serves as both the connection and the socket timeout, 2000 ms by
						// default; a missing defaultDb unboxes into the int database parameter and
						// throws NullPointerException.
						JedisSentinelPool jedisSentinelPool = new JedisSentinelPool(masterName, sentinels, poolConfig,
								timeout, timeout, data.get("password"), RedisAssit.getConfigInt(data, "defaultDb"),
								data.get("clientName"));
						jedisSentinelPoolTams.setJedisSentinelPool(jedisSentinelPool);
					}
					} finally {
						// released also when pool creation throws, so later sentinel builds do not spin
						LOCK.unlock();
					}
					break;
				} catch (InterruptedException e) {
					log.error("error in build().", e);
				}
			}
		}
		log.info("---------------the pool inited---------------");

	}

}
