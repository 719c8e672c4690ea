/*
 * Test app that writes input field name plus "@" plus the node's cluster.name into output, reading
 * nodeClient set through AbsBusiApp.
 */
package net.bravatia.tams.common.es.plugin.busi;

import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.es.norm.AbsBusiApp;

public class EchoApp extends AbsBusiApp {

	@Override
	public CusDynaBean exe(CusDynaBean inputBean, CusDynaBean outBeanOri) {
		outBeanOri.set("output", inputBean.getStrValueByName("name") + "@" + nodeClient.settings().get("cluster.name"));
		return outBeanOri;
	}
}
