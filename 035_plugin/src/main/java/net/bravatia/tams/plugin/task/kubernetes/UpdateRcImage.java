/*
 * Maven goal "updatercimage" that asks KubeClientTams.createOrUpdateImageRolling to apply a new
 * image to the controller described by an rc YAML file in a namespace. It then reports the
 * Result's success flag through TaskAssit.sendMsg.
 */
package net.bravatia.tams.plugin.task.kubernetes;

import java.io.File;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "updatercimage",
requiresProject = false, threadSafe = false)
public class UpdateRcImage extends AbstractMojo {

	@Parameter(property = "url", required = false)
	private String url;

	@Parameter(property = "image", required = true)
	private String image;

	@Parameter(defaultValue = "default", property = "namespace", required = false)
	private String namespace;

	@Parameter(property = "callback", required = false)
	private String callback;

	@Parameter(property = "msgid", required = false)
	private String msgid;
	
	/**
	 * Only its path string is passed on; the file is not opened here. Its default depends on
	 * ${project.basedir}.
	 */
	@Parameter(defaultValue = "${project.basedir}/k8s/rc.yml", property = "rc", required = true)
	private File rc;

	public void execute() throws MojoExecutionException, MojoFailureException {
		TaskAssit.initMasterUrl(url);
		KubeClientTams kubeClientTams = new KubeClientTams();
		Result createOrUpdateImageRolling = kubeClientTams.createOrUpdateImageRolling(namespace, image, rc.getPath());
		// A failed Result shows up only in the callback flag. The build still succeeds and the
		// info line below is logged.
		TaskAssit.sendMsg(getLog(), callback, msgid, createOrUpdateImageRolling.isSuc());
		getLog().info("------------------------更新image成功：" + image + "---end---------");
	}
}
