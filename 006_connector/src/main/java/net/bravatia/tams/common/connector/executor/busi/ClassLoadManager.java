/*
 * Loads business plugins from the jars in one directory. A URLClassLoader over those jars, with
 * this class's loader as parent, resolves the name under each base package in turn, and created
 * instances are cached by name. refresh builds a new loader from the directory's current jars,
 * empties the cache and closes the old loader.
 */
package net.bravatia.tams.common.connector.executor.busi;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.bravatia.tams.common.connector.executor.IBusiApp;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 业务插件的装载：path目录下的jar组成一个类加载器，业务名在各packageBase包下找实现类
 */
public class ClassLoadManager {
	private static final Logger log = LoggerFactory.getLogger(ClassLoadManager.class);
	private final String path;
	private final String[] packageBases;
	private final Map<String, IBusiApp> beans = new ConcurrentHashMap<String, IBusiApp>();
	/**
	 * volatile, so getBean sees the loader set by refresh without taking the lock.
	 */
	private volatile URLClassLoader cloasLoader;

	public ClassLoadManager(String path, String[] packageBases) {
		this.path = path;
		this.packageBases = packageBases;
		this.cloasLoader = newLoader();
	}

	public ClassLoader getCloasLoader() {
		return cloasLoader;
	}

	/**
	 * 重新装载插件目录下的jar，已建的业务实例作废
	 */
	public synchronized void refresh() {
		// The new loader is set before the cache is cleared, so later lookups create instances
		// from the new jars; instances already handed out keep their old classes.
		URLClassLoader old = cloasLoader;
		cloasLoader = newLoader();
		beans.clear();
		try {
			// Closing releases the old jar files; a failure is only logged.
			old.close();
		} catch (IOException e) {
			log.warn("关闭旧的插件类加载器失败", e);
		}
	}

	/**
	 * 业务名对应的实现，找不到时为null
	 */
	public IBusiApp getBean(String name) {
		IBusiApp bean = beans.get(name);
		if (bean != null) {
			return bean;
		}
		// Base packages are tried in order: the first class found that implements IBusiApp wins,
		// and a class that does not implement it is skipped.
		for (String packageBase : packageBases) {
			// trim lets the configured package list contain spaces.
			String className = packageBase.trim() + "." + name;
			try {
				Class<?> clazz = Class.forName(className, true, cloasLoader);
				if (IBusiApp.class.isAssignableFrom(clazz)) {
					// The class needs an accessible no-arg constructor; any reflection failure
					// ends the search with a ProjectExceptionRuntime instead of trying the next
					// package.
					bean = (IBusiApp) clazz.getDeclaredConstructor().newInstance();
					beans.put(name, bean);
					return bean;
				}
			} catch (ClassNotFoundException e) {
				// 换下一个包找
			} catch (ReflectiveOperationException e) {
				throw new ProjectExceptionRuntime(ExceptAll.param_error, "业务实现" + className + "不能实例化", e);
			}
		}
		log.warn("插件包{}下没有业务实现{}", path, name);
		return null;
	}

	private URLClassLoader newLoader() {
		List<URL> urls = new ArrayList<URL>();
		// listFiles returns null for a missing path or one that is not a directory; the loader
		// then has no jars and finds only what its parent can load.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only files ending in .jar directly in the directory are used; subdirectories are
				// not searched.
				if (file.getName().endsWith(".jar")) {
					try {
						urls.add(file.toURI().toURL());
					} catch (MalformedURLException e) {
						throw new ProjectExceptionRuntime(ExceptAll.param_error, "插件路径错误:" + file, e);
					}
				}
			}
		} else {
			log.warn("插件目录{}不存在", path);
		}
		log.info("装载插件目录{}的jar:{}", path, urls);
		// The parent is this class's loader, so IBusiApp is the same type for the plugins and the
		// isAssignableFrom check in getBean holds.
		return new URLClassLoader(urls.toArray(new URL[urls.size()]), ClassLoadManager.class.getClassLoader());
	}
}
