package net.bravatia.tams.component.services;

import java.util.Locale;

import net.bravatia.tams.common.callback.IConvertValue;

/**
 * Locale service. buildUrl puts the context path and the current language in front of page URLs.
 */
public interface ISupportedLocales {
	/**
	 * 支持的语言
	 */
	String getSupportedLocales();

	/**
	 * 当前的语言
	 */
	Locale getCurLocale();

	/**
	 * 将url加上语言和上下文相关元素
	 * 
	 * @param oriUrl
	 */
	String buildUrl(String oriUrl);

	/**
	 * 设置语言
	 * 
	 * @param lan
	 */
	void setLocale(String lan);

	/**
	 * 将值转换成i18n的动态语言内容
	 */
	IConvertValue<String> getConvert();

	/**
	 * 将对象的属性值转换成i18n的动态语言内容，如果为map则取参数属性
	 * 
	 * @param colName
	 */
	IConvertValue<Object> getConvert(String colName);

}
