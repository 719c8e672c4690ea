/*
 * Declares a class-level annotation listing script URLs to include, text placed after each URL
 * such as defer, and EasyUI additions.
 */
package net.bravatia.tams.component.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.bravatia.tams.component.constant.EasyUIAdd;

/**
 * Runtime retention lets the values be read by reflection while the application runs.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HtmlJs {
	/***
	 * 表述在引入js时使用type为text/javascript的方式引入
	 */
	String[] url() default {};
	/****
	 * url 后要紧跟的文本 示例 defer
	 */
	String[] turl() default {};

	EasyUIAdd[] easyuiadd() default {};
}
