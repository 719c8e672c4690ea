/*
 * Maven goal "addnamespace" that creates a Kubernetes namespace through KubeClientTams and turns a
 * failed Result into a build failure.
 */
package net.bravatia.tams.plugin.task.kubernetes;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "addnamespace",
requiresProject = false, threadSafe = true)
public class AddNamespace extends AbstractMojo {

	@Parameter(property = "name", required = true)
	private String name;

	@Parameter(property = "url", required = false)
	private String url;

	/**
	 * TaskAssit.initMasterUrl gets the optional url before the client is created. createNamespace
	 * gets null as its second argument. If the Result's isSuc is false, the build aborts with the
	 * Result's message appended.
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		TaskAssit.initMasterUrl(url);
		KubeClientTams kubeClientTams = new KubeClientTams();
		Result ret = kubeClientTams.createNamespace(name, null);
		if (ret.isSuc()) {
			getLog().info("------------------------添加命名空间成功：" + name + "---end---------");
		} else {
			throw new MojoFailureException("------------------------添加命名空间失败：" + name + "-," + ret.getMessage() + "--end---------");
		}
	}
}
