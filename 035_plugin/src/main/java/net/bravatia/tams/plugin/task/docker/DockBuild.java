/*
 * Maven goal "dockbuild" builds a Docker image from the files under basedir through the Docker API
 * at url, and fails the build when the returned Result is not successful. When registry is given,
 * the image name is prefixed the same way DockPush prefixes its local image name, so both goals
 * must receive the same registry and image values to act on one image.
 */
package net.bravatia.tams.plugin.task.docker;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.plugin.TaskAssit;
import net.bravatia.tams.plugin.docker.DockerUtil;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "dockbuild", requiresProject = false, threadSafe = false)
public class DockBuild extends AbstractMojo {

	/**
	 * Handed to TaskAssit.initDockerUrl at the start of execute, before DockerUtil.getInst() is
	 * used.
	 */
	@Parameter(property = "url", defaultValue = "http://127.0.0.1:2375", required = false)
	private String url;

	/**
	 * Defaults to artifactId:version, e.g. artifact "app" at version "1.0" gives "app:1.0".
	 */
	@Parameter(defaultValue = "${project.artifactId}:${project.version}", property = "image", required = false)
	private String image;

	@Parameter(defaultValue = "${project.basedir}/", required = false)
	private String basedir;

	@Parameter(property = "registry", required = false)
	private String registry;

	public void execute() throws MojoExecutionException, MojoFailureException {
		TaskAssit.initDockerUrl(url);

		// The registry prefix replaces the image field itself, so the name passed to buildImage
		// already carries it.
		if (StringUtil.isNotNull(registry)) {
			image = IOUtil.mergeFolderAndFilePath(registry, image);
		}
		Result ret = DockerUtil.getInst().buildImage(basedir, image);
		// The Result message is carried into the failure, so the Docker error reaches the Maven
		// output.
		if (!ret.isSuc()) {
			throw new MojoFailureException("build docker失败：" + ret.getMessage());
		}

	}

}
