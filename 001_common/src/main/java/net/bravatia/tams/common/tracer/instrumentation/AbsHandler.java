/*
 * Base for bytecode enhancers: keeps the target class name and one static javassist ClassPool
 * shared by every subclass.
 */
package net.bravatia.tams.common.tracer.instrumentation;

import javassist.ClassPool;

/**
 * 字节码加强的基类，所有加强共用一个ClassPool
 */
public abstract class AbsHandler implements IClassEnhance {
	/**
	 * Public and non-final, so assigning a new pool changes it for all handlers at once.
	 */
	public static ClassPool pool = ClassPool.getDefault();

	protected final String className;

	protected AbsHandler(String className) {
		this.className = className;
	}
}
