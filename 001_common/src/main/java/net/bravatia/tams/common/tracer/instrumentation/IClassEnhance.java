package net.bravatia.tams.common.tracer.instrumentation;

import javassist.CtClass;

/**
 * 类的字节码加强，实现类需有(String className)构造函数
 */
public interface IClassEnhance {
	/**
	 * @return 加强后的类，没有改动时为null
	 */
	CtClass transformed() throws Exception;
}
