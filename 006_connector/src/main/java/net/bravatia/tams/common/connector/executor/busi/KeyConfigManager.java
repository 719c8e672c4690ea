/*
 * Collects request defaults from every connector.properties the current class loader can see and
 * fills them into incoming request bodies. refresh reads all such files into a fresh Properties
 * and only then swaps it into the volatile field, so getInputBeanInputBody always works on one
 * complete set. refresh(ClassLoader) changes where later reads look. getInputBeanInputBody picks
 * the keys prefixed by the request's ControlInfo.requestCommand and merges them with the body into
 * a CusDynaBean.
 */
package net.bravatia.tams.common.connector.executor.busi;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.apiext.json.JSONUtil;
import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 输入报文的元数据：各插件jar里的connector.properties，每行"requestCommand.字段=默认值"，
 * 报文里没有的字段取默认值
 */
public class KeyConfigManager {
	public static final String confName = "connector.properties";
	private volatile ClassLoader classLoader = KeyConfigManager.class.getClassLoader();
	private volatile Properties keyConfig = new Properties();

	public KeyConfigManager() {
		// Loading at construction means an unreadable file makes the constructor throw
		// ProjectExceptionRuntime.
		refresh();
	}

	public void refresh() {
		Properties ret = new Properties();
		try {
			// getResources yields the file from each jar or folder on the loader's path; all go
			// into one set, and a key found in two files keeps the value from the one read last.
			Enumeration<URL> urls = classLoader.getResources(confName);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				java.net.URLConnection conn = url.openConnection();
				// With caching off, a jar entry is read from the current jar file and not through
				// a cached jar connection.
				conn.setUseCaches(false);
				try (InputStream in = conn.getInputStream()) {
					ret.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "读取" + confName + "失败", e);
		}
		// Assigned only after every file has loaded; on IOException the previous set stays in
		// place.
		keyConfig = ret;
	}

	/**
	 * 换成插件的类加载器后重新读取
	 */
	public void refresh(ClassLoader cl) {
		this.classLoader = cl;
		refresh();
	}

	public CusDynaBean getInputBeanInputBody(JSONObject inputBody) {
		JSONObject control = inputBody.getJSONObject("ControlInfo");
		// With no ControlInfo the prefix becomes "null."; for requestCommand "X" a key
		// "X.pageSize=10" yields the default pageSize "10".
		String pre = (control == null ? null : control.getString("requestCommand")) + ".";
		JSONObject defaults = new JSONObject(true);
		for (String key : keyConfig.stringPropertyNames()) {
			if (key.startsWith(pre)) {
				defaults.put(key.substring(pre.length()), keyConfig.getProperty(key));
			}
		}
		return new CusDynaBean(JSONUtil.mergeJSON(defaults, inputBody));
	}
}
