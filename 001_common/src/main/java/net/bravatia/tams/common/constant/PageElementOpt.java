/*
 * Page element options, each with a description and an optional default text. Every constant
 * converts values through the one shared converter.
 */
package net.bravatia.tams.common.constant;

import net.bravatia.tams.common.callback.IConvertValue;

/**
 * 页面元素的选项，由 PageElement 按元素挑选，值来自 TamsCol 的 opt_xxx 或 pageElementOpt
 */
public enum PageElementOpt {
	missingmsg("必填时的提示"), strpattern("字符串的校验规则"), enumclass("下拉框的枚举类"), groups("枚举的分组"), url("数据地址"),
	textField("显示的字段"), valueField("值字段"), multiple("是否多选", "false"), parent("父元素"), parentLibs("父元素的库"),
	changeHandle("值改变时的处理"), mode("数据模式", "local"), convertIgnore("不做转换的值"), dateFmt("日期格式", "yyyy-MM-dd"),
	min("最小值"), max("最大值"), precision("小数位数", "0"), groupsplit("千分位分隔符"), columns("列定义"), idField("id字段"),
	panelWidth("下拉面板宽度"), panelHeight("下拉面板高度"), tableToColumnsUrl("表的字段地址"), showGroup("是否分组显示", "false"),
	height("高度"), toolbar("工具栏");

	// 类取类名，其余取字符串
	private static final IConvertValue<Object> defaultConvert = new IConvertValue<Object>() {
		@Override
		public String getStr(Object value) {
			if (value == null) {
				return null;
			}
			// A Class becomes its fully qualified name, such as java.lang.String. Anything else
			// goes through String.valueOf, and null stays null.
			return value instanceof Class ? ((Class<?>) value).getName() : String.valueOf(value);
		}
	};

	private final String desc;
	private final String defaultValue;

	/**
	 * Options built here have a null default, for example url, while multiple defaults to "false".
	 */
	PageElementOpt(String desc) {
		this(desc, null);
	}

	PageElementOpt(String desc, String defaultValue) {
		this.desc = desc;
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	@SuppressWarnings("rawtypes")
	public IConvertValue getConvertValue() {
		return defaultConvert;
	}
}
