package net.bravatia.tams.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public abstract class ThreadPool {
	// 守护线程，不阻止JVM退出
	private static final ExecutorService defaultPool = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "tams-default-pool");
		thread.setDaemon(true);
		return thread;
	});

	public static ExecutorService getDefaultPool() {
		return defaultPool;
	}
}
