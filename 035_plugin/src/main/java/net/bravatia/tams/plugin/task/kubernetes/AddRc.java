/*
 * Maven goal "addrc" that replaces a replication controller from a YAML file. The file is read
 * once to learn the controller name, and any controller of that name in the namespace is deleted.
 * The same file is then submitted to createRc, and only after that returns is a success callback
 * sent.
 */
package net.bravatia.tams.plugin.task.kubernetes;

import com.fasterxml.jackson.databind.node.ObjectNode;

import io.fabric8.kubernetes.api.model.ReplicationController;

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

@Mojo(name = "addrc",
requiresProject = true, threadSafe = false)
public class AddRc extends AbstractMojo {

	/**
	 * Defaults to k8s/rc.yml under the project base directory. The file is opened twice: once to
	 * read the name and once for creation.
	 */
	@Parameter(defaultValue = "${project.basedir}/k8s/rc.yml", property = "rc", required = true)
	private File rc;
	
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
			ObjectNode json = YamlAssist.readYaml(new FileInputStream(rc));
			// The name comes from metadata.name. If either key is missing, Jackson's get returns
			// null and a NullPointerException escapes, which the catch below does not wrap.
			String rcName = json.get("metadata").get("name").asText();
			KubeClientTams kubeClientTams = new KubeClientTams();
			ReplicationController rcQuery = kubeClientTams.getRc(namespace, rcName);
			if (rcQuery != null) {
				boolean delret = kubeClientTams.delRc(namespace, rcName);
				// A false delete result throws MojoFailureException inside the try. It passes
				// straight out because the catch handles only FileNotFoundException and
				// ProjectException.
				if (!delret) {
					throw new MojoFailureException("删除原有的rc出错");
				}
			}
			// 在名字空间中创建replicationcontroller
			kubeClientTams.createRc(namespace, new FileInputStream(rc));
			// 是否进行异步回调
			TaskAssit.sendMsg(getLog(), callback, msgid, true);
			return;
		} catch (FileNotFoundException | ProjectException e) {
			throw new MojoFailureException("创建rc出错", e);
		}
	}
}
