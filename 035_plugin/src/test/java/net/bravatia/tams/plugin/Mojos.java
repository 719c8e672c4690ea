/*
 * Test helpers for driving goals. with writes each name/value pair into the mojo's field of that
 * name by reflection, private fields included, and returns the same mojo. project builds a
 * MavenProject with version 1.0, pom.xml under the given folder, and target/classes as the build
 * output directory.
 */
package net.bravatia.tams.plugin;

import java.io.File;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.maven.model.Build;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.project.MavenProject;

/**
 * Sets a goal's parameters as Maven would, and builds the project it runs in.
 */
public final class Mojos {

	public static <T extends AbstractMojo> T with(T mojo, Object... nameValues) throws IllegalAccessException {
		for (int i = 0; i < nameValues.length; i += 2) {
			FieldUtils.writeField(mojo, (String) nameValues[i], nameValues[i + 1], true);
		}
		return mojo;
	}

	public static MavenProject project(File basedir, String groupId, String artifactId) {
		MavenProject project = new MavenProject();
		project.setGroupId(groupId);
		project.setArtifactId(artifactId);
		project.setVersion("1.0");
		project.setFile(new File(basedir, "pom.xml"));
		Build build = new Build();
		build.setOutputDirectory(new File(basedir, "target/classes").getPath());
		project.setBuild(build);
		return project;
	}
}
