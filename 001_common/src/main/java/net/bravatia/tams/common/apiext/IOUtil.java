/*
 * File, stream and class-path helpers for reading properties and text and for copying folder
 * trees. getFilesFromJar loads every file under a folder, either from a jar's entry list or by
 * walking an unpacked class directory. In both cases it returns in-memory streams keyed by the
 * same entry-style names. replaceStr and replaceFileByStr rewrite text, and isBinFile sorts names
 * into binary and text by extension. Failures become unchecked exceptions, except where a method
 * declares IOException or where the File-based properties reader returns null.
 */
package net.bravatia.tams.common.apiext;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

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
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 文件与流辅助
 */
public abstract class IOUtil {
	/**
	 * Compared against the lower-cased text after the last dot.
	 */
	private static final String[] binExts = { "png", "jpg", "jpeg", "gif", "ico", "bmp", "jar", "zip", "gz", "class", "woff",
			"woff2", "ttf", "eot", "otf", "pdf", "swf" };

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
			// A null content yields an empty Properties; a Reader keeps characters as given, with
			// no ISO-8859-1 decoding.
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
			// Null and empty segments are skipped; the first kept segment is taken as is, leading
			// slash included.
			if (path == null || path.isEmpty()) {
				continue;
			}
			if (buff.length() == 0) {
				buff.append(path);
			} else {
				// Trims trailing slashes from the text so far and leading slashes from the next
				// segment: ('/opt/', '//x/') gives '/opt/x/', and a trailing slash on the last
				// segment stays.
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
		// Class.getResourceAsStream resolves a path without a leading '/' against the anchor's
		// package; the caller must close the stream.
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
			// Reads the whole file into memory after mapping the path through PathType.getPath.
			return new String(Files.readAllBytes(Paths.get(PathType.getPath(path))), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalArgumentException("读文件失败：" + path, e);
		}
	}

	public static String slurp(InputStream in) throws IOException {
		// Closes the given stream when done, also on failure; bytes are gathered in 8 KB reads and
		// decoded as UTF-8.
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
		// '/tpg/' and 'tpg' both become 'tpg'; entries must then start with 'tpg/', so a sibling
		// 'tpg2/' is not taken.
		String root = StringUtils.strip(rootDir, "/");
		Map<String, InputStream> ret = new LinkedHashMap<String, InputStream>();
		// A '!/' separator means a real jar; otherwise the URL points at an unpacked class
		// directory.
		if (jarUrl.contains("!/")) {
			JarURLConnection conn = (JarURLConnection) new URL(jarUrl).openConnection();
			// Without caching, getJarFile returns a JarFile owned by this call, so closing it
			// below cannot break other users of the same jar.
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
						// Each entry is copied into memory, so the returned streams stay readable
						// after the jar is closed.
						ret.put(name, new ByteArrayInputStream(IOUtils.toByteArray(in)));
					}
				}
			}
			return ret;
		}
		// Dropping 'jar:' leaves a file URL, which is turned into a Path.
		Path dir = Paths.get(URI(jarUrl.replaceFirst("^jar:", "")));
		try (Stream<Path> walk = Files.walk(dir)) {
			// Sorted so the map order is the same on every run; directories are left out, as in
			// the jar branch.
			List<Path> files = walk.filter(path -> Files.isRegularFile(path)).sorted().collect(Collectors.toList());
			for (Path file : files) {
				// Rebuilds the jar-style name with forward slashes, so excludes and keys look
				// alike in both branches.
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
			// Both malformed URLs and URI syntax errors come back as IOException, which
			// getFilesFromJar declares.
			throw new IOException("错误的路径：" + url, e);
		}
	}

	private static boolean isExclude(String name, String... excludes) {
		if (ArrayUtils.isEmpty(excludes)) {
			return false;
		}
		for (String exclude : excludes) {
			// Blank excludes are ignored, since an empty prefix would match every name.
			if (StringUtil.isNotNull(exclude) && name.startsWith(exclude)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 依次把content中的正则regexThenValue[2i]换成regexThenValue[2i+1]
	 */
	public static String replaceStr(String content, String... regexThenValue) {
		String ret = content;
		for (int i = 0; i + 1 < regexThenValue.length; i += 2) {
			// Values are quoted so '$' and '\' stay literal, and a null value becomes empty. Each
			// pair runs on the previous result, and a trailing regex without a value is ignored.
			ret = ret.replaceAll(regexThenValue[i], Matcher.quoteReplacement(StringUtils.defaultString(regexThenValue[i + 1])));
		}
		return ret;
	}

	/**
	 * 替换后写到destPath(UTF-8)，缺少的目录会建好
	 */
	public static void replaceFileByStr(String content, String destPath, String... regexThenValue) throws IOException {
		// FileUtils.write creates missing parent directories and overwrites an existing file.
		FileUtils.write(new File(destPath), replaceStr(content, regexThenValue), StandardCharsets.UTF_8);
	}

	/**
	 * 按扩展名判断是否二进制文件(图片、字体、压缩包等)
	 */
	public static boolean isBinFile(String name) {
		// A name without a dot gives an empty extension and so false.
		return ArrayUtils.contains(binExts, StringUtils.substringAfterLast(name, ".").toLowerCase());
	}

	public static void copyInToOut(InputStream in, OutputStream out) throws IOException {
		// IOUtils.copy closes neither stream.
		IOUtils.copy(in, out);
	}

	/**
	 * 读类路径上的properties资源，资源相对anchor所在的类加载位置
	 */
	public static Properties fileToProperties(String classpathPath, Class<?> anchor) {
		Properties ret = new Properties();
		try (InputStream in = anchor.getResourceAsStream(classpathPath)) {
			// Thrown inside the try but not an IOException, so it reaches the caller unwrapped.
			if (in == null) {
				throw new IllegalArgumentException("找不到资源：" + classpathPath);
			}
			ret.load(in);
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "读资源失败：" + classpathPath, e);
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
	 * 类所在的jar（或classes目录）所在的目录
	 */
	public static File getCurFolder(Class<?> clazz) {
		try {
			// For a class in a jar this is the jar's folder; for a class directory it is the
			// folder holding that directory.
			return new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		} catch (java.net.URISyntaxException e) {
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "类的位置不是合法路径", e);
		}
	}
}
