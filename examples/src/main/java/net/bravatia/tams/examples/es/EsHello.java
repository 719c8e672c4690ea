/*
 * Reads "name" from the input bean and writes an "output" string containing it and the
 * cluster.name setting of the inherited nodeClient, returning the same output bean it received.
 */
package net.bravatia.tams.examples.es;

import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.es.norm.AbsBusiApp;

/**
 * 010_plugin的业务实现示例（requestCommand为EsHello）：回答输入的name和所在节点的集群名
 */
public class EsHello extends AbsBusiApp {

	@Override
	public CusDynaBean exe(CusDynaBean inputBean, CusDynaBean outBeanOri) {
		logger.info("EsHello: {}", inputBean.getJsonObj());
		outBeanOri.set("output", "hello " + inputBean.getStrValueByName("name") + " from cluster "
				+ nodeClient.settings().get("cluster.name"));
		return outBeanOri;
	}
}
