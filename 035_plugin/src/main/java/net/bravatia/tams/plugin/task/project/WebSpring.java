/*
 * Generates a Spring MVC project skeleton from templates under webspring/ in a jar, writing it
 * into a fresh directory named after the artifact. From group and artifact it derives a base
 * package under app, an application class name built from the artifact's pieces and a MyBatis
 * mapper folder. Each template is relocated: the App and AppTests sources are renamed after the
 * application name, Java and webpage files move under the package path, mybatis files under the
 * mapper folder, and a bak config file is renamed after the artifact. Text files get their
 * placeholders filled, binary files are copied unchanged, and the output path ends up in
 * BasePath.projectBasePath.
 */
package net.bravatia.tams.plugin.task.project;

import com.google.common.base.CaseFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.BasePath;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.commons.io.FileUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/*  
 * spring mvc项目生成插件
 */
@Mojo(name = "webspring", requiresProject = false, threadSafe = true)
public class WebSpring extends AbstractMojo {
	@Parameter(property = "artifact", required = true)
	private String artifact;
	@Parameter(property = "group", required = true)
	private String group;
	@Parameter(property = "basedir", required = false)
	private File basedir;

	public void execute() throws MojoExecutionException, MojoFailureException {
		// For group org.sample and artifact tpl-order_center this gives
		// org.sample.app.order.center.
		String basePackage = String.format("%s.app.%s", group, artifact.replace("tpl-", "").replace("tpl_", "").replace("-", ".")
				.replace("_", "."));
		String javaRelaPath = basePackage.replace(".", "/");
		try {
			File baseDir = new File(basedir, artifact);
			if (baseDir.exists()) {
				FileUtils.forceDelete(baseDir);
			}
			baseDir.mkdir();

			String jarFileUrl = String.format("jar:%s", TaskAssit.getInitPath("/webspring"));

			Map<String, InputStream> copyFilesmap = IOUtil.getFilesFromJar(jarFileUrl, "webspring/", new String[0]);
			String AppName = "";
			// tpl-order_center becomes order_center and splits into order and center, each passed
			// through toUpperCaseFirstOne and joined into AppName.
			String preTemp = artifact.replace("tpl-", "").replace("tpl_", "");
			String[] preary = preTemp.split("-|_");
			for (String preEle : preary) {
				AppName = AppName + StringUtil.toUpperCaseFirstOne(preEle);
			}
			// Underscores become hyphens so the lower-hyphen to lower-camel conversion sees one
			// separator; the tpl prefix is not stripped here, unlike for basePackage.
			String artifactFirstOne = StringUtil.convertStr(CaseFormat.LOWER_HYPHEN, CaseFormat.LOWER_CAMEL, artifact.replace("_", "-"));
			String mybatispath = String.format("mybatis/moudle/%s/sqlmap", artifactFirstOne);
			for (String filename : copyFilesmap.keySet()) {
				// 1、替换文件的位置
				String destBasePath = IOUtil.mergeFolderAndFilePath(baseDir.getPath(), filename.substring(9));
				String className = "";
				// The exact-name checks must come before the startsWith branch, because App.java
				// also starts with the Java source prefix and would otherwise keep its template
				// name.
				if (filename.equals("webspring/src/main/java/App.java")) {
					className = AppName + "App";
					destBasePath = String.format("%s/src/main/java/%s/%s", baseDir.getPath(), javaRelaPath, className + ".java");
				} else if (filename.equals("webspring/src/test/java/AppTests.java")) {
					className = AppName + "AppTest";
					// The test class goes into a test subpackage below the base package path.
					destBasePath = String.format("%s/src/test/java/%s/test/%s", baseDir.getPath(), javaRelaPath, className + ".java");
				} else if (filename.equals("webspring/bak/config.properties")) {
					// Replaces every occurrence of config in the whole path, so
					// bak/config.properties becomes bak/<artifact>.properties.
					destBasePath = destBasePath.replace("config", artifact);
				} else if (filename.startsWith("webspring/src/main/java/")) {
					// 24 is the length of webspring/src/main/java/, so only the path below it is
					// kept.
					int last = filename.indexOf("webspring/src/main/java/") + 24;
					destBasePath = String.format("%s/src/main/java/%s/%s", baseDir.getPath(), javaRelaPath, filename.substring(last));
				} else if (filename.startsWith("webspring/src/main/resources/webpage/")) {
					// 37 is the length of webspring/src/main/resources/webpage/.
					int last = filename.indexOf("webspring/src/main/resources/webpage/") + 37;
					destBasePath = String.format("%s/src/main/resources/%s/%s", baseDir.getPath(), javaRelaPath, filename.substring(last));
				} else if (filename.startsWith("webspring/src/main/resources/mybatis/")) {
					// 37 is also the length of webspring/src/main/resources/mybatis/, so mapper
					// files land under mybatis/moudle/<name>/sqlmap.
					int last = filename.indexOf("webspring/src/main/resources/mybatis/") + 37;
					destBasePath = String.format("%s/src/main/resources/%s/%s", baseDir.getPath(), mybatispath, filename.substring(last));
				}
				// Every pom.xml gets the application class name for its className placeholder;
				// other non-App files leave it empty.
				if (filename.endsWith("pom.xml")) {
					className = AppName + "App";
				}

				// Binary templates bypass placeholder replacement and need their parent
				// directories created first.
				if (IOUtil.isBinFile(filename)) {
					File targetFile = new File(destBasePath);
					File dir = new File(targetFile.getParent());
					if (!dir.exists()) {
						FileUtils.forceMkdir(dir);
					}
					FileOutputStream outputStream = new FileOutputStream(targetFile);
					IOUtil.copyInToOut(copyFilesmap.get(filename), outputStream);
					outputStream.flush();
					outputStream.close();
				} else {
					String bootstrapStr = IOUtil.slurp(copyFilesmap.get(filename));
					// 2、替换基本属性
					IOUtil.replaceFileByStr(
							bootstrapStr,
							destBasePath,
							new String[] { "\\[projectname\\]", artifact, "\\[grouppom\\]", "", "\\[className\\]", className,
									"\\[basepackage\\]", basePackage, "\\[mybatispath\\]", mybatispath + "/*Mapper*.xml" });
				}
			}
			// Set only after every template was written without error.
			BasePath.projectBasePath = baseDir.getPath();
		} catch (Exception e) {
			throw new MojoFailureException("-------------------初始化失败.-----------------------", e);
		}
		getLog().info("----------------初始化成功-------------------------");
	}
}
