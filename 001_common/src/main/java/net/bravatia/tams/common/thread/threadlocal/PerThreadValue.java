/*
 * Typed handle on one key in the calling thread's map from PerthreadManager. Every method reads or
 * writes only the current thread's slot.
 */
package net.bravatia.tams.common.thread.threadlocal;

/**
 * 当前线程中key对应的值
 */
public class PerThreadValue<T> {
	private final PerthreadManager manager;
	private final String key;

	PerThreadValue(PerthreadManager manager, String key) {
		this.manager = manager;
		this.key = key;
	}

	public boolean exists() {
		// Tells a stored null apart from no value at all, so get(defaultValue) returns null, not
		// the default, when null was set.
		return manager.getMap().containsKey(key);
	}

	@SuppressWarnings("unchecked")
	public T get() {
		// Unchecked cast: a stored value of another type surfaces as a ClassCastException where
		// the caller uses it.
		return (T) manager.getMap().get(key);
	}

	/**
	 * 当前线程没有值时返回defaultValue（不保存它）
	 */
	public T get(T defaultValue) {
		return exists() ? get() : defaultValue;
	}

	public void set(T value) {
		manager.getMap().put(key, value);
	}
}
