/*
 * Bounded LinkedHashMap in insertion order that drops its eldest entry once size passes maxSize.
 */
package net.bravatia.tams.common.apiext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有容量上限的map，超过上限时去掉最早放入的元素
 */
public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public MaxSizeHashMap(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after each insert; putting an existing key again does not move it, so eviction
		// stays first-in, first-out.
		return size() > maxSize;
	}
}
