/*
 * transformed loads the named class from the inherited pool and thaws it if it is frozen. It then
 * wraps each of the class's own concrete methods with a start-time local and a print at the end.
 * It returns null when no method was changed.
 */
package net.bravatia.tams.plugin.tracer;

import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;

import net.bravatia.tams.common.tracer.instrumentation.AbsHandler;

/**
 * 给类中自己声明的每个非抽象方法加上耗时跟踪：方法正常返回时在标准输出打一行
 * "[tams-trace] 类.方法 xx ms"
 */
public class MethodTimeHandler extends AbsHandler {

	public MethodTimeHandler(String className) {
		super(className);
	}

	@Override
	public CtClass transformed() throws Exception {
		CtClass cc = pool.get(className);
		// A frozen CtClass, for example one already written out or loaded, cannot be changed until
		// it is thawed.
		if (cc.isFrozen()) {
			cc.defrost();
		}
		boolean changed = false;
		for (CtMethod method : cc.getDeclaredMethods()) {
			// Abstract and native methods have no body to insert code into.
			if (Modifier.isAbstract(method.getModifiers()) || Modifier.isNative(method.getModifiers())) {
				continue;
			}
			// The local must exist before insertBefore and insertAfter refer to it by name.
			method.addLocalVariable("__tamsTraceStart", CtClass.longType);
			method.insertBefore("__tamsTraceStart = System.currentTimeMillis();");
			method.insertAfter(String.format("System.out.println(\"[tams-trace] %s.%s \" + (System.currentTimeMillis() - __tamsTraceStart) + \" ms\");",
					className, method.getName()));
			changed = true;
		}
		return changed ? cc : null;
	}
}
