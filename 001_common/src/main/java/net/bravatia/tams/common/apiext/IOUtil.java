package net.bravatia.tams.common.apiext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 文件与流辅助
 */
public abstract class IOUtil {

	/**
	 * 读类路径上的properties资源，资源相对anchor所在的类加载位置
	 */
	public static Properties fileToProperties(String classpathPath, Class<?> anchor) {
		Properties ret = new Properties();
		try (InputStream in = anchor.getResourceAsStream(classpathPath)) {
			if (in == null) {
				throw new IllegalArgumentException("找不到资源：" + classpathPath);
			}
			ret.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("读资源失败：" + classpathPath, e);
		}
		return ret;
	}
}
