package net.bravatia.tams.common.spring.autoconfig.beans;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

/**
 * Names scanned beans by their fully qualified class name, so equal simple names in different
 * packages do not clash; an explicit name on the annotation still wins.
 */
public class UniqueNameGenerator extends AnnotationBeanNameGenerator {
	@Override
	protected String buildDefaultBeanName(BeanDefinition definition) {
		// Example: a.Job and b.Job get the names a.Job and b.Job instead of both being named job.
		return definition.getBeanClassName();
	}
}
