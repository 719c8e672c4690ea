package net.bravatia.tams.stubs.flink;

import java.net.URI;
import java.util.Collections;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.runtime.minicluster.MiniCluster;
import org.apache.flink.runtime.minicluster.MiniClusterConfiguration;
import org.apache.flink.table.gateway.SqlGateway;
import org.apache.flink.table.gateway.service.context.DefaultContext;
import org.apache.flink.table.gateway.service.session.SessionManager;

/**
 * Starts the real Flink SQL Gateway (flink-sql-gateway 1.20.3, REST endpoint) in this JVM, with the jobs running on a
 * Flink MiniCluster started here too (its REST port is the gateway's port plus one), both on the given host.
 */
public class FlinkSqlGatewayServer {
	private final MiniCluster miniCluster;
	private final SqlGateway gateway;

	public FlinkSqlGatewayServer(String host, int port) throws Exception {
		Configuration clusterConf = new Configuration();
		clusterConf.setString("rest.address", host);
		clusterConf.setString("rest.bind-address", host);
		clusterConf.setString("rest.bind-port", String.valueOf(port + 1));
		clusterConf.setString("taskmanager.memory.network.min", "64m");
		clusterConf.setString("taskmanager.memory.network.max", "64m");
		miniCluster = new MiniCluster(new MiniClusterConfiguration.Builder().setConfiguration(clusterConf)
				.setNumTaskManagers(1).setNumSlotsPerTaskManager(4).build());
		miniCluster.start();
		URI rest = miniCluster.getRestAddress().get();
		Configuration conf = new Configuration();
		conf.setString("execution.target", "remote");
		conf.setString("rest.address", rest.getHost());
		conf.setString("rest.port", String.valueOf(rest.getPort()));
		conf.setString("sql-gateway.endpoint.type", "rest");
		conf.setString("sql-gateway.endpoint.rest.address", host);
		conf.setString("sql-gateway.endpoint.rest.bind-address", host);
		conf.setString("sql-gateway.endpoint.rest.port", String.valueOf(port));
		gateway = new SqlGateway(conf, SessionManager.create(new DefaultContext(conf, Collections.emptyList())));
		gateway.start();
	}

	public void stop() throws Exception {
		gateway.stop();
		miniCluster.close();
	}

	/**
	 * Arguments: gateway URL (http://127.0.0.1:19700), then optionally the ops stand-in URL (http://127.0.0.1:19702/ops)
	 * and its operators as tenantId:operateId:password. Runs until the process is ended.
	 */
	public static void main(String[] args) throws Exception {
		URI url = URI.create(args[0]);
		new FlinkSqlGatewayServer(url.getHost(), url.getPort());
		System.out.println("Flink SQL Gateway started at " + url);
		if (args.length > 1) {
			String[] operators = new String[args.length - 2];
			System.arraycopy(args, 2, operators, 0, operators.length);
			new OpsStandIn(URI.create(args[1]), operators).start();
			System.out.println("ops stand-in started at " + args[1]);
		}
		Thread.currentThread().join();
	}
}
