/*
 * Rewrites compiled classes of the current Maven project so that subclasses of configured
 * superclasses carry bytecode enhancements. It first puts the project's compile and runtime
 * classpath into the shared AbsHandler.pool, then reads trace.xml, whose root must be trace and
 * whose super children name a supported superclass plus optional include and exclude class lists.
 * For each super entry it finds the project's subclasses, filters them, builds the enhancer class
 * given by SupClass through reflection and writes each transformed class to a per-artifact folder
 * under the user's home. Only when every entry succeeds is that folder copied over the build
 * output, replacing the original class files.
 */
package net.bravatia.tams.plugin.task.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javassist.CtClass;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.connector.XmlUtil;
import net.bravatia.tams.common.tracer.instrumentation.AbsHandler;
import net.bravatia.tams.common.tracer.instrumentation.IClassEnhance;
import net.bravatia.tams.plugin.TaskAssit;
import net.bravatia.tams.plugin.constant.SupClass;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;

/*  
 * 加强类编译出来的代码，生成工程,增加字节码代理
 */
@Mojo(name = "trace", threadSafe = true, requiresDependencyResolution = ResolutionScope.COMPILE_PLUS_RUNTIME)
public class Trace extends AbstractMojo {
	/**
	 * Element and attribute names read from trace.xml.
	 */
	private static final String trace = "trace";
	private static final String supclass = "super";
	private static final String include = "include";
	private static final String exclude = "exclude";
	private static final String _enclassname = "enclassname";

	/**
	 * Names already enhanced in this execution, so a class matched by several super entries is
	 * transformed and written only once.
	 */
	private List<String> hasClassName = new ArrayList<String>();

	/**
	 * Defaults to trace.xml inside the build output directory, so the file must be present there
	 * after resources are processed.
	 */
	@Parameter(defaultValue = "${project.build.outputDirectory}/trace.xml", property = "config", required = true)
	private File config;

	@Parameter(defaultValue = "${project.build.outputDirectory}", property = "classroot", required = true)
	private File classroot;

	@Parameter(defaultValue = "${project.basedir}/", required = true)
	private String basedir;

	@Parameter(defaultValue = "${project}", required = true)
	private MavenProject project;

	@SuppressWarnings("resource")
	public void execute() throws MojoExecutionException, MojoFailureException {
		try {
			// Must run before the subclass search and the transforms, since both resolve classes
			// through this shared pool.
			TaskAssit.addProjectClassPath(project, AbsHandler.pool);
		} catch (Exception e1) {
			throw new MojoFailureException("-----------------加classpath错误---------", e1);
		}

		// For home /home/u and artifact demo this yields /home/u/.tams/trace/demo; the repeated
		// slashes from the format are normalized by File.
		File homeDir = new File(String.format("%s/%s/%s/%s", System.getProperty("user.home"), "/.tams/", trace, project.getArtifactId()));
		try {
			// The staging folder is emptied first so only classes from this run are copied back
			// into classroot.
			if (homeDir.exists()) {
				FileUtils.forceDelete(homeDir);
			}
			homeDir.mkdirs();

			XMLConfiguration xml = null;
			try {
				// The XPath engine changes how keys are resolved for later lookups on this
				// configuration; a parse failure is rethrown without its cause.
				xml = new XMLConfiguration(config);
				xml.setEncoding("UTF-8");
				xml.setExpressionEngine(new XPathExpressionEngine());
			} catch (Exception e) {
				throw new MojoFailureException("读缓存配置错误,默认文件为trace.xml.");
			}

			ConfigurationNode node = xml.getRoot();
			// A blank or "null" root name counts as no configuration: the goal ends normally and
			// nothing is copied into classroot.
			if (StringUtils.isBlank(node.getName()) || "null".equals(node.getName())) {
				getLog().info("------------------------trace---end------没有找到合适的配置文件-----------");
				return;
			}
			if (!trace.equalsIgnoreCase(node.getName())) {
				throw new MojoFailureException(String.format("配置文件错误:根必须为%s", trace));
			}
			getLog().info("------------------------加强trace的字节码---begin---------------------");
			List<ConfigurationNode> cachelist = node.getChildren(supclass);
			// With no super entries the goal also returns before the copy step.
			if (CollectionUtils.isEmpty(cachelist)) {
				return;
			}
			for (int i = 0; i < cachelist.size(); i++) {
				ConfigurationNode superNode = cachelist.get(i);
				final List<String> includeList = XmlUtil.getChildValues(superNode, include);
				final List<String> excludeList = XmlUtil.getChildValues(superNode, exclude);
				String enclassname = XmlUtil.findValueByAttrName(superNode, _enclassname);
				SupClass supClass = null;
				if (StringUtil.isNotNull(enclassname)) {
					supClass = SupClass.getByName(enclassname);
					if (supClass == null) {
						throw new MojoFailureException("-----------------不支持的父类[" + enclassname + "]---------");
					}
				}

				// The filters below change this set in place, include first and then exclude: from
				// {A, B, C} with include [A, B] and exclude [B] only A remains.
				Set<String> sublist = TaskAssit.findSubClassByProject(getLog(), supClass.getClassName(), this.project, AbsHandler.pool);
				if (CollectionUtils.isNotEmpty(includeList)) {
					CollectionUtils.filter(sublist, new Predicate() {
						@Override
						public boolean evaluate(Object object) {
							String className = String.valueOf(object);
							if (includeList.contains(className)) {
								return true;
							}
							return false;
						}
					});
				}
				if (CollectionUtils.isNotEmpty(excludeList)) {
					CollectionUtils.filter(sublist, new Predicate() {
						@Override
						public boolean evaluate(Object object) {
							String className = String.valueOf(object);
							if (excludeList.contains(className)) {
								return false;
							}
							return true;
						}
					});
				}
				// Entries whose filters leave no class are skipped instead of failing.
				if (CollectionUtils.isEmpty(sublist)) {
					continue;
				}
				for (String subClassName : sublist) {
					@SuppressWarnings("rawtypes")
					Class superClass = Class.forName(supClass.getEnhanceClassName());
					@SuppressWarnings("unchecked")
					IClassEnhance enhance = (IClassEnhance) superClass.getConstructor(String.class).newInstance(new Object[] { subClassName });

					// Empty names and classes handled by an earlier super entry are skipped.
					if (StringUtils.isEmpty(subClassName) || hasClassName.contains(subClassName)) {
						continue;
					}
					// A null result writes nothing, yet the name is still recorded below so it is
					// not tried again.
					CtClass cc = enhance.transformed();
					if (cc != null) {
						cc.writeFile(homeDir.getPath());
					}
					hasClassName.add(subClassName);
				}
			}
		} catch (Exception e) {
			throw new MojoFailureException("-----------------加强trace的字节码错误---------", e);
		}
		try {
			// Enhanced class files overwrite the compiled ones in classroot with their timestamps
			// kept; this runs only after the whole enhancement loop completed.
			FileUtils.copyDirectory(homeDir, classroot, true);
			getLog().info("------------------------加强trace的字节码---end---------------------");
		} catch (IOException e) {
			throw new MojoFailureException("-----------------加强复制文件出错---------", e);
		}
	}
}
