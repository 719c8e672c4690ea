/*
 * Declares a callback that turns a value of type V into a String.
 */
package net.bravatia.tams.common.callback;

public interface IConvertValue<V> {

	String getStr(V value);
}
