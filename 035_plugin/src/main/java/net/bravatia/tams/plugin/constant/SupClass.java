/*
 * Maps each allowed supertype to its full class name and to the name of the handler class that
 * instruments its subclasses. Both constants use MethodTimeHandler.
 */
package net.bravatia.tams.plugin.constant;

import net.bravatia.tams.plugin.tracer.MethodTimeHandler;

/**
 * trace.xml可选的父类(super的enclassname)，及对其子类做加强的类
 */
public enum SupClass {
	runnable("java.lang.Runnable", MethodTimeHandler.class.getName()),
	callable("java.util.concurrent.Callable", MethodTimeHandler.class.getName());

	private final String className;
	private final String enhanceClassName;

	SupClass(String className, String enhanceClassName) {
		this.className = className;
		this.enhanceClassName = enhanceClassName;
	}

	public String getClassName() {
		return className;
	}

	public String getEnhanceClassName() {
		return enhanceClassName;
	}

	/**
	 * 按常量名或父类全名查找，找不到为null
	 */
	public static SupClass getByName(String enclassname) {
		for (SupClass supClass : values()) {
			// Case is ignored for the constant name, so RUNNABLE matches, but the full class name
			// must match exactly. A null argument matches nothing and gives null.
			if (supClass.name().equalsIgnoreCase(enclassname) || supClass.className.equals(enclassname)) {
				return supClass;
			}
		}
		return null;
	}
}
