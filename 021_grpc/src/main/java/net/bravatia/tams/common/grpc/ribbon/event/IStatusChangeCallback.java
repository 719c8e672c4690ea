/*
 * Callback specialised for discovery StatusChangeEvent notifications, received through the generic
 * callback method.
 */
package net.bravatia.tams.common.grpc.ribbon.event;

import com.netflix.discovery.StatusChangeEvent;

public interface IStatusChangeCallback extends ICallBack<StatusChangeEvent> {

}
