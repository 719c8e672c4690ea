/*
 * Maven goal that reads an XML cache configuration and uses Javassist to rewrite compiled classes
 * under the class root, so that configured methods look in a cache before they run and store into
 * it afterwards. execute loads the file with XPath keys and validates each cache element through
 * checkCacheMethed. For every method element with classname, name and key it calls alterMethod.
 * alterMethod injects calls to the static methods named by the cache's get and put children,
 * builds keys by formatting the key pattern with an id, and writes the class back. findParamIndex
 * maps a parameter name to its 1-based Javassist $n position.
 */
package net.bravatia.tams.plugin.cache;

import java.io.File;
import java.util.List;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;

import net.bravatia.tams.commons.apiext.XmlUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.configuration.tree.xpath.XPathExpressionEngine;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

public class Addcache extends AbstractMojo {
	/**
	 * Element names read from the configuration; the root name is compared to CACHES ignoring
	 * case.
	 */
	public static final String CACHES = "caches";
	public static final String CACHE = "cache";
	public static final String METHOD = "method";
	/**
	 * Child elements of a cache that name the static lookup (get) and store (put) methods through
	 * their staticname and classname attributes.
	 */
	public static final String GET = "get";
	public static final String PUT = "put";

	/**
	 * 缓存配置文件
	 */
	private File config;

	/**
	 * class文件根目录
	 */
	private String classroot;

	/**
	 * 查找缓存实体时跳过的参数类型(简单类名)
	 */
	private String[] excludeType = new String[] { "String", "Integer" };

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.maven.plugin.Mojo#execute()
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		getLog().info("------------------------\u52a0\u5f3a\u7f13\u5b58---begin---------------------");
		XMLConfiguration xml = null;

		try {
			xml = new XMLConfiguration(this.config);
			xml.setEncoding("UTF-8");
			// Later queries on this configuration use XPath syntax instead of the default key
			// syntax.
			xml.setExpressionEngine(new XPathExpressionEngine());
		} catch (Exception e) {
			throw new MojoFailureException("\u8bfb\u7f13\u5b58\u914d\u7f6e\u9519\u8bef,\u9ed8\u8ba4\u6587\u4ef6\u4e3acache.xml.");
		}

		ConfigurationNode node = xml.getRoot();
		// A blank root name or the literal "null" means there is no usable configuration, so the
		// goal ends without changing any class instead of failing the build.
		if (StringUtils.isBlank(node.getName()) || "null".equals(node.getName())) {
			getLog().info("------------------------\u52a0\u5f3a\u7f13\u5b58---end------\u6ca1\u6709\u627e\u5230\u5408\u9002\u7684\u914d\u7f6e\u6587\u4ef6-----------");
			return;
		}
		// Any other root name fails the build.
		if (!CACHES.equalsIgnoreCase(node.getName())) {
			throw new MojoFailureException(String.format("\u914d\u7f6e\u6587\u4ef6\u9519\u8bef:\u6839\u5fc5\u987b\u4e3a%s", CACHES));
		}
		List<ConfigurationNode> cachelist = node.getChildren(CACHE);
		if (CollectionUtils.isEmpty(cachelist)) {
			return;
		}
		for (int i = 0; i < cachelist.size(); i++) {
			ConfigurationNode cacheNode = cachelist.get(i);
			// i is used only in log messages; a cache that fails validation is skipped and does
			// not stop the build.
			boolean checkresult = checkCacheMethed(cacheNode, i);
			if (!checkresult) {
				continue;
			}
			List<ConfigurationNode> methodlist = cacheNode.getChildren(METHOD);
			if(CollectionUtils.isEmpty(methodlist)){
				continue;
			}
			for (int j = 0; j < methodlist.size(); j++) {
				ConfigurationNode methodNode= methodlist.get(j);
				String className = findValueByAttrName(methodNode, ColProperty.classname);
				String name = findValueByAttrName(methodNode, ColProperty.name);
				String key = findValueByAttrName(methodNode, ColProperty.key);
				// Missing classname, name or key skips only this method; expire, idcol and param
				// are optional.
				if (StringUtils.isBlank(className) || StringUtils.isBlank(name)
						|| StringUtils.isBlank(key)) {
					getLog().error(String.format("\u7b2c%s\u4e2aCache\u533a\u7b2c%s\u4e2a\u65b9\u6cd5\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570", i, j));
					continue;
				}
				alterMethod(cacheNode,methodNode);
			}
		}
		getLog().info("------------------------\u52a0\u5f3a\u7f13\u5b58---end---------------------");
	}

	/**
	 * 加强方法
	 * 
	 */
	private void alterMethod(ConfigurationNode cacheNode,ConfigurationNode methodNode) {
		// Both nodes were already checked to be non-null by checkCacheMethed before execute calls
		// this method.
		ConfigurationNode getNode = XmlUtil.getFirstNodeByNodeName(cacheNode, GET);
		ConfigurationNode putNode = XmlUtil.getFirstNodeByNodeName(cacheNode, PUT);
		
		String staticnameGet = findValueByAttrName(getNode, ColProperty.staticname);
		String classnameGet = findValueByAttrName(getNode, ColProperty.classname);

		String staticnamePut = findValueByAttrName(putNode, ColProperty.staticname);
		String classnamePut = findValueByAttrName(putNode, ColProperty.classname);
		
		String className = findValueByAttrName(methodNode, ColProperty.classname);
		String name = findValueByAttrName(methodNode, ColProperty.name);
		String key = findValueByAttrName(methodNode, ColProperty.key);
		String expire = findValueByAttrName(methodNode, ColProperty.expire);
		String idcol = findValueByAttrName(methodNode, ColProperty.idcol);
		String param = findValueByAttrName(methodNode, ColProperty.param);
		// idcol names the id parameter in the lookup branch and the getter read from the stored
		// object, e.g. idcol userId reads getUserId().
		idcol = StringUtils.isEmpty(idcol) ? "id" : idcol;

		try {
			// The default pool is shared across calls and caches the classes it has loaded;
			// classroot is appended again on each call.
			ClassPool cp = ClassPool.getDefault();
			cp.appendClassPath(classroot);// maven工程必须添加
			CtClass cc = cp.get(className);
			// The method is matched by name only, so overloads are not told apart.
			CtMethod m = cc.getDeclaredMethod(name);
			String retType = m.getReturnType().getName();

			CtClass[] paramTypes = m.getParameterTypes();
			// Methods with no parameters are left unchanged and their class is not written.
			if(paramTypes.length==0){
				//没有参数，不能加强
				return;
			}
			// Entity type: the first parameter not listed in excludeType whose directly declared
			// interfaces include java.io.Serializable; if there is none, the return type is used.
			if (StringUtils.isBlank(param)) {//参数中获取缓存实体(只取第一个实体)
				String serializableTypeName=null;
				for (CtClass ctClass : paramTypes) {
					if (ArrayUtils.contains(excludeType, ctClass.getSimpleName())) {
						continue;
					}
					CtClass[] inteName=ctClass.getInterfaces();
					boolean finded=false;
					if(inteName!=null && inteName.length>0){
						for (int i = 0; i < inteName.length; i++) {
							CtClass interclass=inteName[i];
							if("java.io.Serializable".equals(interclass.getName())){
								serializableTypeName=ctClass.getName();
								finded=true;
								break;
							}
						}
					}
					if(finded){
						break;
					}
				}
				
				if(StringUtils.isBlank(serializableTypeName)){
					serializableTypeName=retType;
				}
				// idPos is the 1-based $n index of the id parameter, or -1 if it is not found.
				int idPos = findParamIndex(idcol, m, paramTypes);
				if (idPos == -1) {
					getLog().info(String.format("%s.%s\u5904\u7406\u9519\u8bef:\u6ca1\u6709\u627e\u5230\u53c2\u6570%s", className, name, idcol));
					return;
				}

				// Runtime key expression, e.g. key "user_%s" with idPos 2 gives
				// String.format("user_%s",new Object[]{String.valueOf($2)}).
				String getKey = "String.format(\"" + key + "\",new Object[]{String.valueOf($" + idPos
						+ ")})";
				StringBuffer buff = new StringBuffer("{");
				// Prologue passes EntityType.class and the key to classnameGet.staticnameGet; a
				// non-null result is cast to the return type and returned, so the body is skipped.
				buff.append(String.format("Object retobj = %s.%s(%s.class,%s);", classnameGet,staticnameGet, serializableTypeName, getKey));
				boolean firstPrimitive = paramTypes[0].isPrimitive();
				// Setting a reference-typed $1 to null makes the $1!=null test in the after-code
				// false.
				buff.append("if(retobj!=null){" + (firstPrimitive ? "" : "$1=null; ") + "return (" + retType + ")retobj;}");// 转型
				buff.append("}");
				m.insertBefore(buff.toString());

				// For the store key, the id is read from the returned value cast to the method's
				// return type ($r), through the getter derived from idcol.
				String getIdStr = "(($r)$_)." + "get" + idcol.substring(0, 1).toUpperCase() + idcol.substring(1) + "()";
				String proKey = "String.format(\"" + key + "\",new Object[]{ " + getIdStr + "})";
				// A put happens only when the result is non-null and, if the first parameter is a
				// reference, $1 is non-null.
				String firstCheck = firstPrimitive ? "" : " && $1!=null";
				String tempStr = "{if($_!=null" + firstCheck + ") %s.%s($_,%s);}";
				if (StringUtils.isNotBlank(expire)) {
					// The expire text is boxed with $w into an Integer and passed as a third
					// argument, e.g. expire 3600 gives Integer expire = ($w)3600.
					tempStr = "{Integer expire = ($w)" + expire + "; if($_!=null" + firstCheck + ") %s.%s($_,%s,expire);}";
				}
				m.insertAfter(String.format(tempStr, classnamePut, staticnamePut,proKey));

			} else {
				// 参数中指定了 某个bean-需要参数
				int paramPos = findParamIndex(param, m, paramTypes);
				// findParamIndex returns -1 when no parameter has that name, so this logs and
				// leaves the method unchanged.
				if (paramPos <= 0) {
					getLog().info(String.format("%s.%s\u5904\u7406\u9519\u8bef:\u6ca1\u6709\u627e\u5230\u53c2\u6570%s", className, name, param));
					return;
				}

				String getIdStr = "$" + paramPos + "." + "get" + idcol.substring(0, 1).toUpperCase() + idcol.substring(1) + "()";
				String proKey = "String.format(\"" + key + "\",new Object[]{ " + getIdStr + "})";
				String tempStr = "{if($" + paramPos + "!=null) %s.%s($" + paramPos + ",%s);}";
				if (StringUtils.isNotBlank(expire)) {
					tempStr = "{Integer expire = ($w)" + expire + "; if($" + paramPos
							+ "!=null) %s.%s($" + paramPos + ",%s,expire);}";
				}
				m.insertAfter(String.format(tempStr, classnamePut,staticnamePut, proKey));
			}
			// The rewritten class overwrites the compiled file under classroot; defrost lets a
			// later method entry for the same class modify the pooled CtClass again.
			cc.writeFile(classroot);
			cc.defrost();
			getLog().info(String.format("\u5904\u7406\u5b8c\u6bd5:%s.%s", className, name));
		} catch (Exception e) {
			// Any lookup or injection compile error is logged, this method is skipped and the
			// build continues.
			getLog().error(String.format("\u5728\u52a0\u5f3a%s\u7684%s\u65b9\u6cd5\u65f6\u51fa\u9519:%s", className, name, String.valueOf(e)));
		}
	}

	/**
	 * 给定一个参数名，取出它的位置(从1开始，找不到返回-1)
	 * 
	 * @param findParam
	 * @param m
	 * @param paramTypes
	 * @return
	 */
	private int findParamIndex(String findParam, CtMethod m, CtClass[] paramTypes) {
		CodeAttribute codeAttribute = m.getMethodInfo().getCodeAttribute();
		// Parameter names come from the LocalVariableTable, so the class needs debug information.
		LocalVariableAttribute attr = (LocalVariableAttribute) codeAttribute.getAttribute(LocalVariableAttribute.tag);
		// pos skips the entry for this in instance methods, e.g. for instance f(long id), entry 1
		// is read, and a match returns 1.
		int pos = Modifier.isStatic(m.getModifiers()) ? 0 : 1;
		int idPos = -1;
		for (int j = 0; j < paramTypes.length; j++) {
			String paramName = attr.variableName(j + pos);
			// Comparison ignores case and the first matching parameter wins.
			if (paramName.equalsIgnoreCase(findParam)) {
				idPos = j + 1;
				break;
			}
		}
		return idPos;
	}

	/**
	 * 判断配置文件中对put和get的配置是否合格
	 * 
	 * @param cacheNode
	 * @param i
	 * @return
	 */
	private boolean checkCacheMethed(ConfigurationNode cacheNode, int i) {
		// A cache needs both get and put children, each with staticname and classname; on failure
		// the cache index is logged and execute skips the cache.
		ConfigurationNode getNode = XmlUtil.getFirstNodeByNodeName(cacheNode, GET);
		ConfigurationNode putNode = XmlUtil.getFirstNodeByNodeName(cacheNode, PUT);
		if (getNode == null || putNode == null) {
			getLog().error(String.format("\u7b2c%s\u4e2aCache\u533a\u5fc5\u987b\u8981\u914d\u7f6eget\u65b9\u6cd5\u548cput\u65b9\u6cd5", i));
			return false;
		}
		String staticname1 = findValueByAttrName(getNode, ColProperty.staticname);
		String classname1 = findValueByAttrName(getNode, ColProperty.classname);

		String staticname2 = findValueByAttrName(putNode, ColProperty.staticname);
		String classname2 = findValueByAttrName(putNode, ColProperty.classname);
		if (StringUtils.isBlank(staticname1) || StringUtils.isBlank(classname1) || StringUtils.isBlank(staticname2)
				|| StringUtils.isBlank(staticname1) || StringUtils.isBlank(classname2)) {
			getLog().error(String.format("\u7b2c%s\u4e2aCache\u533a\u7f3a\u5c11get\u548cput\u65b9\u6cd5\u8981\u914d\u7f6e\u597dstaticname/classname", i));
			return false;
		}
		return true;
	}

	private static final String findValueByAttrName(ConfigurationNode node, ColProperty colProperty) {
		// Every attribute lookup goes through XmlUtil, using colProperty.name() as the attribute
		// name.
		return XmlUtil.findValueByAttrName(node, colProperty.name());
	}
}
