/*
 * Creates a bare repository with JGit and seeds it through a clone, so that master and feature
 * each gain a commit after init. It clones the repository again as the project folder and runs
 * AddGit on it. Finally it reads master's log straight from the bare repository. Because both
 * branches moved, the merge cannot fast-forward, so master's newest commit has to be a merge
 * commit pushed back by the goal.
 */
package net.bravatia.tams.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.plugin.task.git.AddGit;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Goal addgit merges a branch into master in the project's clone and pushes master to the bare repository.
 */
public class GitGoalsTest {

	@TempDir
	File dir;

	/**
	 * The message is written as the file's content, so each commit changes the file; the file is
	 * then staged and committed.
	 */
	private static void commit(Git git, String file, String message) throws Exception {
		Files.writeString(new File(git.getRepository().getWorkTree(), file).toPath(), message);
		git.add().addFilepattern(file).call();
		git.commit().setMessage(message).call();
	}

	@Test
	public void addgitMergesTheBranchIntoMasterAndPushes() throws Exception {
		File bare = new File(dir, "repo.git");
		Git.init().setBare(true).setDirectory(bare).setInitialBranch("master").call().close();
		try (Git seed = Git.cloneRepository().setURI(bare.toURI().toString()).setDirectory(new File(dir, "seed")).call()) {
			commit(seed, "README.md", "init");
			seed.checkout().setCreateBranch(true).setName("feature").call();
			commit(seed, "feature.txt", "feature work");
			seed.checkout().setName("master").call();
			commit(seed, "README.md", "master work");
			// setPushAll sends both master and feature to the bare repository, so the project
			// clone sees the feature branch.
			seed.push().setPushAll().call();
		}
		File project = new File(dir, "project");
		Git.cloneRepository().setURI(bare.toURI().toString()).setDirectory(project).call().close();

		Mojos.with(new AddGit(), "user", "ci,secret", "repository", bare.toURI().toString(), "branch", "feature", "push", true,
				"key", "CHANGE_ME_KEY", "project", Mojos.project(project, "net.demo", "demo")).execute();

		try (Git git = Git.open(bare)) {
			List<String> messages = new ArrayList<String>();
			for (RevCommit commit : git.log().add(git.getRepository().resolve("master")).call()) {
				messages.add(commit.getShortMessage());
			}
			// The log walks newest first, so index 0 is the merge; the remaining assertion checks
			// that both branch histories and init are reachable from master.
			assertEquals("Merge branch 'feature' into master", messages.get(0));
			assertTrue(messages.containsAll(List.of("feature work", "master work", "init")), messages.toString());
		}
	}
}
