/*
 * Settings for EasyUiAssist.getTreeRoot. @Data makes the three final column names required
 * constructor arguments. The attribute columns, root predicate and text converter are optional and
 * null by default.
 */
package net.bravatia.tams.common.apiext.json.easyuibean;

import org.apache.commons.collections.Predicate;

import lombok.Data;
import net.bravatia.tams.common.callback.IConvertValue;

/**
 * 由列表生成easyui树的配置：id列、显示列、父id列，带到节点attributes的列，判断根节点的条件（参数为父id的值）和显示文本的转换
 */
@Data
public class EasyUINodeConf {
	private final String idCol;
	private final String textCol;
	private final String parentCol;
	private String[] attrCols;
	private Predicate isRoot;
	private IConvertValue<Object> textConvert;
}
