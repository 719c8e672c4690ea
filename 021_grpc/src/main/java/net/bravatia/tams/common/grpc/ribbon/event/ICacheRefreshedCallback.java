/*
 * Callback specialised for discovery CacheRefreshedEvent notifications, received through the
 * generic callback method.
 */
package net.bravatia.tams.common.grpc.ribbon.event;

import com.netflix.discovery.CacheRefreshedEvent;

public interface ICacheRefreshedCallback extends ICallBack<CacheRefreshedEvent>{

}
