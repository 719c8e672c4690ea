/*
 * Lookups on a commons-configuration node tree that accept a null node: the first child by name,
 * the first attribute value, and the trimmed texts of same-named children.
 */
package net.bravatia.tams.common.connector;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.tree.ConfigurationNode;

/**
 * commons-configuration节点树的读取辅助
 */
public abstract class XmlUtil {

	/**
	 * 第一个名为nodeName的子节点，没有时为null
	 */
	public static ConfigurationNode getFirstNodeByNodeName(ConfigurationNode node, String nodeName) {
		if (node == null) {
			return null;
		}
		List<ConfigurationNode> children = node.getChildren(nodeName);
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * 属性attr的值，节点或属性不存在时为null
	 */
	public static String findValueByAttrName(ConfigurationNode node, String attr) {
		if (node == null) {
			return null;
		}
		List<ConfigurationNode> attrs = node.getAttributes(attr);
		// Only the first attribute of that name counts, and one with a null value also returns
		// null.
		return attrs.isEmpty() || attrs.get(0).getValue() == null ? null : String.valueOf(attrs.get(0).getValue());
	}

	/**
	 * 所有名为childName的子节点的文本
	 */
	public static List<String> getChildValues(ConfigurationNode node, String childName) {
		List<String> ret = new ArrayList<String>();
		// Unlike the other two methods, this needs a non-null node. Children without a value are
		// skipped.
		for (ConfigurationNode child : node.getChildren(childName)) {
			if (child.getValue() != null) {
				ret.add(String.valueOf(child.getValue()).trim());
			}
		}
		return ret;
	}
}
