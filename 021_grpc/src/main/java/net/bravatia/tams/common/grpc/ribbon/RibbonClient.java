/*
 * Keeps one Ribbon load balancer per application name, each fed with that application's instances
 * by a single Eureka client that all of them share. addClientByAppName must be called for an app
 * before getServerOne can pick one of its instances. The Eureka client is built lazily under a
 * lock, and just before it is built the common.grpc.ribbon settings are copied into the global
 * configuration that Eureka and Ribbon read.
 */
package net.bravatia.tams.common.grpc.ribbon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.MyDataCenterInstanceConfig;
import com.netflix.appinfo.providers.EurekaConfigBasedInstanceInfoProvider;
import com.netflix.config.ConfigurationManager;
import com.netflix.discovery.DefaultEurekaClientConfig;
import com.netflix.discovery.DiscoveryClient;
import com.netflix.discovery.EurekaClient;
import com.netflix.loadbalancer.DynamicServerListLoadBalancer;
import com.netflix.loadbalancer.LoadBalancerBuilder;
import com.netflix.loadbalancer.Server;
import com.netflix.niws.loadbalancer.DiscoveryEnabledNIWSServerList;
import com.netflix.niws.loadbalancer.DiscoveryEnabledServer;

import net.bravatia.tams.common.Conf;

/**
 * 从eureka发现服务实例，每个应用一个ribbon负载均衡器。common.grpc.ribbon.下的配置去掉前缀后交给
 * eureka/ribbon（如eureka.serviceUrl.default），eureka客户端在第一次用到时才连接
 */
public class RibbonClient {
	private static final Logger log = LoggerFactory.getLogger(RibbonClient.class);
	private static final RibbonClient inst = new RibbonClient();
	/**
	 * Keyed by application name; an entry is added once and never replaced or removed.
	 */
	private final Map<String, DynamicServerListLoadBalancer<DiscoveryEnabledServer>> balancers = new ConcurrentHashMap<String, DynamicServerListLoadBalancer<DiscoveryEnabledServer>>();
	private volatile EurekaClient eurekaClient;

	private RibbonClient() {
	}

	public static RibbonClient getInst() {
		return inst;
	}

	private synchronized EurekaClient getEurekaClient() {
		if (eurekaClient == null) {
			// The copy runs only when the client is first built, so later changes to these
			// settings are not seen.
			for (Map.Entry<String, String> entry : Conf.getPre("common.grpc.ribbon", true).entrySet()) {
				ConfigurationManager.getConfigInstance().setProperty(entry.getKey(), entry.getValue());
			}
			MyDataCenterInstanceConfig instanceConfig = new MyDataCenterInstanceConfig();
			ApplicationInfoManager manager = new ApplicationInfoManager(instanceConfig,
					new EurekaConfigBasedInstanceInfoProvider(instanceConfig).get());
			eurekaClient = new DiscoveryClient(manager, new DefaultEurekaClientConfig());
		}
		return eurekaClient;
	}

	public void addClientByAppName(String appName) {
		// Lock-free check first; the repeated check under the lock stops two threads from both
		// building a balancer for the same app.
		if (balancers.containsKey(appName)) {
			return;
		}
		synchronized (balancers) {
			if (!balancers.containsKey(appName)) {
				DiscoveryEnabledNIWSServerList serverList = new DiscoveryEnabledNIWSServerList(appName,
						new Provider<EurekaClient>() {
							@Override
							public EurekaClient get() {
								return getEurekaClient();
							}
						});
				balancers.put(appName, LoadBalancerBuilder.<DiscoveryEnabledServer>newBuilder()
						.withDynamicServerList(serverList).buildDynamicServerListLoadBalancer());
				log.info("添加应用{}的负载均衡", appName);
			}
		}
	}

	/**
	 * 选一个实例，没有可用实例时为null
	 */
	public DiscoveryEnabledServer getServerOne(String appName) {
		DynamicServerListLoadBalancer<DiscoveryEnabledServer> balancer = balancers.get(appName);
		// chooseServer(null) passes no key and lets the balancer's rule pick. The result is null
		// when the app was never added or has no instance.
		Server server = balancer == null ? null : balancer.chooseServer(null);
		return (DiscoveryEnabledServer) server;
	}
}
