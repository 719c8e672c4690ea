/*
 * Callback interface whose single method returns a value of its type parameter.
 */
package net.bravatia.tams.common.callback;

/**
 * 取得一个对象的回调
 */
public interface ICallBack<T> {
	T getObj();
}
