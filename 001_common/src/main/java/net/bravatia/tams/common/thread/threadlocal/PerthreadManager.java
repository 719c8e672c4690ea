package net.bravatia.tams.common.thread.threadlocal;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个线程一份的值，按key存取
 */
public class PerthreadManager {
	private static final PerthreadManager instance = new PerthreadManager();

	private final ThreadLocal<Map<Object, Object>> values = ThreadLocal.withInitial(HashMap::new);

	private PerthreadManager() {
	}

	public static PerthreadManager getInstance() {
		return instance;
	}

	public <T> PerThreadValue<T> createValue(String key, Class<T> type) {
		return new PerThreadValue<T>(values, key);
	}
}
