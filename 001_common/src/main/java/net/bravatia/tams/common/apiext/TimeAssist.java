/*
 * Keeps a retry counter per key in one static concurrent map shared by all callers. reDoWait
 * counts a try and compares it with a limit, and reDoWaitInit drops the key so counting starts
 * again from zero.
 */
package net.bravatia.tams.common.apiext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 时间与重试辅助
 */
public abstract class TimeAssist {
	private static final Map<String, AtomicInteger> reDoCounts = new ConcurrentHashMap<>();

	/**
	 * 清零key的重试计数
	 */
	public static void reDoWaitInit(String key) {
		reDoCounts.remove(key);
	}

	/**
	 * key的重试计数加一，达到times次（及以后）返回true，调用者据此等待或放弃
	 */
	public static boolean reDoWait(String key, int times) {
		// The count rises atomically for each key. With times=3 the calls return false, false,
		// true, true, and so on until reDoWaitInit is called.
		return reDoCounts.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet() >= times;
	}
}
