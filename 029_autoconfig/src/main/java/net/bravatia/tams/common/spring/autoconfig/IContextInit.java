/*
 * Hook run with the application context, instantiated from configuration by AnnotationBean.
 */
package net.bravatia.tams.common.spring.autoconfig;

import org.springframework.context.ApplicationContext;

public interface IContextInit {
	void init(ApplicationContext applicationContext);
}
