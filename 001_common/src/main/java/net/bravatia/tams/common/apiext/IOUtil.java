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

	/**
	 * 用"/"连接目录与文件，空的部分跳过，连接处不出现重复的分隔符
	 */
	public static String mergeFolderAndFilePath(String... parts) {
		StringBuilder ret = new StringBuilder();
		for (String part : parts) {
			if (StringUtil.isNull(part)) {
				continue;
			}
			if (ret.length() == 0) {
				ret.append(part);
			} else {
				boolean endSep = ret.charAt(ret.length() - 1) == '/';
				boolean startSep = part.startsWith("/");
				if (endSep && startSep) {
					ret.append(part.substring(1));
				} else if (endSep || startSep) {
					ret.append(part);
				} else {
					ret.append('/').append(part);
				}
			}
		}
		return ret.toString();
	}
}
