/*
 * Maven goal "micro" that scaffolds a project directory from the "micro" templates in the plugin
 * jar. Placeholders in each template are replaced, and Java sources are relocated under a package
 * derived from group and artifact. Unlike the app goal, [grouppom] is replaced with an empty
 * string and no k8s folder is produced. Each Env constant gets a conf-service.yml copy named
 * without an environment suffix.
 */
package net.bravatia.tams.plugin.task.project;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.BasePath;
import net.bravatia.tams.common.constant.Env;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.commons.io.FileUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "micro",
requiresProject = false, threadSafe = true)
public class Micro extends AbstractMojo {
	@Parameter(property = "artifact", required = true)
	private String artifact;
	
	@Parameter(property = "group", required = true)
	private String group;
	
	
	@Parameter(property = "basedir", required = false)
	private File basedir;

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		String userHome = System.getProperty("user.home");
		String basePackage = String.format("%s.app.%s", group, artifact.replace("tpl-", "").replace("tpl_", "").replace("-", ".").
				replace("_", "."));
		String javaRelaPath = basePackage.replace(".", "/");
		try {
			// When basedir is unset, new File(null, artifact) resolves the artifact name against
			// the working directory.
			File baseDir = new File(basedir , artifact);
			// An existing directory of the same name is removed first, so any earlier output there
			// is lost.
			if(baseDir.exists()) {
				FileUtils.forceDelete(baseDir);
			}
			baseDir.mkdir();
			Map<String, InputStream> copyFilesmap = IOUtil.getFilesFromJar("jar:" + TaskAssit.getInitPath("/micro"), "micro");
			for (String filename : copyFilesmap.keySet()) {
				String bootstrapStr = IOUtil.slurp(copyFilesmap.get(filename));
				// substring(5) drops only "micro", so the relative path keeps its leading slash,
				// e.g. "/pom.xml", when merged with the base directory.
				String destBasePath = IOUtil.mergeFolderAndFilePath(baseDir.getPath(), filename.substring(5));
				String className="";
				if (filename.equals("micro/src/main/java/Application.java")) {
					// 去掉tpl，下划线转驼峰加Application
					String pre = artifact.replace("tpl-", "").replace("tpl_", "");
					String[] preary = pre.split("-|_");
					String pre2 = "";
					for (String preEle:preary) {
						pre2+=StringUtil.toUpperCaseFirstOne(preEle);
					}
					className = pre2 + "Application";					
					destBasePath = String.format("%s/src/main/java/%s/%s", baseDir.getPath(),javaRelaPath,className + ".java");
				}else if(filename.startsWith("micro/src/main/java/")) {
					// "micro/src/main/java/" is 20 characters long. For a template
					// "micro/src/main/java/svc/Api.java", the remainder "svc/Api.java" lands under
					// the package path.
					int last = filename.indexOf("micro/src/main/java/")+20;
					destBasePath = String.format("%s/src/main/java/%s/%s", baseDir.getPath(),javaRelaPath,filename.substring(last));
				}
				IOUtil.replaceFileByStr(bootstrapStr, destBasePath, "\\[projectname\\]", artifact,"\\[grouppom\\]","","\\[className\\]",className,
						"\\[basepackage\\]", basePackage);
			}
			
			BasePath.projectBasePath = baseDir.getPath();
			getLog().info(String.format("日志存放目录：[%s]", userHome + "/" + artifact));
			TaskAssit.proProjectFile(getLog(), "/template/logback.xml", BasePath.source ,"/logback.xml",
					"\\[projectName\\]", artifact, "\\[userHome\\]", userHome.replace("\\", "/"));
			// Uses Env from the common constants package. For each constant, the file is written
			// to /confserver/<env>/<artifact>.yml under BasePath.root.
			for(Env env : Env.values()) {
				TaskAssit.proProjectFile(getLog(),"/template/conf-service.yml", BasePath.root, String.format("/confserver/%s/%s.yml", env.name(),artifact));
			}
		} catch (Exception e) {
			throw new MojoFailureException("-------------------初始化失败.-----------------------", e);
		}

		getLog().info("----------------初始化成功-------------------------");
	}

}
