package net.bravatia.tams.common.thread.threadlocal;

import java.util.HashMap;
import java.util.Map;

/**
 * 按线程保存的值，每个线程一份以key区分的存储
 */
public class PerthreadManager {
	private static final PerthreadManager INSTANCE = new PerthreadManager();

	private final ThreadLocal<Map<String, Object>> holder = ThreadLocal.withInitial(HashMap::new);

	public static PerthreadManager getInstance() {
		return INSTANCE;
	}

	public PerThreadValue<Object> createValue(String key) {
		return new PerThreadValue<Object>(this, key);
	}

	Map<String, Object> getMap() {
		return holder.get();
	}
}
