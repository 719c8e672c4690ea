package net.bravatia.tams.common.spring.autoconfig.beans;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.springframework.context.ApplicationContext;

/**
 * Handler of a FIELD annotation (named in the setting
 * common.spring.autoconfig.annotation.FIELD.&lt;annotation&gt;): doWithAnnotation makes the value,
 * afterPropertiesSet puts it into the field of the bean given by setRef.
 */
public abstract class FieldBean<T> {
	protected final Annotation annotationInst;
	protected final Field field;
	protected ApplicationContext applicationContext;
	protected Object ref;

	public FieldBean(Annotation annotationInst, Field field) {
		this.annotationInst = annotationInst;
		this.field = field;
	}

	public abstract T doWithAnnotation();

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setRef(Object ref) {
		this.ref = ref;
	}

	public void afterPropertiesSet() throws Exception {
		// The value is made before the field is touched, so if doWithAnnotation throws, the field
		// keeps its old value.
		T value = doWithAnnotation();
		// This lets private fields be set. setRef must have run first, or set fails on a null
		// target for an instance field.
		field.setAccessible(true);
		field.set(ref, value);
	}
}
