package net.bravatia.tams.common.redis.pool;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.StreamEntry;
import redis.clients.jedis.StreamEntryID;
import redis.clients.jedis.exceptions.JedisDataException;

/**
 * A Jedis pool (standalone or sentinel) as the callers see it.
 */
public abstract class AbsPool {

	public abstract Jedis getResource();

	public abstract void destroy();

	/**
	 * true once a pool is set and not yet closed
	 */
	public abstract boolean isInit();

	/**
	 * Gives a pooled connection back to its pool; null is ignored.
	 */
	public static void returnResource(Jedis jedis) {
		// For a pooled Jedis, close returns the connection to its pool.
		if (jedis != null) {
			jedis.close();
		}
	}

	/**
	 * Blocks (while the pool is open) until the stream has an entry not yet delivered to the consumer group named serverName,
	 * acknowledges it and returns its fields. The group is created at the stream's end when missing.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getStreamBlockOne(String streamKey, String serverName) {
		Jedis jedis = null;
		try {
			jedis = getResource();
			try {
				// The true flag creates the stream if it is missing. LAST_ENTRY means the group
				// only sees entries added after it is created. BUSYGROUP means the group exists
				// and is reused.
				jedis.xgroupCreate(streamKey, serverName, StreamEntryID.LAST_ENTRY, true);
			} catch (JedisDataException e) {
				if (!String.valueOf(e.getMessage()).startsWith("BUSYGROUP")) {
					throw e;
				}
			}
			// jedis发不出BLOCK 0（block为0时不阻塞，没有数据返回null），按轮等待，池关闭时不再等
			List<Map.Entry<String, List<StreamEntry>>> read = null;
			// Each round blocks up to 1000 ms and returns null on timeout; the loop stops once the
			// pool closes.
			while (read == null && isInit()) {
				read = jedis.xreadGroup(serverName, serverName, 1, 1000, false,
						new AbstractMap.SimpleEntry<>(streamKey, StreamEntryID.UNRECEIVED_ENTRY));
			}
			if (read == null) {
				throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "连接池已关闭：" + serverName);
			}
			// The count of 1 gives exactly one entry from the one stream read.
			StreamEntry entry = read.get(0).getValue().get(0);
			// Acknowledged before returning, so the entry is not redelivered even if the caller
			// then fails.
			jedis.xack(streamKey, serverName, entry.getID());
			return entry.getFields();
		} finally {
			returnResource(jedis);
		}
	}

	/**
	 * Reads the hash at key into a new object of clazz (hash fields by property name); null when the
	 * hash does not exist.
	 */
	public static <T> T getObjByMapValue(Class<T> clazz, Jedis jedis, String key) {
		Map<String, String> values = jedis.hgetAll(key);
		if (values == null || values.isEmpty()) {
			return null;
		}
		// The values are copied into a Map of Object values, which is the map type this JSONObject
		// constructor takes.
		return new JSONObject(new HashMap<String, Object>(values)).toJavaObject(clazz);
	}
}
