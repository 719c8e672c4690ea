/*
 * EasyUI add-on features, each pairing a description with the script file name the feature needs.
 */
package net.bravatia.tams.component.constant;

public enum EasyUIAdd {
	// 可以在此加上对应的js和css
	filter("过滤表格", "datagrid-filter.js"), detailview("带+的表格详单", "datagrid-detailview.js");

	private final String name;
	private final String jsName;

	public String getName() {
		return name;
	}

	public String getJsName() {
		return jsName;
	}

	private EasyUIAdd(String name, String jsName) {
		this.name = name;
		this.jsName = jsName;
	}
}
