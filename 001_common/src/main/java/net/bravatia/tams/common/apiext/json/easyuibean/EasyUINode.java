/*
 * One easyui tree node: id, text, optional attributes and child nodes. EasyUiAssist leaves
 * children null on leaves.
 */
package net.bravatia.tams.common.apiext.json.easyuibean;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * easyui树的一个节点（tree/combotree的数据格式）
 */
@Data
public class EasyUINode {
	private String id;
	private String text;
	private Map<String, Object> attributes;
	private List<EasyUINode> children;
}
