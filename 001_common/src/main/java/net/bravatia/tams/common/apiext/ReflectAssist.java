/*
 * Reflection helpers over commons-lang3 that load classes, create instances, read fields and call
 * no-argument methods, wrapping reflective checked exceptions in ProjectExceptionRuntime.
 * getFieldValue and invokeMothedRetry are built on invokeMothed.
 */
package net.bravatia.tams.common.apiext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * 反射辅助
 */
public abstract class ReflectAssist {

	/**
	 * 类的所有public方法名，不含Object上已有的方法
	 */
	public static String[] getNotObjectMethods(Class<?> clazz) {
		List<String> ret = new ArrayList<String>();
		for (Method method : clazz.getMethods()) {
			// Filters by name and parameter types, so equals(Object) is dropped but an overload
			// such as equals(String) stays; an overloaded name appears once per method.
			if (MethodUtils.getAccessibleMethod(Object.class, method.getName(), method.getParameterTypes()) == null) {
				ret.add(method.getName());
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	/**
	 * 调用无参方法，可调用public接口上声明的方法（如注解实例的属性）
	 */
	public static Object invokeMothed(Object target, String methodName) {
		try {
			// A failure inside the called method arrives as InvocationTargetException and is kept
			// as the cause.
			return MethodUtils.invokeMethod(target, methodName);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "调用方法[" + methodName + "]失败", e);
		}
	}

	/**
	 * 按类名加载类，优先用线程上下文类加载器
	 */
	public static Class<?> forName(String className) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			// true runs the class's static initializers on load.
			return Class.forName(className, true, loader == null ? ReflectAssist.class.getClassLoader() : loader);
		} catch (ClassNotFoundException e) {
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "找不到类[" + className + "]", e);
		}
	}

	/**
	 * 读字段的值，含私有字段和父类的字段
	 */
	public static Object getPrivateField(Object target, String fieldName) throws IllegalAccessException {
		// forceAccess lets private fields be read, and the field may be declared in a superclass.
		return FieldUtils.readField(target, fieldName, true);
	}

	/**
	 * 类（含父类）是否实现了指定名字的接口
	 */
	public static boolean isInterface(Class<?> clazz, String ifaceName) {
		for (Class<?> iface : org.apache.commons.lang3.ClassUtils.getAllInterfaces(clazz)) {
			// Compared by name, so an interface loaded by another class loader still matches;
			// getAllInterfaces includes those of superclasses and superinterfaces.
			if (iface.getName().equals(ifaceName)) {
				return true;
			}
		}
		return false;
	}

	public static Object newInst(String className) {
		try {
			// Uses ReflectAssist's own class loader, not the context loader that forName prefers,
			// and needs an accessible no-argument constructor.
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "不能创建类[" + className + "]的实例", e);
		}
	}

	/**
	 * 调用无参方法，抛异常时重试，最多调用times次
	 */
	public static Object invokeMothedRetry(Object target, String methodName, int times) {
		RuntimeException last = null;
		for (int i = 0; i < times; i++) {
			try {
				// Retries at once without delay; only the last failure is rethrown.
				return invokeMothed(target, methodName);
			} catch (RuntimeException e) {
				last = e;
			}
		}
		throw last;
	}

	/**
	 * 通过getter（或is）读属性值
	 */
	public static Object getFieldValue(Object target, String field) {
		// 'name' tries getName first, then isName; an empty field name throws.
		String suffix = Character.toUpperCase(field.charAt(0)) + field.substring(1);
		Method getter = MethodUtils.getAccessibleMethod(target.getClass(), "get" + suffix);
		return invokeMothed(target, getter != null ? getter.getName() : "is" + suffix);
	}
}
