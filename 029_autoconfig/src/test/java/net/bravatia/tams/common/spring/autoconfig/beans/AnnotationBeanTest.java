/*
 * Builds a GenericXmlApplicationContext from annotation-context.xml after adding one property
 * source, then checks the beans and side effects that the annotation element produced during
 * refresh. Mark and Fill are the annotations being scanned. MarkHandler and FillHandler are the
 * TYPE and FIELD handlers that write into Job and Holder. Init keeps the context it is given in a
 * static field, and Callback registers a StringBuilder definition under the bean name it receives.
 * The test reads results only after refresh, so every handler and hook has to run inside refresh.
 */
package net.bravatia.tams.common.spring.autoconfig.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Collections;

import net.bravatia.tams.common.spring.autoconfig.IContextInit;
import net.bravatia.tams.common.spring.autoconfig.service.IAnnotationBean;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * The &lt;tams:annotation/&gt; element in an XML context: settings from the Spring Environment reach
 * Conf, the package scan registers @Mark classes, TYPE and FIELD handlers, the IContextInit hook and
 * the IAnnotationBean callback run.
 */
class AnnotationBeanTest {

	/**
	 * RUNTIME retention is required because the scan reads the annotation by reflection at run
	 * time.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Mark {
		String value();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Fill {
		String value();
	}

	@Mark("job1")
	public static class Job {
		String mark;
	}

	public static class Holder {
		@Fill("filled")
		String text;
	}

	/**
	 * ref is supplied by TypeBean; afterPropertiesSet copies the annotation's value onto it, and
	 * the first assertion reads that back as "job1" from the bean named by Job's class name.
	 */
	public static class MarkHandler extends TypeBean<Job> {
		public MarkHandler(Annotation annotationInst) {
			super(annotationInst);
		}

		@Override
		public void afterPropertiesSet() {
			ref.mark = ((Mark) annotationInst).value();
		}
	}

	public static class FillHandler extends FieldBean<Object> {
		public FillHandler(Annotation annotationInst, Field field) {
			super(annotationInst, field);
		}

		/**
		 * The returned value is what ends up in the annotated field: the test expects Holder.text
		 * to be "filled".
		 */
		@Override
		public Object doWithAnnotation() {
			return ((Fill) annotationInst).value();
		}
	}

	public static class Init implements IContextInit {
		/**
		 * Static because the context creates the instance, so the test can reach the captured
		 * context only through the class.
		 */
		static ApplicationContext seen;

		@Override
		public void init(ApplicationContext applicationContext) {
			seen = applicationContext;
		}
	}

	public static class Callback implements IAnnotationBean {
		@Override
		public void postProcessBeanFactory(String beanName, BeanDefinitionRegistry registry) {
			registry.registerBeanDefinition(beanName, new RootBeanDefinition(StringBuilder.class));
		}
	}

	@Test
	void annotationElementRunsHandlersHooksAndCallbacks() {
		GenericXmlApplicationContext context = new GenericXmlApplicationContext();
		// Added first and before load and refresh, so the mapping from Fill's class name to
		// FillHandler outranks other sources and is already visible when the XML element is
		// processed.
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", Collections.singletonMap(
				"tams_redis.annotation.FIELD." + Fill.class.getName(), FillHandler.class.getName())));
		context.load("classpath:annotation-context.xml");
		context.refresh();
		try {
			assertEquals("job1", ((Job) context.getBean(Job.class.getName())).mark);
			assertEquals("filled", context.getBean(Holder.class).text);
			assertSame(context, Init.seen);
			// Checks that a bean named tams_redis_main is present once Callback's
			// registerBeanDefinition has run during refresh.
			assertTrue(context.containsBean("tams_redis_main"));
		} finally {
			context.close();
		}
	}
}
