/*
 * Builds an easyui tree from a flat list with parent ids. Each element becomes a fastjson
 * JSONObject, roots are chosen by testing the parent column, and buildNode recursively gathers the
 * rows whose parent equals a node's id. rows and list share indexes, so the text converter gets
 * the original object.
 */
package net.bravatia.tams.common.apiext.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.json.easyuibean.EasyUINode;
import net.bravatia.tams.common.apiext.json.easyuibean.EasyUINodeConf;

/**
 * easyui的数据辅助：由带父id的列表生成树
 */
public abstract class EasyUiAssist {

	/**
	 * 由列表生成树，根节点为父id满足conf.isRoot（未设置时父id为空）的元素
	 */
	public static <T> List<EasyUINode> getTreeRoot(List<T> list, EasyUINodeConf conf) {
		List<EasyUINode> roots = new ArrayList<>();
		if (list == null) {
			return roots;
		}
		List<JSONObject> rows = new ArrayList<>();
		for (T obj : list) {
			// A bean or map serializes to a JSONObject; other element types fail this cast.
			rows.add((JSONObject) JSON.toJSON(obj));
		}
		for (int i = 0; i < rows.size(); i++) {
			Object parent = rows.get(i).get(conf.getParentCol());
			// With no predicate, a root is a row whose parent value StringUtil.isNull accepts.
			// With a predicate, the raw parent value is tested.
			boolean isRoot = conf.getIsRoot() == null ? StringUtil.isNull(parent) : conf.getIsRoot().evaluate(parent);
			if (isRoot) {
				roots.add(buildNode(list, rows, i, conf));
			}
		}
		return roots;
	}

	private static <T> EasyUINode buildNode(List<T> list, List<JSONObject> rows, int index, EasyUINodeConf conf) {
		JSONObject row = rows.get(index);
		EasyUINode node = new EasyUINode();
		node.setId(row.getString(conf.getIdCol()));
		node.setText(conf.getTextConvert() == null ? row.getString(conf.getTextCol())
				: conf.getTextConvert().getStr(list.get(index)));
		if (conf.getAttrCols() != null) {
			Map<String, Object> attrs = new HashMap<>();
			for (String col : conf.getAttrCols()) {
				attrs.put(col, row.get(col));
			}
			node.setAttributes(attrs);
		}
		List<EasyUINode> children = new ArrayList<>();
		// Every node scans all rows, so the work grows with the square of the list size. Parent
		// links must not form a cycle, since there is no visited check.
		for (int i = 0; i < rows.size(); i++) {
			// Ids are compared as strings, so a parent value 5 matches id "5". A node with a null
			// id gets no children.
			if (node.getId() != null && node.getId().equals(rows.get(i).getString(conf.getParentCol()))) {
				children.add(buildNode(list, rows, i, conf));
			}
		}
		// Leaves store null instead of an empty list.
		node.setChildren(children.isEmpty() ? null : children);
		return node;
	}

	/**
	 * 树转为easyui tree的json
	 */
	public static String getTreeFromList(List<EasyUINode> list) {
		return JSON.toJSONString(list);
	}
}
