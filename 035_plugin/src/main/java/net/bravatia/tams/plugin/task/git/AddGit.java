/*
 * Maven goal "addgit" opens or clones repository into the project base directory on branch. It
 * then merges and pushes through GitUtil.push2Master, or only merges with merge4Master when push
 * is false. Credentials come from the user parameter as "name,password", or else from the
 * environment variable tams_git_user, decrypted with key.
 */
package net.bravatia.tams.plugin.task.git;

import net.bravatia.tams.common.apiext.PwdUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.plugin.tools.GitUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

@Mojo(name = "addgit", requiresProject = false, threadSafe = false)
public class AddGit extends AbstractMojo {

	@Parameter(required = false, property = "user")
	private String user;
	@Parameter(property = "repository", required = true)
	private String repository;
	@Parameter(property = "branch", required = true)
	private String branch;
	@Parameter(property = "push", defaultValue = "true", required = false)
	private boolean push;
	@Parameter(property = "key", defaultValue = "CHANGE_ME_KEY", required = false)
	private String key;
	@Parameter(defaultValue = "${project}")
	private MavenProject project;

	public void execute() throws MojoExecutionException, MojoFailureException {
		// The environment fallback is used only when user is empty. Its decrypted text must follow
		// the same "name,password" format.
		if (StringUtil.isNull(user)) {
			if (!StringUtil.isNotNull(System.getenv("tams_git_user"))) {
				throw new MojoFailureException(
						"必须传入用户：用户名、密码中间用逗号（,）隔开,也可以把他们加密(ts:pwd)后放到环境变量：tams_git_user 中");
			}
			user = PwdUtil.Decrypt3DES(System.getenv("tams_git_user"), key);
		}

		// "alice,secret" gives [alice, secret]; "alice" gives one element and is rejected. A
		// password containing a comma is cut at that comma, since only userary[1] is used.
		String[] userary = user.split(",");
		if (ArrayUtils.isEmpty(userary) || userary.length < 2) {
			throw new MojoFailureException("用户格式不对，正确的格式为：用户名,密码");
		}

		// The project base directory is the working tree.
		final String baseFolder = project.getBasedir().getPath();
		final Git git;

		try {
			git = GitUtil.openOrClone(baseFolder, repository, branch, userary[0], userary[1]);
			getLog().info("-----打开或者克隆仓库成功-----");
			// push selects between merging and pushing, or merging only.
			if (push) {
				GitUtil.push2Master(git, branch, userary[0], userary[1]);
				getLog().info("-----代码合并和推送成功-----");
			} else {
				GitUtil.merge4Master(git, branch);
				getLog().info("-----代码合并成功-----");
			}
		} catch (GitAPIException e) {
			throw new MojoExecutionException("git error: ", e);
		}
	}
}
