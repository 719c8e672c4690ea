/*
 * Generates a new project directory named after the artifact from template files packaged under
 * tpg in a jar, without needing an existing Maven project. It derives a Java base package from
 * group and artifact and moves templates under src/main/java and src/main/resources/webpage into
 * that package path. Binary templates are copied byte for byte, while text templates have their
 * placeholders filled before writing. On success the generated directory is stored in the static
 * BasePath.projectBasePath.
 */
package net.bravatia.tams.plugin.task.project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.constant.BasePath;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.commons.io.FileUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "tpg", requiresProject = false, threadSafe = true)
public class Tpg extends AbstractMojo {
	@Parameter(property = "artifact", required = true)
	private String artifact;
	@Parameter(property = "group", required = true)
	private String group;
	@Parameter(property = "basedir", required = false)
	private File basedir;

	public void execute() throws MojoExecutionException, MojoFailureException {
		// Strips the tpl prefixes and turns hyphens and underscores into dots, e.g. group
		// org.sample with artifact tpl-my_demo gives org.sample.tpcomponent.my.demo and
		// javaRelaPath org/sample/tpcomponent/my/demo.
		String basePackage = String.format("%s.tpcomponent.%s", group, artifact.replace("tpl-", "").replace("tpl_", "")
				.replace("-", ".").replace("_", "."));
		String javaRelaPath = basePackage.replace(".", "/");
		try {
			// With no basedir given, new File(null, artifact) resolves the artifact name against
			// the working directory.
			File baseDir = new File(basedir, artifact);
			if (baseDir.exists()) {
				// An existing output directory is deleted whole, so every run regenerates the
				// project from scratch.
				FileUtils.forceDelete(baseDir);
			}
			baseDir.mkdir();

			Map<String, InputStream> copyFilesmap = IOUtil.getFilesFromJar(String.format("jar:%s", TaskAssit.getInitPath("/tpg")),
					"tpg", new String[0]);

			for (String filename : copyFilesmap.keySet()) {
				// 1、替换文件的位置
				String destBasePath = IOUtil.mergeFolderAndFilePath(baseDir.getPath(), filename.substring(3));
				String className = "";
				if (filename.startsWith("tpg/src/main/java/")) {
					// startsWith guarantees indexOf returns 0, so last is the prefix length and
					// tpg/src/main/java/a/B.java keeps only a/B.java under the package directory.
					int last = filename.indexOf("tpg/src/main/java/") + "tpg/src/main/java/".length();
					destBasePath = String.format("%s/src/main/java/%s/%s", baseDir.getPath(), javaRelaPath, filename.substring(last));
				} else if (filename.startsWith("tpg/src/main/resources/webpage/")) {
					int last = filename.indexOf("tpg/src/main/resources/webpage/") + "tpg/src/main/resources/webpage/".length();
					destBasePath = String.format("%s/src/main/resources/%s/%s", baseDir.getPath(), javaRelaPath, filename.substring(last));
				}

				// Binary files skip placeholder replacement; their parent directories are created
				// first because nested template paths may not exist yet.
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
					// The array alternates pattern and replacement; className is always empty in
					// this goal and grouppom is always replaced with nothing.
					String bootstrapStr = IOUtil.slurp(copyFilesmap.get(filename));
					// 2、替换基本属性
					IOUtil.replaceFileByStr(bootstrapStr, destBasePath, new String[] { "\\[projectname\\]", artifact, "\\[grouppom\\]",
							"", "\\[className\\]", className, "\\[basepackage\\]", basePackage });
				}
			}
			// Only reached after every template was written, so a failure leaves the previous
			// value untouched.
			BasePath.projectBasePath = baseDir.getPath();
		} catch (Exception e) {
			// Any I/O or template error ends the build as a failure, not an execution error.
			throw new MojoFailureException("-------------------初始化失败.-----------------------", e);
		}
		getLog().info("----------------初始化成功-------------------------");
	}
}
