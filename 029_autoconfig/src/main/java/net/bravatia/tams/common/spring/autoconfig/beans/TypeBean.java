package net.bravatia.tams.common.spring.autoconfig.beans;

import java.lang.annotation.Annotation;

import org.springframework.context.ApplicationContext;

/**
 * Handler of a TYPE annotation (named in the setting
 * common.spring.autoconfig.annotation.TYPE.&lt;annotation&gt;): gets the annotation, the context
 * and the annotated bean, then afterPropertiesSet does its work on the bean.
 */
public abstract class TypeBean<T> {
	protected final Annotation annotationInst;
	protected ApplicationContext applicationContext;
	/**
	 * The annotated bean; it stays null until setRef runs, so afterPropertiesSet must come after
	 * setRef.
	 */
	protected T ref;

	public TypeBean(Annotation annotationInst) {
		this.annotationInst = annotationInst;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setRef(T ref) {
		this.ref = ref;
	}

	/**
	 * Implementations read annotationInst and change ref. The test handler copies the annotation
	 * value into the bean.
	 */
	public abstract void afterPropertiesSet() throws Exception;
}
