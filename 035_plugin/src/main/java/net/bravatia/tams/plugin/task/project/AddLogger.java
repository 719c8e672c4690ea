/*
 * Defines the Maven goal "log", which passes a bundled logback.xml template, a target under
 * BasePath.source and the project's artifact id to TaskAssit.proProjectFile.
 */
package net.bravatia.tams.plugin.task.project;

import net.bravatia.tams.common.constant.BasePath;
import net.bravatia.tams.plugin.TaskAssit;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

@Mojo(name = "log")
public class AddLogger extends AbstractMojo{
	
	@Parameter(defaultValue = "${project.artifactId}", required = true)
	private String projectname;
	
	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// The placeholder is written as a regular expression with its brackets escaped, and
		// projectname is the value paired with it.
		TaskAssit.proProjectFile(this.getLog(), "/template/logback.xml", BasePath.source, "/logback.xml","\\[projectName\\]", projectname);
	}
}
