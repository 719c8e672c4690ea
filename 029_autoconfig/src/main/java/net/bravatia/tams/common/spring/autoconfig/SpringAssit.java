package net.bravatia.tams.common.spring.autoconfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertySource;

/**
 * The running Spring context and helpers on its Environment and on annotated fields.
 */
public class SpringAssit {
	/**
	 * Set by AnnotationBean when the context is ready.
	 */
	public static ApplicationContext context;

	private final Environment environment;

	public SpringAssit(Environment environment) {
		this.environment = environment;
	}

	/**
	 * Every property name the Environment's sources list, with the value the Environment resolves
	 * for it (the source of highest precedence wins).
	 */
	public Map<String, String> findAllProps() {
		Map<String, String> ret = new HashMap<>();
		// Only a ConfigurableEnvironment lists its sources; any other Environment gives an empty
		// map.
		if (!(environment instanceof ConfigurableEnvironment)) {
			return ret;
		}
		for (PropertySource<?> propertySource : ((ConfigurableEnvironment) environment).getPropertySources()) {
			// Sources that cannot list their names are skipped, so their properties never appear
			// in the map.
			if (!(propertySource instanceof EnumerablePropertySource)) {
				continue;
			}
			for (String name : ((EnumerablePropertySource<?>) propertySource).getPropertyNames()) {
				// The value comes from the whole Environment, not from this source, so a name
				// already seen needs no second lookup.
				if (ret.containsKey(name)) {
					continue;
				}
				String value;
				try {
					value = environment.getProperty(name);
				} catch (IllegalArgumentException e) {// placeholder that cannot be resolved
					// Falls back to this source's raw value, placeholder text included. A null raw
					// value becomes the string "null".
					value = String.valueOf(propertySource.getProperty(name));
				}
				// Names that the Environment resolves to null are left out.
				if (value != null) {
					ret.put(name, value);
				}
			}
		}
		return ret;
	}

	/**
	 * Fields of the class and its superclasses that carry the annotation.
	 */
	public static List<Field> selectFields(Class<?> clazz, Class<? extends Annotation> annotation) {
		List<Field> ret = new ArrayList<>();
		// Subclass fields come first, then superclass fields up to but not including Object.
		// Interfaces are not searched, and the annotation must sit directly on the field.
		for (Class<?> cur = clazz; cur != null && cur != Object.class; cur = cur.getSuperclass()) {
			for (Field field : cur.getDeclaredFields()) {
				if (field.getDeclaredAnnotation(annotation) != null) {
					ret.add(field);
				}
			}
		}
		return ret;
	}
}
