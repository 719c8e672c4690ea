/*
 * Maven goal "addsvc" that replaces a Kubernetes service from a YAML file. The file's
 * metadata.name picks out any existing service in the namespace, which is deleted. The file is
 * then read a second time and passed to createSvc. Success is reported through TaskAssit.sendMsg
 * only after creation.
 */
package net.bravatia.tams.plugin.task.kubernetes;

import com.fasterxml.jackson.databind.node.ObjectNode;

import io.fabric8.kubernetes.api.model.Service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.bravatia.tams.common.apiext.yaml.YamlAssist;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "addsvc",
requiresProject = true, threadSafe = false)
public class AddSvc extends AbstractMojo {

	@Parameter(defaultValue = "${project.basedir}/k8s/svc.yml", property = "svc", required = true)
	private File svc;
	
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
		try {
			ObjectNode json = YamlAssist.readYaml(new FileInputStream(svc));
			String svcName = json.get("metadata").get("name").asText();
			KubeClientTams kubeClientTams = new KubeClientTams();
			Service svcQuery = kubeClientTams.getSvc(namespace, svcName);
			// Deletion must succeed before creation is tried. A false result throws
			// MojoFailureException, which is not one of the caught types and so leaves the method
			// unwrapped.
			if (svcQuery != null) {
				boolean delret = kubeClientTams.delSvc(namespace, svcName);
				if (!delret) {
					throw new MojoFailureException("删除原有的svc出错");
				}
			}
			// 在名字空间中创建service
			kubeClientTams.createSvc(namespace, new FileInputStream(svc));
			// 是否进行异步回调
			TaskAssit.sendMsg(getLog(), callback, msgid, true);
			return;
		} catch (FileNotFoundException | ProjectException e) {
			throw new MojoFailureException("创建rc出错", e);
		}
	}
}
