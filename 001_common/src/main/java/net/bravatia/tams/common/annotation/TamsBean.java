/*
 * Runtime-retained type annotation that marks a bean class and gives the title for its management
 * page.
 */
package net.bravatia.tams.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个可生成管理页面的bean
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TamsBean {
	String title();
}
