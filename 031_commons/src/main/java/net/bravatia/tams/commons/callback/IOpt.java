/*
 * Runs an operation chosen by an enum constant and returns a Result.
 */
package net.bravatia.tams.commons.callback;

import net.bravatia.tams.common.Result;

/**
 * 第一个参数是操作对应的枚举值,V是Enum的子类
 */
public interface IOpt<V extends Enum> {
	Result opt(V opt, Object... objs);
}
