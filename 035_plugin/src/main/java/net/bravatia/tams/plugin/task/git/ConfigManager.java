/*
 * Maven goal "conf" checks a per-environment YAML config file and commits it to the git repository
 * whose location, branch and credentials come from the Env constant. The repository is kept under
 * the user's home in .tp/configserver/<env>. It is opened or cloned and then pulled, and only then
 * is the file copied into a folder named after the artifact. That folder is added, committed and
 * pushed. Pulling first puts the new commit on top of the remote state before the push.
 */
package net.bravatia.tams.plugin.task.git;

import java.io.File;
import java.io.IOException;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.yaml.YamlAssist;
import net.bravatia.tams.plugin.constant.Env;
import net.bravatia.tams.plugin.tools.GitUtil;

import org.apache.commons.io.FileUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.eclipse.jgit.api.Git;

@Mojo(name = "conf", requiresProject = true)
public class ConfigManager extends AbstractMojo {

	@Parameter(defaultValue = "${basedir}")
	private String basedir;
	@Parameter(defaultValue = "${project.artifactId}")
	private String projectname;
	@Parameter(defaultValue = "${project.groupId}")
	private String groupId;
	/**
	 * The null check in execute rejects a missing environment.
	 */
	@Parameter(property = "env", defaultValue = "dev", required = true)
	private Env env;
	@Parameter(property = "dir", defaultValue = "configserver", required = true)
	private String dir;

	public void execute() throws MojoExecutionException, MojoFailureException {

		if (env == null) {
			throw new MojoFailureException("环境只能设置[dev|test|pre|prd]");
		}

		getLog().info(String.format("--------------提交的环境为：[%s]---------------------------", env.name()));
		// basedir "/p", dir "configserver", env dev and artifact "app" give
		// "/p/configserver/dev/app-dev.yml". The second use of env goes through toString(), which
		// equals name() unless Env overrides it.
		String filepath = IOUtil.mergeFolderAndFilePath(basedir, dir, String.format("%s/%s-%s.yml", env.name(), projectname, env));
		File userconf = new File(filepath);
		if (!userconf.exists()) {
			throw new MojoFailureException("不存在此配置文件：" + filepath);
		}
		// 检测文件格式
		Result ok = YamlAssist.isOk(filepath);
		if (!ok.isSuc()) {
			throw new MojoFailureException("配置文件检查不通过：" + filepath);
		}
		getLog().info("----文件检查成功-----" + filepath);
		String homeDir = "/.tp/configserver";
		String workDirPath = System.getProperty("user.home");
		// homeDir starts with "/", so the formatted path has a double separator, which
		// java.io.File normalizes away.
		File globleDir = new File(String.format("%s/%s", workDirPath, homeDir));
		if (!globleDir.exists()) {
			try {
				FileUtils.forceMkdir(globleDir);
			} catch (IOException e) {
				throw new MojoExecutionException("create dir " + globleDir.getPath() + " error: ", e);
			}
		}

		// Each environment has its own clone, reused on later runs.
		File workDir = new File(globleDir, env.name());
		try {
			Git git = GitUtil.openOrClone(workDir.getPath(), env.getRepository(), env.getBranch(), env.getUser(), env.getPwd());
			getLog().info("-----打开或者克隆仓库成功-----");
			GitUtil.pull(git, env.getUser(), env.getPwd());

			File wcPath = new File(workDir, projectname);
			if (!wcPath.exists()) {
				wcPath.mkdir();
			}
			FileUtils.copyFileToDirectory(new File(filepath), wcPath);
			// Only the artifact's folder is staged, so other changes in the clone are not added
			// here.
			GitUtil.add(git, projectname);
			GitUtil.commitNoAdd(git, "by git maven plugin");
			GitUtil.push(git, env.getBranch(), env.getUser(), env.getPwd());
			getLog().info("-----代码合并并且推送成功-----");
		} catch (Exception e) {
			throw new MojoExecutionException("git error: ", e);
		}

		getLog().info("-----提交成功-----" + filepath);
	}

}
