/*
 * Maven goal "dockpush" pushes a local image to the target repository rep under tag, after
 * pointing the Docker helper at url. Either rep or registry must be given. A missing rep is
 * derived from registry, group and the image name. The local image name gets the same registry
 * prefix DockBuild applies, which is how the two goals meet on one image.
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

@Mojo(name = "dockpush", requiresProject = false, threadSafe = false)
public class DockPush extends AbstractMojo {

	@Parameter(property = "url", defaultValue = "http://127.0.0.1:2375", required = false)
	private String url;

	@Parameter(defaultValue = "${project.artifactId}:${project.version}", property = "image", required = false)
	private String image;

	@Parameter(property = "rep", required = false)
	private String rep;
	
	@Parameter(property = "group", required = false)
	private String group;

	/**
	 * The push tag comes from this value, not from the part of image after the colon.
	 */
	@Parameter(defaultValue = "${project.version}", property = "tag", required = false)
	private String tag;

	@Parameter(property = "registry", required = false)
	private String registry;

	public void execute() throws MojoExecutionException, MojoFailureException {
		TaskAssit.initDockerUrl(url);
		// Checked before anything else, because rep is derived from registry below.
		if(StringUtil.isNull(rep) && StringUtil.isNull(registry)) {
			throw new MojoFailureException("rep与registry两者必传一个");
		}
		// The derived repository drops the tag: image "app:1.0" splits to splits[0] = "app", which
		// is merged after registry and group. An image without a colon is used whole.
		if (StringUtil.isNull(rep)) {
			String[] splits = image.split(":");
			rep = IOUtil.mergeFolderAndFilePath(registry,group, splits[0]);
		}
		// imageNameTrue names the local image to push, while rep and tag name the destination.
		String imageNameTrue=image;
		if(StringUtil.isNotNull(registry)) {
			imageNameTrue = IOUtil.mergeFolderAndFilePath(registry, image);
		}
		
		// A failed Result ends the goal with its message.
		Result ret = DockerUtil.getInst().pushImage(imageNameTrue, rep, tag);
		if (!ret.isSuc()) {
			throw new MojoFailureException("push docker失败：" + ret.getMessage());
		}
	}
}
