/*
 * Serializable wrapper that carries only a Redis server name and, once opened, runs HGETALL
 * through that server's connection pool. The pool is transient, so open must be called on each
 * task before hgetAll. open fails at once when the pool reports that it is not initialised. close
 * destroys the pool, and it is safe to call when open never ran.
 */
package net.bravatia.tams.common.flink.connector.redis.container;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.redis.RedisAssit;
import net.bravatia.tams.common.redis.pool.AbsPool;

import redis.clients.jedis.Jedis;

/**
 * 按服务名取连接池执行redis命令
 */
public class RedisCommandsContainer implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String serverName;
    private transient AbsPool pool;

    public RedisCommandsContainer(String serverName) {
        this.serverName = serverName;
    }

    public void open() throws Exception {
        // Looked up by server name here rather than in the constructor, so the pool is never
        // serialized.
        pool = RedisAssit.getPool(serverName);
        if (!pool.isInit()) {
            throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "连不上redis服务：" + serverName);
        }
    }

    public Map<String, String> hgetAll(String key) {
        Jedis jedis = pool.getResource();
        try {
            // The connection is returned in finally whether or not hgetAll throws; the caller owns
            // the returned map.
            return jedis.hgetAll(key);
        } finally {
            AbsPool.returnResource(jedis);
        }
    }

    public void close() throws IOException {
        if (pool != null) {
            pool.destroy();
        }
    }
}
