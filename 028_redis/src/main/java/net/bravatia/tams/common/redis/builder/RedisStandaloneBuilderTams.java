/*
 * Creates a JedisPool for one host and port and stores it in a JedisPoolTams exposed by the
 * generated getter. builder() returns InternalBuilder, whose build() calls init() right after
 * Lombok fills the fields. init() turns on JMX in the given poolConfig. Then, under a class-level
 * monitor with a second isInit() check, it reads the password, defaultDb and clientName from the
 * server's configuration block and creates the pool.
 */
package net.bravatia.tams.common.redis.builder;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.pool.JedisPoolTams;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.Builder;
import lombok.Getter;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

@Builder
@Getter
public class RedisStandaloneBuilderTams {

	private static final Logger log = LoggerFactory.getLogger(RedisStandaloneBuilderTams.class);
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
	 * A fresh holder is made for each build unless one is supplied to the builder.
	 */
	@Builder.Default
	private final JedisPoolTams jedisPoolTams = defaultJedisPoolTams();

	/**
	 * Used only when the builder is not given a host; like the port default below, it reads the
	 * "default" server block whatever serverName is.
	 */
	@Builder.Default
	private String host = defaultHost();
	@Builder.Default
	private int port = defaultPort();

	private static String defaultServerName() {
		return "default";
	}

	private static int defaultTimeout() {
		return 0;
	}

	private static JedisPoolTams defaultJedisPoolTams() {
		return new JedisPoolTams();
	}
	private static String defaultHost() {
		return Conf.get("common.redis.redisserver.default.host");
	}
	private static int defaultPort() {
		return Conf.getInt("common.redis.redisserver.default.port");
	}


	public static class InternalBuilder extends RedisStandaloneBuilderTams.RedisStandaloneBuilderTamsBuilder {
		InternalBuilder() {
		}

		public RedisStandaloneBuilderTams build() {
			RedisStandaloneBuilderTams model = super.build();
			model.init();
			return model;
		}
	}

	public static RedisStandaloneBuilderTams.RedisStandaloneBuilderTamsBuilder builder() {
		return new RedisStandaloneBuilderTams.InternalBuilder();
	}

	private void init() {
		Validate.notNull(poolConfig, "需要配置信息");
		// 开启jmx监控
		poolConfig.setJmxEnabled(true);
		poolConfig.setJmxNamePrefix("jedis-pool");

		
		if (!jedisPoolTams.isInit()) {
			synchronized (RedisStandaloneBuilderTams.class) {
				// The second check inside the monitor means threads that passed the first check
				// together create at most one pool per holder.
				if (!jedisPoolTams.isInit()) {
					Map<String, String> data = Conf.getAllConfigValues(
							String.format("%s.%s", "common.redis.redisserver", serverName), true);
					System.out.println("poolConfig==>"+poolConfig.toString());
					System.out.println("RedisStandaloneBuilderTams拿到的data=====================================");
					// Passwords are masked here, but the pool config, host, port and timeout are
					// printed as they are.
					data.forEach((k,v)->System.out.println(k.concat(":::").concat("password".equals(k) ? "******" : v)));
					// The pool creation below unboxes defaultDb into an int, so a configuration
					// without defaultDb throws NullPointerException before setJedisPool is
					// reached.
					System.out.println("host,port,timeout"+host+","+port+","+timeout);
					// Only the password, defaultDb and clientName come from configuration here;
					// host, port and timeout come from the builder fields.
					// 空的password为没有密码（jedis对空串也发AUTH）
					JedisPool jedisPool = new JedisPool(poolConfig, host, port, timeout,
							StringUtils.defaultIfEmpty(data.get("password"), null), RedisAssit.getConfigInt(data, "defaultDb"), data.get("clientName"));
					System.out.println("jedisPool初始化完成");
					jedisPoolTams.setJedisPool(jedisPool);
				}
			}
		}
		log.info("---------------the pool inited---------------");

	}

}
