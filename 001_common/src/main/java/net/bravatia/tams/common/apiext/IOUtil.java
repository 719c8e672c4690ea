package net.bravatia.tams.common.apiext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 文件、流、路径辅助
 */
public abstract class IOUtil {
	private static final String[] binExts = { "png", "jpg", "jpeg", "gif", "ico", "bmp", "jar", "zip", "gz", "class", "woff",
			"woff2", "ttf", "eot", "otf", "pdf", "swf" };

	/**
	 * 读属性文件(UTF-8)，文件不存在或读不了时返回null
	 */
	public static Properties fileToProperties(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			Properties ret = new Properties();
			ret.load(reader);
			return ret;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 用/连接各段路径，null或空段跳过，连接处只留一个/；首段可为"abs:"、"home:"这样的路径前缀
	 */
	public static String mergeFolderAndFilePath(String... paths) {
		StringBuilder buff = new StringBuilder();
		for (String path : paths) {
			if (StringUtil.isNull(path)) {
				continue;
			}
			if (buff.length() == 0 || buff.charAt(buff.length() - 1) == ':') {
				buff.append(path);
				continue;
			}
			buff.append('/').append(path);
		}
		return buff.toString().replaceAll("(?<!:)/{2,}", "/");
	}

	/**
	 * 取jar(或类目录)中rootDir下的所有文件，key为以rootDir开头的条目名，如"tpg/pom.xml"
	 *
	 * @param jarUrl
	 *            "jar:file:/x.jar!/tpg"，或从类目录运行时的"jar:file:/x/classes/tpg"
	 * @param excludes
	 *            要跳过的条目名(以它开头的都跳过)
	 */
	public static Map<String, InputStream> getFilesFromJar(String jarUrl, String rootDir, String... excludes)
			throws IOException {
		String root = StringUtils.strip(rootDir, "/");
		Map<String, InputStream> ret = new LinkedHashMap<String, InputStream>();
		if (jarUrl.contains("!/")) {
			JarURLConnection conn = (JarURLConnection) new URL(jarUrl).openConnection();
			conn.setUseCaches(false);
			try (JarFile jarFile = conn.getJarFile()) {
				Enumeration<JarEntry> entries = jarFile.entries();
				while (entries.hasMoreElements()) {
					JarEntry entry = entries.nextElement();
					String name = entry.getName();
					if (entry.isDirectory() || !name.startsWith(root + "/") || isExclude(name, excludes)) {
						continue;
					}
					try (InputStream in = jarFile.getInputStream(entry)) {
						ret.put(name, new ByteArrayInputStream(in.readAllBytes()));
					}
				}
			}
			return ret;
		}
		Path dir = Paths.get(URI(jarUrl.replaceFirst("^jar:", "")));
		try (Stream<Path> walk = Files.walk(dir)) {
			List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			for (Path file : files) {
				String name = root + "/" + dir.relativize(file).toString().replace(File.separatorChar, '/');
				if (!isExclude(name, excludes)) {
					ret.put(name, new ByteArrayInputStream(Files.readAllBytes(file)));
				}
			}
		}
		return ret;
	}

	private static java.net.URI URI(String url) throws IOException {
		try {
			return new URL(url).toURI();
		} catch (Exception e) {
			throw new IOException("错误的路径：" + url, e);
		}
	}

	private static boolean isExclude(String name, String... excludes) {
		if (ArrayUtils.isEmpty(excludes)) {
			return false;
		}
		for (String exclude : excludes) {
			if (StringUtil.isNotNull(exclude) && name.startsWith(exclude)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 读完整个流(UTF-8)并关闭它
	 */
	public static String slurp(InputStream in) throws IOException {
		try (InputStream input = in) {
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * 依次把content中的正则regexThenValue[2i]换成regexThenValue[2i+1]
	 */
	public static String replaceStr(String content, String... regexThenValue) {
		String ret = content;
		for (int i = 0; i + 1 < regexThenValue.length; i += 2) {
			ret = ret.replaceAll(regexThenValue[i], Matcher.quoteReplacement(StringUtils.defaultString(regexThenValue[i + 1])));
		}
		return ret;
	}

	/**
	 * 替换后写到destPath(UTF-8)，缺少的目录会建好
	 */
	public static void replaceFileByStr(String content, String destPath, String... regexThenValue) throws IOException {
		FileUtils.write(new File(destPath), replaceStr(content, regexThenValue), StandardCharsets.UTF_8);
	}

	/**
	 * 按扩展名判断是否二进制文件(图片、字体、压缩包等)
	 */
	public static boolean isBinFile(String name) {
		return ArrayUtils.contains(binExts, StringUtils.substringAfterLast(name, ".").toLowerCase());
	}

	public static void copyInToOut(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
	}
}
