package net.bravatia.tams.common.apiext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import net.bravatia.tams.common.constant.PathType;

/**
 * 文件与流辅助
 */
public abstract class IOUtil {

	/**
	 * 读properties文件，不存在或读失败时返回null
	 */
	public static Properties fileToProperties(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			Properties ret = new Properties();
			ret.load(in);
			return ret;
		} catch (IOException e) {
			return null;
		}
	}

	public static Properties StringToProperties(String content) {
		Properties ret = new Properties();
		try {
			ret.load(new StringReader(content == null ? "" : content));
		} catch (IOException e) {
			throw new IllegalArgumentException("不是properties格式", e);
		}
		return ret;
	}

	/**
	 * 拼接路径，相邻两段之间只留一个"/"，null段跳过
	 */
	public static String mergeFolderAndFilePath(String... paths) {
		StringBuilder buff = new StringBuilder();
		for (String path : paths) {
			if (path == null || path.isEmpty()) {
				continue;
			}
			if (buff.length() == 0) {
				buff.append(path);
			} else {
				while (buff.length() > 0 && buff.charAt(buff.length() - 1) == '/') {
					buff.deleteCharAt(buff.length() - 1);
				}
				buff.append('/').append(path.replaceFirst("^/+", ""));
			}
		}
		return buff.toString();
	}

	/**
	 * 类路径资源的流，找不到时抛异常
	 */
	public static InputStream fileToInputStream(String classpathPath, Class<?> anchor) {
		InputStream in = anchor.getResourceAsStream(classpathPath);
		if (in == null) {
			throw new IllegalArgumentException("找不到类路径资源：" + classpathPath);
		}
		return in;
	}

	/**
	 * 读文件内容（UTF-8），支持PathType的前缀
	 */
	public static String slurp(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(PathType.getPath(path))), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalArgumentException("读文件失败：" + path, e);
		}
	}

	public static String slurp(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[8192];
			for (int len; (len = input.read(buff)) != -1;) {
				out.write(buff, 0, len);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	public static String slurpPathTypePath(String pathTypePath) {
		return slurp(PathType.getPath(pathTypePath));
	}
}
