/*
 * Runtime-retained field annotation describing how a field appears on the management page: its
 * title, save and query rules, column width, order, and the page element with its options.
 */
package net.bravatia.tams.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.bravatia.tams.common.constant.PageElement;
import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;

/**
 * 字段在管理页面上的定义。opt_xxx 对应 PageElementOpt.xxx，由 PageElement.findOpt(TamsCol) 读取
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TamsCol {
	// 标题
	String value();

	// 保存：1必填 0可填 -1不可编辑
	int save();

	// 查询：0可作为查询条件 -1不可
	int query();

	// 列宽，0或-1不显示
	int showWidth();

	// 排序
	int orderby();

	/**
	 * Number of columns the field spans; one unless set.
	 */
	int colspan() default 1;

	PageElement pageElement() default PageElement.ValidateBox;

	// json格式的自定义opt，允许单引号
	String pageElementOpt() default "";

	// 下拉框的枚举类，默认为接口本身表示不设置
	Class<?> opt_enumclass() default IEnumCombobox.class;

	/**
	 * The empty default means no preset value.
	 */
	String defaultvalue() default "";
}
