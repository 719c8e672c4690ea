package net.bravatia.tams.common.thread.threadlocal;

import java.util.Map;

/**
 * 当前线程下某个key的值
 */
public class PerThreadValue<T> {
	private final ThreadLocal<Map<Object, Object>> values;
	private final Object key;

	PerThreadValue(ThreadLocal<Map<Object, Object>> values, Object key) {
		this.values = values;
		this.key = key;
	}

	@SuppressWarnings("unchecked")
	public <V extends T> V get() {
		return (V) values.get().get(key);
	}

	public void set(T value) {
		values.get().put(key, value);
	}
}
