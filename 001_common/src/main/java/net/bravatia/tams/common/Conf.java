/*
 * Holds one process-wide Properties filled once from every tams.properties resource on the class
 * path. Code can merge more values in with overProp and overConf. Reads go through get, which asks
 * System.getProperty first and falls back to the loaded value, so -D values win over both. The
 * prefix helpers build their maps from copyProperties, so they also see every JVM system property.
 * Refresh callbacks are registered by name and fired by addCallBackInit when the keys it merges
 * match their patterns, and the IConfInit hooks run once, at the end of class initialization.
 */
package net.bravatia.tams.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.callback.IConfInit;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 全局配置。默认值来自类路径上各模块自带的 tams.properties，代码可用 overConf/overProp 覆盖；
 * 启动时以 -Dkey=value 给出的系统属性优先于两者，运行时由此把主机、端口等指向本机。
 */
public abstract class Conf {
	/**
	 * Shared by all readers and writers; the write methods are synchronized on the class, and
	 * reads rely on Properties being a synchronized Hashtable.
	 */
	private static final Properties props = new Properties();

	static {
		try {
			// Every matching resource is loaded into the same props in the order the class loader
			// returns them, so when two modules define the same key the later resource's value
			// wins.
			Enumeration<URL> urls = Conf.class.getClassLoader().getResources("tams.properties");
			while (urls.hasMoreElements()) {
				try (InputStream in = urls.nextElement().openStream()) {
					props.load(in);
				}
			}
		} catch (IOException e) {
			// An unreadable resource aborts class initialization, so any later use of Conf fails
			// with NoClassDefFoundError.
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "加载tams.properties失败", e);
		}
	}

	/**
	 * The loaded value is only the default passed to System.getProperty, so a -Dkey=value given at
	 * startup always wins; null when neither source has the key.
	 */
	public static String get(String key) {
		return System.getProperty(key, props.getProperty(key));
	}

	/**
	 * An empty string counts as missing here, so a key set to empty returns defaultValue.
	 */
	public static String get(String key, String defaultValue) {
		String value = get(key);
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	/**
	 * A missing key gives null and so a NullPointerException; surrounding spaces are allowed, e.g.
	 * ' 8080 ' gives 8080.
	 */
	public static int getInt(String key) {
		return Integer.parseInt(get(key).trim());
	}

	/**
	 * 所有配置的拷贝（含系统属性的覆盖），修改它不影响配置本身
	 */
	public static Properties copyProperties() {
		Properties ret = new Properties();
		ret.putAll(props);
		// System properties are put last so they overwrite loaded keys, matching get; the copy
		// therefore also holds every JVM property such as java.version.
		ret.putAll(System.getProperties());
		return ret;
	}

	/**
	 * 取某前缀下的配置，strip为true时key去掉前缀及其后的点
	 */
	public static Map<String, String> getPre(String prefix, boolean strip) {
		Map<String, String> ret = new HashMap<String, String>();
		for (Map.Entry<Object, Object> entry : copyProperties().entrySet()) {
			String key = String.valueOf(entry.getKey());
			// A raw prefix match: 'common.ku' also matches 'common.kudu.ds1.host'. With strip,
			// prefix 'common.kudu' turns that key into 'ds1.host', since only one leading dot is
			// removed.
			if (key.startsWith(prefix)) {
				String retKey = strip ? key.substring(prefix.length()).replaceFirst("^\\.", "") : key;
				ret.put(retKey, String.valueOf(entry.getValue()));
			}
		}
		return ret;
	}

	/**
	 * 取某一项（如某个服务名）下的所有配置：key为prefix加点开头的配置，strip为true时key去掉“prefix.”
	 */
	public static Map<String, String> getAllConfigValues(String prefix, boolean strip) {
		// Appending the dot keeps 'svc' from matching 'svc2.port'; the prefix is then cut as
		// prefix.length() + 1 characters, so 'svc.port' becomes 'port'.
		Map<String, String> ret = getPre(prefix + ".", false);
		if (!strip) {
			return ret;
		}
		Map<String, String> stripped = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : ret.entrySet()) {
			stripped.put(entry.getKey().substring(prefix.length() + 1), entry.getValue());
		}
		return stripped;
	}

	/**
	 * 取某一项（如common.kudu.ds1）的配置，它没有的key用同级default项（common.kudu.default）的补上；strip同getAllConfigValues
	 */
	public static Map<String, String> getPreAddDefault(String prefix, boolean strip) {
		// Replaces the last segment with 'default': 'common.kudu.ds1' gives 'common.kudu.default',
		// and a prefix without any dot gives just 'default'.
		String defaultPrefix = prefix.substring(0, prefix.lastIndexOf('.') + 1) + "default";
		Map<String, String> ret = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : getAllConfigValues(defaultPrefix, true).entrySet()) {
			// When not stripping, default keys are renamed into the item's own namespace so the
			// putAll below can overwrite them key by key.
			ret.put(strip ? entry.getKey() : prefix + "." + entry.getKey(), entry.getValue());
		}
		// Put after the defaults, so the item's own values win over the default item's.
		ret.putAll(getAllConfigValues(prefix, strip));
		return ret;
	}

	/**
	 * 取某前缀下的配置，key的前缀fromPrefix换成toPrefix
	 */
	public static Properties replacePre(String fromPrefix, String toPrefix) {
		Properties ret = new Properties();
		for (Map.Entry<String, String> entry : getPre(fromPrefix, false).entrySet()) {
			// Only the leading fromPrefix is swapped: from 'a.b' to 'x' turns 'a.b.c' into 'x.c';
			// no dot is added or removed.
			ret.put(toPrefix + entry.getKey().substring(fromPrefix.length()), entry.getValue());
		}
		return ret;
	}

	public static Properties getPreToProp(String prefix, boolean strip) {
		Properties ret = new Properties();
		ret.putAll(getPre(prefix, strip));
		return ret;
	}

	/**
	 * A null argument is ignored and existing keys are overwritten. These overrides still lose to
	 * -D values, because get checks system properties first.
	 */
	public static synchronized void overProp(Properties over) {
		if (over != null) {
			props.putAll(over);
		}
	}

	/**
	 * Properties rejects a null key or value with a NullPointerException.
	 */
	public static synchronized void overProp(String key, String value) {
		props.setProperty(key, value);
	}

	/**
	 * 加载类路径资源，isOver为false时只补充还没有的key
	 */
	public static synchronized void overConf(String resource, Class<?> anchor, boolean isOver) {
		// Throws when the resource is missing, before any key is changed.
		Properties res = IOUtil.fileToProperties(resource, anchor);
		for (String key : res.stringPropertyNames()) {
			// With isOver false only keys not yet present are filled, so values loaded or
			// overridden earlier stay.
			if (isOver || !props.containsKey(key)) {
				props.setProperty(key, res.getProperty(key));
			}
		}
	}

	/**
	 * Maps a callback name to {Callback, String[] keyPatterns}; registering the same name again
	 * replaces the entry.
	 */
	private static final Map<String, Object[]> callBacks = new java.util.concurrent.ConcurrentHashMap<String, Object[]>();

	/**
	 * 配置刷新回调：keyPatterns中的%s匹配任意字符，匹配的key被addCallBackInit加载时回调
	 */
	public static void addCallBack(String name, Callback callback, String... keyPatterns) {
		callBacks.put(name, new Object[] { callback, keyPatterns });
	}

	/**
	 * 立即调用初始化回调并把它给出的配置合并进来，再通知关心这些key的回调
	 */
	public static void addCallBackInit(String name, InitCallback initCallback) {
		// The init callback runs synchronously on the caller's thread, and its result is merged
		// before any refresh callback is told.
		Properties init = initCallback.doInitConf();
		overProp(init);
		// A null result merges nothing and notifies no callback.
		if (init == null) {
			return;
		}
		for (Object[] callBack : callBacks.values()) {
			boolean match = false;
			for (String pattern : (String[]) callBack[1]) {
				// Quoting makes the pattern literal except for %s: 'a.%s.host' becomes
				// \Qa.\E.*\Q.host\E, which matches 'a.ds1.host'.
				String regex = java.util.regex.Pattern.quote(pattern).replace("%s", "\\E.*\\Q");
				for (String key : init.stringPropertyNames()) {
					match = match || key.matches(regex);
				}
			}
			// A callback fires at most once per call even when several keys match, and it receives
			// a full merged copy rather than only the changed keys.
			if (match) {
				((Callback) callBack[0]).doReshConf(copyProperties());
			}
		}
	}

	/**
	 * Receives the whole configuration as copyProperties sees it after a matching update.
	 */
	public interface Callback {
		void doReshConf(Properties newProperties);
	}

	/**
	 * Supplies properties to merge; may return null.
	 */
	public interface InitCallback {
		Properties doInitConf();
	}

	// 配置加载完后逐个执行类路径上登记的IConfInit；须是类中最后的静态代码，执行时其它静态成员都已就绪
	static {
		// ServiceLoader.load uses the thread context class loader, and the hooks run on whichever
		// thread first initializes Conf.
		for (IConfInit confInit : ServiceLoader.load(IConfInit.class)) {
			confInit.afterInit();
		}
	}
}
