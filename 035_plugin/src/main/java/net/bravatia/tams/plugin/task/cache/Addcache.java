/*
 * Rewrites compiled classes with Javassist during the build, so that configured methods read from
 * and write to a cache. execute loads the XML config: a caches root, where each cache holds get
 * and put nodes naming a static class and method, plus method children. Each cache is checked by
 * checkCacheMethed, and each complete method node is then passed to alterMethod. alterMethod
 * injects code before and after the target method, finds parameter positions through
 * findParamIndex, and records every touched class in savemap. Only after all nodes are handled
 * does doSave write each recorded class back under classroot, so several edits to one class end up
 * in a single write.
 */
package net.bravatia.tams.plugin.task.cache;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.connector.XmlUtil;
import net.bravatia.tams.plugin.constant.CacheColProperty;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;

/**
 * 自动加载缓存
 *
 */
@Mojo(defaultPhase = LifecyclePhase.PREPARE_PACKAGE, name = "addcache", requiresProject = true, threadSafe = true, requiresDependencyResolution = ResolutionScope.RUNTIME)
public class Addcache extends AbstractMojo {
	/**
	 * Element names the config file must use; GET and PUT are also the only accepted values of a
	 * method's cache attribute.
	 */
	public final static String CACHES = "caches"; // 汇总节点
	public final static String CACHE = "cache"; // 缓存节点
	public final static String METHOD = "method"; // 方法节点
	public final static String GET = "get";
	public final static String PUT = "put";

	/**
	 * XML configuration read by execute; if it cannot be loaded, the build fails.
	 */
	@Parameter(defaultValue = "${project.build.outputDirectory}/cache.xml", property = "config", required = true)
	private File config;

	/**
	 * Compiled-classes directory, added to the Javassist class path and also the place where
	 * rewritten class files are written.
	 */
	@Parameter(defaultValue = "${project.build.outputDirectory}", property = "classroot", required = true)
	private String classroot;

	/**
	 * Simple names of parameter types that are skipped when the get branch picks the class passed
	 * to the cache lookup.
	 */
	private String[] excludeType = { "String", "Integer" };

	// 类名和CtClass的关系,处理完后统一写回
	private Map<String, CtClass> savemap = new HashMap<String, CtClass>();

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		getLog().info("------------------------加强缓存---begin---------------------");
		XMLConfiguration xml = null;
		try {
			xml = new XMLConfiguration(config);
			xml.setEncoding("UTF-8");
			xml.setExpressionEngine(new XPathExpressionEngine());
		} catch (Exception e) {
			throw new MojoFailureException("读缓存配置错误,默认文件为cache.xml.");
		}
		ConfigurationNode node = xml.getRoot();

		// A root with no usable name is treated as having no config file, so the goal logs this
		// and ends without failing the build.
		if (StringUtils.isBlank(node.getName()) || "null".equals(node.getName())) {
			getLog().info("------------------------加强缓存---end------没有找到合适的配置文件-----------");
			return;
		}

		if (!CACHES.equalsIgnoreCase(node.getName())) {
			throw new MojoFailureException(String.format("配置文件错误:根必须为%s", CACHES));
		}

		List<ConfigurationNode> cachelist = node.getChildren(CACHE);
		if (CollectionUtils.isEmpty(cachelist)) {
			return;
		}

		// The default pool is shared in the JVM; appending classroot lets it load the project's
		// freshly compiled classes.
		ClassPool cp = ClassPool.getDefault();
		try {
			cp.appendClassPath(this.classroot);
		} catch (NotFoundException e) {
			throw new MojoFailureException("添加classroot出错." + e.getMessage());
		}
		// The indexes i and j are zero-based and appear that way in the log messages.
		for (int i = 0; i < cachelist.size(); i++) {
			ConfigurationNode cacheNode = cachelist.get(i);
			// 校验get和put的合法性
			boolean checkresult = checkCacheMethed(cacheNode, i);
			// A cache area whose get/put definition fails the check is skipped as a whole.
			if (checkresult) {
				List<ConfigurationNode> methodlist = cacheNode.getChildren(METHOD);
				if (CollectionUtils.isEmpty(methodlist)) {
					continue;
				}
				for (int j = 0; j < methodlist.size(); j++) {
					ConfigurationNode methodNode = methodlist.get(j);
					String className = findValueByAttrName(methodNode, CacheColProperty.classname);
					String name = findValueByAttrName(methodNode, CacheColProperty.name);
					String key = findValueByAttrName(methodNode, CacheColProperty.key);
					// classname, name and key are required for each method; a missing one logs an
					// error and skips only that method.
					if (StringUtils.isBlank(className) || StringUtils.isBlank(name) || StringUtils.isBlank(key)) {
						getLog().error(String.format("第%s个Cache区第%s个方法缺少必要的参数", i, j));
						continue;
					}
					alterMethod(cp, cacheNode, methodNode);
				}
			}
		}
		// Classes are written once at the end, so a class with several altered methods is saved
		// with all of them.
		for (String className : savemap.keySet()) {
			doSave(className);
		}
		getLog().info("------------------------加强缓存---end---------------------");
	}

	private void doSave(String className) throws MojoFailureException {
		try {
			CtClass cc = savemap.get(className);
			// writeFile places the class under classroot by its package path, replacing the
			// compiled file; the first failure stops the remaining writes.
			cc.writeFile(this.classroot);
		} catch (Exception e) {
			throw new MojoFailureException("在写类" + className + "的字节码到文件时出错");
		}
		getLog().info("类[" + className + "]字节码加强处理完毕.");
	}

	/**
	 * The only values accepted for a method's cache attribute.
	 */
	private static String[] fitCache = { GET, PUT };

	private void alterMethod(ClassPool cp, ConfigurationNode cacheNode, ConfigurationNode methodNode) {
		// These nodes are present here because execute calls this only after checkCacheMethed has
		// passed.
		ConfigurationNode getNode = XmlUtil.getFirstNodeByNodeName(cacheNode, GET);
		ConfigurationNode putNode = XmlUtil.getFirstNodeByNodeName(cacheNode, PUT);
		String staticnameGet = findValueByAttrName(getNode, CacheColProperty.staticname);
		String classnameGet = findValueByAttrName(getNode, CacheColProperty.classname);
		String staticnamePut = findValueByAttrName(putNode, CacheColProperty.staticname);
		String classnamePut = findValueByAttrName(putNode, CacheColProperty.classname);

		String className = findValueByAttrName(methodNode, CacheColProperty.classname);
		String name = findValueByAttrName(methodNode, CacheColProperty.name);
		String key = findValueByAttrName(methodNode, CacheColProperty.key);
		String expire = findValueByAttrName(methodNode, CacheColProperty.expire);
		String idcol = findValueByAttrName(methodNode, CacheColProperty.idcol);
		String param = findValueByAttrName(methodNode, CacheColProperty.param);
		String cache = findValueByAttrName(methodNode, CacheColProperty.cache);
		// Any other cache value logs a message and leaves the method unchanged.
		if (StringUtil.isNull(cache) || !ArrayUtils.contains(fitCache, cache)) {
			getLog().info("[" + className + "]配置错误,cache必须且只能选get和put.");
			return;
		}

		// Without idcol, cache keys come from the getId() getter.
		idcol = StringUtils.isEmpty(idcol) ? "id" : idcol;
		try {
			CtClass cc = null;
			// Reusing the CtClass kept in savemap keeps earlier insertions into the same class.
			if (savemap.containsKey(className)) {
				cc = savemap.get(className);
			} else {
				cc = cp.get(className);
				savemap.put(className, cc);
			}
			// The lookup is by name only; a missing method throws, and the catch below logs it
			// while other methods still get processed.
			CtMethod m = cc.getDeclaredMethod(name);
			String retType = m.getReturnType().getName();
			CtClass[] paramTypes = m.getParameterTypes();
			// Methods without parameters are left unchanged and are not logged.
			if (paramTypes.length == 0) {
				return;
			}
			if (GET.equals(cache)) {
				String serializableTypeName = null;
				// Picks the first non-excluded parameter type that lists java.io.Serializable
				// among its getInterfaces; if none does, the return type is used.
				for (CtClass ctClass : paramTypes) {
					if (!ArrayUtils.contains(this.excludeType, ctClass.getSimpleName())) {
						CtClass[] inteName = ctClass.getInterfaces();
						boolean finded = false;
						if (inteName != null && inteName.length > 0) {
							for (int i = 0; i < inteName.length; i++) {
								CtClass interclass = inteName[i];
								if ("java.io.Serializable".equals(interclass.getName())) {
									serializableTypeName = ctClass.getName();
									finded = true;
									break;
								}
							}
						}
						if (finded) {
							break;
						}
					}
				}
				if (StringUtils.isBlank(serializableTypeName)) {
					serializableTypeName = retType;
				}

				// -------------------添加before,获取缓存
				int idPos = findParamIndex(param, m, paramTypes);
				// If no parameter has the configured name, no code is injected.
				if (idPos == -1) {
					getLog().info(String.format("%s.%s处理错误:没有找到参数%s", className, name, param));
					return;
				}
				// Example: key "user:%s" with the parameter at position 2 gives
				// String.format("user:%s",new Object[]{String.valueOf($2)}), so the id is turned
				// into text before formatting.
				String getKey = "String.format(\"" + key + "\",new Object[]{String.valueOf($" + idPos + ")})";
				StringBuffer buff = new StringBuffer("{");
				// The lookup passes the chosen type's class literal and the key; a non-null hit is
				// cast to the return type and returned before the original body runs.
				buff.append(String.format("Object retobj = %s.%s(%s.class,%s);", classnameGet, staticnameGet,
						serializableTypeName, getKey));
				// On a cache hit $1 is set to null, so the after-block check $1!=null fails and
				// the cached value is not written back. A primitive $1 is left alone and has no check.
				boolean firstPrimitive = paramTypes[0].isPrimitive();
				buff.append("if(retobj!=null){" + (firstPrimitive ? "" : "$1=null; ") + "return (" + retType + ")retobj;}");
				buff.append("}");
				m.insertBefore(buff.toString());

				// -------------------添加after,设置缓存
				String getIdStr = "(($r)$_).get" + idcol.substring(0, 1).toUpperCase() + idcol.substring(1) + "()";
				String proKey = "String.format(\"" + key + "\",new Object[]{ " + getIdStr + "})";
				String firstCheck = firstPrimitive ? "" : " && $1!=null";
				String tempStr = "{if($_!=null" + firstCheck + ") %s.%s($_," + "%s);}";
				// With expire set, the value is boxed by $w; for example, expire 3600 gives
				// Integer expire = ($w)3600, which is passed as the put call's third argument.
				if (StringUtils.isNotBlank(expire)) {
					tempStr = "{Integer expire = ($w)" + expire + "; if($_!=null" + firstCheck + ") %s.%s($_," + "%s,expire);}";
				}
				// insertAfter without the finally flag runs only on a normal return, so a thrown
				// exception stores nothing.
				m.insertAfter(String.format(tempStr, classnamePut, staticnamePut, proKey));
			} else if (PUT.equals(cache)) {
				// For put, the named parameter itself is stored in the cache after the method
				// returns.
				int paramPos = findParamIndex(param, m, paramTypes);
				if (paramPos <= 0) {
					getLog().info(String.format("%s.%s处理错误:没有找到参数%s", className, name, param));
					return;
				}
				// Example: paramPos 1 with idcol "code" gives $1.getCode() as the value formatted
				// into the key.
				String getIdStr = "$" + paramPos + ".get" + idcol.substring(0, 1).toUpperCase() + idcol.substring(1)
						+ "()";
				String proKey = "String.format(\"" + key + "\",new Object[]{ " + getIdStr + "})";
				String tempStr = "{if($" + paramPos + "!=null) %s.%s($" + paramPos + ",%s);}";
				if (StringUtils.isNotBlank(expire)) {
					tempStr = "{Integer expire = ($w)" + expire + "; if($" + paramPos + "!=null) %s.%s($" + paramPos
							+ ",%s,expire);}";
				}
				m.insertAfter(String.format(tempStr, classnamePut, staticnamePut, proKey));
			}
			getLog().info(String.format("处理完毕:%s.%s", className, name));
		} catch (Exception e) {
			// A Javassist or compile error in one method is logged and processing continues; the
			// class is still in savemap and is saved with whatever edits succeeded.
			getLog().error(String.format("在加强%s的%s方法时出错:%s", className, name, String.valueOf(e)));
		}
	}

	private int findParamIndex(String findParam, CtMethod m, CtClass[] paramTypes) {
		// Parameter names come from the LocalVariableTable, which is present only when classes are
		// compiled with local variable debug info.
		CodeAttribute codeAttribute = m.getMethodInfo().getCodeAttribute();
		LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute.getAttribute("LocalVariableTable");
		// For instance methods entry 0 is this, so parameters start one entry later.
		int pos = Modifier.isStatic(m.getModifiers()) ? 0 : 1;
		int idPos = -1;
		for (int j = 0; j < paramTypes.length; j++) {
			String paramName = attr.variableName(j + pos); // paramNames即参数名
			if (paramName.equalsIgnoreCase(findParam)) {
				// Returns Javassist's one-based $n index, or -1 when no name matches
				// case-insensitively; for example, instance method find(String name, Long id) with
				// param "id" matches entry 2 and returns 2, meaning $2.
				idPos = j + 1;
				break;
			}
		}
		return idPos;
	}

	// 校验get和put的合法性
	private boolean checkCacheMethed(ConfigurationNode cacheNode, int i) {
		// A cache area is usable only with both get and put nodes, each carrying staticname and
		// classname.
		ConfigurationNode getNode = XmlUtil.getFirstNodeByNodeName(cacheNode, GET);
		ConfigurationNode putNode = XmlUtil.getFirstNodeByNodeName(cacheNode, PUT);
		if (getNode == null || putNode == null) {
			getLog().error(String.format("第%s个Cache区必须要配置get方法和put方法", i));
			return false;
		}
		String staticname1 = findValueByAttrName(getNode, CacheColProperty.staticname);
		String classname1 = findValueByAttrName(getNode, CacheColProperty.classname);
		String staticname2 = findValueByAttrName(putNode, CacheColProperty.staticname);
		String classname2 = findValueByAttrName(putNode, CacheColProperty.classname);
		if (StringUtils.isBlank(staticname1) || StringUtils.isBlank(classname1) || StringUtils.isBlank(staticname2)
				|| StringUtils.isBlank(staticname1) || StringUtils.isBlank(classname2)) {
			getLog().error(String.format("第%s个Cache区缺少get和put方法要配置好staticname/classname", i));
			return false;
		}
		return true;
	}

	private static final String findValueByAttrName(ConfigurationNode node, CacheColProperty colProperty) {
		// The enum constant's name is used as the attribute name, so CacheColProperty.key reads
		// the attribute key.
		return XmlUtil.findValueByAttrName(node, colProperty.name());
	}

}
