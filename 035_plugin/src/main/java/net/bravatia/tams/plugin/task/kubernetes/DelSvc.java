/*
 * Maven goal "delsvc" that removes a Kubernetes service by name through KubeClientTams.delService
 * and forwards the boolean result to TaskAssit.sendMsg.
 */
package net.bravatia.tams.plugin.task.kubernetes;

import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * requiresProject = true means Maven must find a pom to run this goal, although none of the fields
 * reads project data.
 */
@Mojo(name = "delsvc",
requiresProject = true, threadSafe = false)
public class DelSvc extends AbstractMojo {

	@Parameter(property = "svc", required = true)
	private String svc;
	
	@Parameter(property = "url", required = false)
	private String url;
	
	@Parameter(defaultValue = "default", property = "namespace", required = false)
	private String namespace;

	@Parameter(property = "callback", required = false)
	private String callback;

	@Parameter(property = "msgid", required = false)
	private String msgid;

	public void execute() throws MojoExecutionException, MojoFailureException {
		TaskAssit.initMasterUrl(url);
		KubeClientTams kubeClientTams = new KubeClientTams();
		boolean delService = kubeClientTams.delService(namespace, svc);
		// Only the callback reflects whether the service was removed. The log line is written
		// either way, and the build does not fail on a false result.
		TaskAssit.sendMsg(getLog(), callback, msgid, delService);
		getLog().info("------------------------删除svc成功：" + svc + "---end---------");
	}
}
