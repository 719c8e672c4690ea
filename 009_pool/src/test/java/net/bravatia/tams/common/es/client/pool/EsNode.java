package net.bravatia.tams.common.es.client.pool;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.transport.Netty4Plugin;

import net.bravatia.tams.common.Conf;

/**
 * Elasticsearch 6.8 node in this JVM for the tests (single node, 127.0.0.1, HTTP on common.es.port,
 * transport on the next ports); the plugins given are loaded from the classpath beside netty4.
 */
public class EsNode extends Node {

	@SafeVarargs
	public EsNode(Path home, Class<? extends Plugin>... plugins) {
		// Transport takes the nine ports after HTTP, e.g. HTTP 9200 gives 9201-9209. single-node
		// discovery lets the node elect itself.
		super(InternalSettingsPreparer.prepareEnvironment(Settings.builder().put("path.home", home.toString())
				.put("cluster.name", "tams_es").put("network.host", Conf.get("common.es.host"))
				.put("http.port", Conf.get("common.es.port"))
				.put("transport.tcp.port", (Conf.getInt("common.es.port") + 1) + "-" + (Conf.getInt("common.es.port") + 9))
				.put("discovery.type", "single-node").build(), null), withNetty(plugins), true);
	}

	/**
	 * Left empty, so starting the node registers no node name with the logger.
	 */
	@Override
	protected void registerDerivedNodeNameWithLogger(String nodeName) {
	}

	private static Collection<Class<? extends Plugin>> withNetty(Class<? extends Plugin>[] plugins) {
		Collection<Class<? extends Plugin>> ret = new ArrayList<>(Arrays.asList(plugins));
		// Netty4Plugin supplies the HTTP and transport layers and is added to every plugin list.
		ret.add(Netty4Plugin.class);
		return ret;
	}
}
