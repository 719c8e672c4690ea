/*
 * Static wrappers over JGit commands on one working folder. Every remote call gets a fresh
 * username/password provider from cred. push2Master merges origin/branch into local master and
 * then pushes master to origin. It therefore relies on an earlier fetch, such as the one in
 * openOrClone, to have brought origin/branch up to date. Failures are thrown as
 * JGitInternalException.
 */
package net.bravatia.tams.plugin.tools;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;

/**
 * git操作(JGit)：打开或克隆、把分支合并到master并推送、拉取、添加、提交
 */
public abstract class GitUtil {
	public static final String master = "master";

	private static CredentialsProvider cred(String user, String pwd) {
		// A null password is sent as an empty one.
		return new UsernamePasswordCredentialsProvider(user, pwd == null ? "" : pwd);
	}

	/**
	 * dir下已有仓库就打开并拉取远端，否则把repoUrl的branch分支克隆到dir
	 */
	public static Git openOrClone(String dir, String repoUrl, String branch, String user, String pwd) throws GitAPIException {
		File folder = new File(dir);
		// A .git folder marks an existing repository. It is only fetched, not merged, so the
		// working tree stays as it was.
		if (new File(folder, ".git").exists()) {
			try {
				Git git = Git.open(folder);
				git.fetch().setCredentialsProvider(cred(user, pwd)).call();
				return git;
			} catch (IOException e) {
				// The IOException is wrapped as unchecked, so the method declares only
				// GitAPIException.
				throw new JGitInternalException("打开仓库出错：" + dir, e);
			}
		}
		return Git.cloneRepository().setURI(repoUrl).setDirectory(folder).setBranch(branch)
				.setCredentialsProvider(cred(user, pwd)).call();
	}

	/**
	 * 把远端的branch分支合并到本地master(没有就从origin/master建)，合并有冲突时抛异常
	 */
	public static MergeResult merge4Master(Git git, String branch) throws GitAPIException {
		boolean hasMaster = false;
		// branchList with no mode lists local branches only, so a remote-only master is not found
		// here.
		for (Ref ref : git.branchList().call()) {
			if (ref.getName().equals("refs/heads/" + master)) {
				hasMaster = true;
			}
		}
		if (hasMaster) {
			git.checkout().setName(master).call();
		} else {
			// Creates local master from the fetched origin/master, for example after a clone of
			// another branch.
			git.checkout().setCreateBranch(true).setName(master).setStartPoint("origin/" + master).call();
		}
		try {
			// Merges the fetched remote ref, so the branch need not exist locally.
			MergeResult result = git.merge().include(git.getRepository().resolve("origin/" + branch))
					.setMessage(String.format("Merge branch '%s' into %s", branch, master)).call();
			// Conflicts and other failed statuses throw. FAST_FORWARD, MERGED and
			// ALREADY_UP_TO_DATE count as success.
			if (!result.getMergeStatus().isSuccessful()) {
				throw new JGitInternalException(String.format("合并%s到%s失败：%s", branch, master, result.getMergeStatus()));
			}
			return result;
		} catch (IOException e) {
			throw new JGitInternalException("找不到分支：origin/" + branch, e);
		}
	}

	/**
	 * 合并branch到master后推送master
	 */
	public static void push2Master(Git git, String branch, String user, String pwd) throws GitAPIException {
		// The merge must come first, or master would be pushed without the branch's changes.
		merge4Master(git, branch);
		push(git, master, user, pwd);
	}

	public static void pull(Git git, String user, String pwd) throws GitAPIException {
		git.pull().setCredentialsProvider(cred(user, pwd)).call();
	}

	public static void add(Git git, String filePattern) throws GitAPIException {
		git.add().addFilepattern(filePattern).call();
	}

	/**
	 * 只提交已添加的改动
	 */
	public static void commitNoAdd(Git git, String message) throws GitAPIException {
		git.commit().setMessage(message).call();
	}

	public static void push(Git git, String branch, String user, String pwd) throws GitAPIException {
		for (PushResult pr : git.push().setRemote("origin").add(branch).setCredentialsProvider(cred(user, pwd)).call()) {
			for (RemoteRefUpdate u : pr.getRemoteUpdates()) {
				// Each updated ref must end as OK or UP_TO_DATE. Any other status, such as a
				// rejected non-fast-forward, throws instead of going unnoticed in the result.
				if (u.getStatus() != RemoteRefUpdate.Status.OK && u.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
					throw new JGitInternalException(String.format("推送%s失败：%s", branch, u.getStatus()));
				}
			}
		}
	}
}
