/*
 * XML namespace handler that maps the annotation element to a TamsBeanDefinitionParser that builds
 * AnnotationBean definitions.
 */
package net.bravatia.tams.common.spring.autoconfig.schema;

import net.bravatia.tams.common.spring.autoconfig.beans.AnnotationBean;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class AnnotationNamespaceHandler extends NamespaceHandlerSupport {
	@Override
	public void init() {
		// Spring calls init before parsing this namespace, so the parser must be registered here.
		registerBeanDefinitionParser("annotation",
				new TamsBeanDefinitionParser(AnnotationBean.class));
	}
}
