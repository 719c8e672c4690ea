/*
 * Contract for a hook that receives a bean name and a bean definition registry, and may fail with
 * BeansException.
 */
package net.bravatia.tams.common.spring.autoconfig.service;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;

public interface IAnnotationBean {

	public void postProcessBeanFactory(String BeanName, BeanDefinitionRegistry registry)
			throws BeansException;
}
