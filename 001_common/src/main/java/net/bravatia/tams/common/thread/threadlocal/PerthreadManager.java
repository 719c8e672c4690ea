/*
 * Gives each thread its own lazily created key-to-value map and hands out PerThreadValue handles
 * bound to a key. Handles with the same key share one slot per thread.
 */
package net.bravatia.tams.common.thread.threadlocal;

import java.util.HashMap;
import java.util.Map;

/**
 * 按线程保存的值，每个线程一份以key区分的存储
 */
public class PerthreadManager {
	private static final PerthreadManager INSTANCE = new PerthreadManager();

	/**
	 * Values stay until cleanValue removes them, so on pooled threads they carry over into later
	 * tasks.
	 */
	private final ThreadLocal<Map<String, Object>> holder = ThreadLocal.withInitial(() -> new HashMap<String, Object>());

	public static PerthreadManager getInstance() {
		return INSTANCE;
	}

	public PerThreadValue<Object> createValue(String key) {
		return new PerThreadValue<Object>(this, key);
	}

	Map<String, Object> getMap() {
		return holder.get();
	}

	/**
	 * type only fixes the generic parameter; it is never checked against the values stored.
	 */
	public <T> PerThreadValue<T> createValue(String key, Class<T> type) {
		return new PerThreadValue<T>(this, key);
	}

	public void cleanValue(String key) {
		holder.get().remove(key);
	}
}
