/*
 * Gives IBusiApp implementations the node client and logger as protected fields, injected through
 * the two setters. Both stay null until they are set.
 */
package net.bravatia.tams.common.es.norm;

import org.apache.logging.log4j.Logger;
import org.elasticsearch.client.node.NodeClient;

import net.bravatia.tams.common.connector.executor.IBusiApp;

/**
 * 运行在Elasticsearch节点里的业务实现：ConnectorRest执行前给它节点的客户端和日志
 */
public abstract class AbsBusiApp implements IBusiApp {
	protected NodeClient nodeClient;
	protected Logger logger;

	public void setNodeClient(NodeClient nodeClient) {
		this.nodeClient = nodeClient;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}
}
