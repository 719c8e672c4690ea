/*
 * Generic single-method callback; implementers receive one value of type T per call.
 */
package net.bravatia.tams.common.grpc.ribbon.event;

public interface ICallBack <T> {
	void callback(T obj);
}
