/*
 * Contract for enums used as drop-down data: a name plus Chinese, English and default
 * descriptions, with default methods for the external identifier and the value text.
 */
package net.bravatia.tams.common.constant.dic.intf;

/**
 * 可作为下拉框数据源的枚举
 */
public interface IEnumCombobox {
	String getName();

	String getDesc_zh();

	String getDesc_en();

	String getDesc();

	/**
	 * 对外使用的标识，默认与name相同
	 */
	default String getNameUse() {
		return getName();
	}

	/**
	 * 值的显示文本，默认为String.valueOf
	 */
	default String getStr(Object obj) {
		// A null value gives the text "null", not null.
		return String.valueOf(obj);
	}
}
