/*
 * Lists the install targets offered for selection, each with a Chinese description, and exposes
 * them through the IEnumCombobox name and description contract.
 */
package net.bravatia.tams.plugin.constant;

import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;

import org.apache.commons.lang3.StringUtils;

public enum InstallTarget implements IEnumCombobox {
	ops("duckula的Ops"), k8sInit("k8s初始化"), tenantInit("租户初始化"), ds("Dolphinscheduler"), newDuckula("整体安装(ops/k8sInit/tenantInit)");

	private final String desc;

	private InstallTarget(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public String getDesc_zh() {
		return desc;
	}

	/**
	 * The English description is the constant name itself, for example k8sInit.
	 */
	@Override
	public String getDesc_en() {
		return this.name();
	}
	
	/**
	 * Matches the constant name without regard to case, so OPS finds ops. Empty, null or unknown
	 * names yield null.
	 */
	public static InstallTarget find(String name) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		for (InstallTarget ele : InstallTarget.values()) {
			if (name.equalsIgnoreCase(ele.name())) {
				return ele;
			}
		}
		return null;
	}
}
