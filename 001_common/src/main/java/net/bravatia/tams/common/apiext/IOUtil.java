package net.bravatia.tams.common.apiext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
	 * 当前工作目录
	 */
	public static File getCurFolder() {
		return new File(System.getProperty("user.dir"));
	}

	/**
	 * 读properties文件(UTF-8)，文件不存在时为空
	 */
	public static Properties fileToProperties(File file) {
		Properties ret = new Properties();
		if (!file.isFile()) {
			return ret;
		}
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			ret.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("读文件失败：" + file, e);
		}
		return ret;
	}
}
