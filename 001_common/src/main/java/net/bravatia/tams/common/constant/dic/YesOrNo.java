/*
 * Yes/no enum for drop-down lists. getDesc and getDesc_zh return the Chinese label, while getName
 * and getDesc_en both return the constant name.
 */
package net.bravatia.tams.common.constant.dic;

import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;

public enum YesOrNo implements IEnumCombobox {
	yes("是"), no("否");

	private final String desc;

	YesOrNo(String desc) {
		this.desc = desc;
	}

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public String getDesc_zh() {
		return this.desc;
	}

	@Override
	public String getDesc_en() {
		return this.name();
	}

	@Override
	public String getDesc() {
		return this.desc;
	}
}
