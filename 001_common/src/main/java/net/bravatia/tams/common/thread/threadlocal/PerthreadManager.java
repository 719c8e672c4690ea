package net.bravatia.tams.common.thread.threadlocal;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程上下文：每个线程一份 key->值
 */
public class PerthreadManager {
	private static final PerthreadManager instance = new PerthreadManager();
	private final ThreadLocal<Map<String, Object>> values = ThreadLocal.withInitial(HashMap::new);

	public static PerthreadManager getInstance() {
		return instance;
	}

	/**
	 * 当前线程上key对应的值
	 */
	public <T> PerThreadValue<T> createValue(String key, Class<T> type) {
		return new PerThreadValue<T>(this, key, type);
	}

	public void cleanValue(String key) {
		values.get().remove(key);
	}

	Map<String, Object> getValues() {
		return values.get();
	}
}
