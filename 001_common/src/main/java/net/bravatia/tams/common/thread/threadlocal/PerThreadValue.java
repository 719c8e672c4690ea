package net.bravatia.tams.common.thread.threadlocal;

/**
 * 线程上下文中的一个值，每次读写都作用于调用时的线程
 */
public class PerThreadValue<T> {
	private final PerthreadManager manager;
	private final String key;
	private final Class<T> type;

	PerThreadValue(PerthreadManager manager, String key, Class<T> type) {
		this.manager = manager;
		this.key = key;
		this.type = type;
	}

	public boolean exists() {
		return manager.getValues().containsKey(key);
	}

	public T get() {
		return type.cast(manager.getValues().get(key));
	}

	public void set(T value) {
		manager.getValues().put(key, value);
	}
}
