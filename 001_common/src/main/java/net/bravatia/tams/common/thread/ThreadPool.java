/*
 * Named thread pools, each created once from properties and kept in a shared map. A separate
 * daemon cached pool serves general use, and shutdown leaves it running.
 */
package net.bravatia.tams.common.thread;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按名字取的线程池。池的设置取自common.apiext.thread.pool.&lt;name&gt;.下的coreSize、maxSize、keepAliveSeconds、queueSize
 */
public abstract class ThreadPool {
	private static final Map<String, ExecutorService> executorServiceMap = new ConcurrentHashMap<>();
	// 守护线程，不阻止JVM退出
	private static final ExecutorService defaultPool = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "tams-default-pool");
		thread.setDaemon(true);
		return thread;
	});

	public static Map<String, ExecutorService> getExecutorservicemap() {
		return executorServiceMap;
	}

	/**
	 * 同名的池只建一次
	 */
	public static ExecutorService getThreadPoolByName(String name, Properties conf) {
		return executorServiceMap.computeIfAbsent(name, key -> {
			String pre = "common.apiext.thread.pool." + name + ".";
			// Settings are read only when a name is first created; later calls with different conf
			// get the existing pool. For example, core 2, max 4 and queueSize 10 run 2 threads,
			// queue 10 more tasks, then grow to 4 threads. Beyond that, tasks are rejected with
			// RejectedExecutionException under the default policy.
			int coreSize = Integer.parseInt(conf.getProperty(pre + "coreSize", "4"));
			int maxSize = Integer.parseInt(conf.getProperty(pre + "maxSize", String.valueOf(coreSize)));
			long keepAlive = Long.parseLong(conf.getProperty(pre + "keepAliveSeconds", "60"));
			// With the default unbounded queue the pool never grows past coreSize, because
			// ThreadPoolExecutor adds threads above core only when the queue refuses a task;
			// maxSize matters only when queueSize is set. A maxSize below coreSize makes the
			// constructor throw IllegalArgumentException.
			int queueSize = Integer.parseInt(conf.getProperty(pre + "queueSize", String.valueOf(Integer.MAX_VALUE)));
			return new ThreadPoolExecutor(coreSize, maxSize, keepAlive, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(queueSize));
		});
	}

	/**
	 * 关闭所有池：不再接收任务，已提交的任务最多等5秒，之后中断
	 */
	public static void shutdown() {
		// Every pool stops taking work before any wait starts, so they drain in parallel. The
		// waits that follow are sequential, up to 5 seconds per pool.
		for (ExecutorService pool : executorServiceMap.values()) {
			pool.shutdown();
		}
		for (ExecutorService pool : executorServiceMap.values()) {
			try {
				if (!pool.awaitTermination(5, TimeUnit.SECONDS)) {
					pool.shutdownNow();
				}
			} catch (InterruptedException e) {
				// Restoring the interrupt flag also makes awaitTermination throw at once for each
				// remaining pool that has not yet terminated, so those pools are forced down as
				// well.
				pool.shutdownNow();
				Thread.currentThread().interrupt();
			}
		}
		// Cleared so that a later getThreadPoolByName builds fresh pools from configuration.
		executorServiceMap.clear();
	}

	public static ExecutorService getDefaultPool() {
		return defaultPool;
	}
}
