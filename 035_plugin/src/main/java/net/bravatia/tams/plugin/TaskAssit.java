/*
 * Static helpers shared by the plugin's tasks. They override service addresses in Conf and post a
 * result to a callback URL. They copy template files or folders from the plugin's own classpath
 * into a project with regex replacements, and they derive a base package name. They also scan a
 * project's build output with Javassist. Folder copying locates the template folder through
 * getInitPath, and findSubClassByProject can only resolve classes after addProjectClassPath has
 * filled the pool.
 */
package net.bravatia.tams.plugin;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javassist.ClassPool;
import javassist.CtClass;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.BasePath;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.io.FileUtils;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.project.MavenProject;

/**
 * 插件各任务共用的辅助：服务地址、回调、模板生成、工程类路径
 */
public abstract class TaskAssit {

	/**
	 * 设定docker服务地址，须在第一次用DockerUtil之前调用
	 */
	public static void initDockerUrl(String url) {
		// An empty url leaves the configured address in place.
		if (StringUtil.isNotNull(url)) {
			Conf.overProp("common.others.docker.url", url);
		}
	}

	/**
	 * 设定k8s的apiserver地址，url为空时用配置中的地址
	 */
	public static void initMasterUrl(String url) {
		if (StringUtil.isNotNull(url)) {
			Conf.overProp("common.kubernetes.apiserver.master.url", url);
		}
	}

	/**
	 * 有回调地址时把结果POST过去(表单msgid、success)，失败只记日志
	 */
	public static void sendMsg(Log log, String callback, String msgid, boolean success) {
		if (StringUtil.isNull(callback)) {
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(callback).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Connect and read each wait at most 5 s, so a dead endpoint stalls the task only for
			// a bounded time.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// msgid is URL-encoded and success prints as true or false, so msgid a&b with success
			// gives msgid=a%26b&success=true.
			String body = String.format("msgid=%s&success=%s", URLEncoder.encode(StringUtil.hasNull(msgid, ""), "UTF-8"), success);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// getResponseCode sends the buffered request and waits for the reply. Only the status
			// code is logged.
			log.info(String.format("回调[%s]返回：%s", callback, conn.getResponseCode()));
		} catch (Exception e) {
			// Any failure, including a malformed URL, is logged and swallowed, so the calling task
			// goes on.
			log.error("回调失败：" + callback, e);
		}
	}

	/**
	 * 插件jar(或类目录)中资源的位置，加上"jar:"前缀即可交给IOUtil.getFilesFromJar
	 */
	public static String getInitPath(String resourcePath) {
		// Resolved through this class, so a leading slash makes the path absolute on the plugin's
		// classpath.
		URL url = TaskAssit.class.getResource(resourcePath);
		if (url == null) {
			throw new IllegalArgumentException("插件中没有资源：" + resourcePath);
		}
		// Inside a jar, jar:file:/p.jar!/app becomes file:/p.jar!/app. For a class folder the URL
		// already starts with file: and is left as it is.
		return url.toString().replaceFirst("^jar:", "");
	}

	/**
	 * 用插件中的模板文件生成工程中的文件
	 *
	 * @param destRelPath
	 *            相对于basePath的目标路径
	 * @param regexValuePairs
	 *            要替换的正则及替换值
	 */
	public static void proProjectFile(Log log, String templateRes, BasePath basePath, String destRelPath,
			String... regexValuePairs) {
		String destPath = IOUtil.mergeFolderAndFilePath(basePath.getPath(), destRelPath);
		// try-with-resources closes the template stream. Any failure, including a missing
		// template, is rethrown as ProjectExceptionRuntime naming the target path.
		try (InputStream in = TaskAssit.class.getResourceAsStream(templateRes)) {
			if (in == null) {
				throw new IllegalArgumentException("插件中没有模板：" + templateRes);
			}
			IOUtil.replaceFileByStr(IOUtil.slurp(in), destPath, regexValuePairs);
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "生成文件出错：" + destPath, e);
		}
		log.info("生成文件：" + destPath);
	}

	/**
	 * 用插件中的模板目录生成工程中的目录，每个文件都做替换
	 */
	public static void proProjectFileForDir(String templateDir, String destRelDir, String[] excludes, BasePath basePath,
			String... regexValuePairs) {
		// Drops a leading slash, so /app becomes app. Each key is cut by root's length to get its
		// path below the template folder, so app/src/Main.java is written as /src/Main.java under
		// destRelDir.
		String root = templateDir.replaceFirst("^/", "");
		try {
			Map<String, InputStream> files = IOUtil.getFilesFromJar("jar:" + getInitPath("/" + root), root, excludes);
			for (String filename : files.keySet()) {
				String destPath = IOUtil.mergeFolderAndFilePath(basePath.getPath(), destRelDir, filename.substring(root.length()));
				IOUtil.replaceFileByStr(IOUtil.slurp(files.get(filename)), destPath, regexValuePairs);
			}
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "生成目录出错：" + destRelDir, e);
		}
	}

	/**
	 * 基础包：给了basepg就用它，否则为[groupId].[sub].[artifactId(-和_换成.)]
	 */
	public static String getBasepgPg(String basepg, String sub, MavenProject project) {
		if (StringUtil.isNotNull(basepg)) {
			return basepg;
		}
		// groupId net.x, sub web and artifactId tpl-my_app give net.x.web.my.app: tpl- is removed,
		// then _ becomes a dot. The tpl- and tpl_ removals apply anywhere in the name, not only at
		// its start.
		return String.format("%s.%s.%s", project.getGroupId(), sub,
				project.getArtifactId().replace("tpl-", "").replace("tpl_", "").replace("-", ".").replace("_", "."));
	}

	/**
	 * 把工程的输出目录和依赖加入pool
	 */
	public static void addProjectClassPath(MavenProject project, ClassPool pool) throws Exception {
		// A Set, so a path listed in more than one source is appended only once.
		Set<String> paths = new HashSet<String>();
		paths.add(project.getBuild().getOutputDirectory());
		paths.addAll(project.getCompileClasspathElements());
		paths.addAll(project.getRuntimeClasspathElements());
		for (String path : paths) {
			// Missing paths, such as an output folder before compilation, are skipped.
			if (new File(path).exists()) {
				pool.appendClassPath(path);
			}
		}
	}

	/**
	 * 工程输出目录中是superClassName子类(或实现)的类，不含它本身、接口和抽象类
	 */
	public static Set<String> findSubClassByProject(Log log, String superClassName, MavenProject project, ClassPool pool) {
		Set<String> ret = new HashSet<String>();
		File root = new File(project.getBuild().getOutputDirectory());
		// With no output folder the result is an empty set, not an error.
		if (!root.isDirectory()) {
			return ret;
		}
		Collection<File> classFiles = FileUtils.listFiles(root, new String[] { "class" }, true);
		try {
			CtClass superClass = pool.get(superClassName);
			for (File classFile : classFiles) {
				// Builds the class name from the file path: com/a/B.class gives com.a.B, and an
				// inner class file gives com.a.B$C.
				String rel = root.toPath().relativize(classFile.toPath()).toString().replace(File.separatorChar, '/');
				String className = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
				CtClass cc = pool.get(className);
				// subtypeOf is also true for the class itself, hence the name check.
				if (!cc.isInterface() && !javassist.Modifier.isAbstract(cc.getModifiers()) && !className.equals(superClassName)
						&& cc.subtypeOf(superClass)) {
					ret.add(className);
				}
			}
		} catch (Exception e) {
			// One failed lookup, for example a class whose dependency is not in the pool, aborts
			// the whole scan.
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "查找子类出错：" + superClassName, e);
		}
		log.info(String.format("%s的子类：%s", superClassName, ret));
		return ret;
	}
}
