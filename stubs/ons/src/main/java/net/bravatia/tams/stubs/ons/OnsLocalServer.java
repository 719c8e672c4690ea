package net.bravatia.tams.stubs.ons;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.constant.PermName;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.config.MessageStoreConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Aliyun ONS, the server side of ons-client (Maven Central): the ONSAddr address service is
 * stood in by a small HTTP server that answers every GET with the name server address; the name server and
 * the broker that the client then talks to are the real Apache RocketMQ 5.2.0 (Maven Central), in-process
 * on 127.0.0.1 (the store is emptied at each start). As in the ONS console, a topic is created before it is used: GET /topic/<name> on the HTTP
 * port (or createTopic). Ports: HTTP, name server, broker (the broker also
 * listens on broker-2 and, for HA, broker+1). Arguments: http port, name server port, broker port, data folder.
 */
public class OnsLocalServer {

	/**
	 * Starts the three servers unless the HTTP port is taken; returns the ONSAddr URL.
	 */
	public static synchronized String start(int httpPort, int namesrvPort, int brokerPort, String dataDir)
			throws Exception {
		String onsAddr = "http://127.0.0.1:" + httpPort + "/rocketmq/nsaddr4client-internal";
		if (listening(httpPort)) {
			return onsAddr;
		}
		final String namesrv = "127.0.0.1:" + namesrvPort;
		// each start begins with an empty store
		FileUtils.deleteDirectory(new File(dataDir));
		// as RocketMQ's start scripts do: without it the broker registers as a pre-3.0.11 one and its topics are lost
		System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
		NettyServerConfig namesrvNetty = new NettyServerConfig();
		namesrvNetty.setListenPort(namesrvPort);
		namesrvNetty.setBindAddress("127.0.0.1");
		NamesrvConfig namesrvConfig = new NamesrvConfig();
		namesrvConfig.setKvConfigPath(new File(dataDir, "kvConfig.json").getPath());
		namesrvConfig.setConfigStorePath(new File(dataDir, "namesrv.properties").getPath());
		final NamesrvController namesrvController = new NamesrvController(namesrvConfig, namesrvNetty);
		namesrvController.initialize();
		namesrvController.start();

		BrokerConfig brokerConfig = new BrokerConfig();
		brokerConfig.setBrokerName("tams-ons");
		brokerConfig.setBrokerIP1("127.0.0.1");
		brokerConfig.setBrokerIP2("127.0.0.1");
		brokerConfig.setNamesrvAddr(namesrv);
		// With auto-creation on, a send to a topic never created here may still succeed, where ONS
		// needs the topic made first.
		brokerConfig.setAutoCreateTopicEnable(true);
		NettyServerConfig brokerNetty = new NettyServerConfig();
		brokerNetty.setListenPort(brokerPort);
		brokerNetty.setBindAddress("127.0.0.1");
		MessageStoreConfig storeConfig = new MessageStoreConfig();
		storeConfig.setStorePathRootDir(dataDir);
		storeConfig.setStorePathCommitLog(new File(dataDir, "commitlog").getPath());
		storeConfig.setHaListenPort(brokerPort + 1);
		storeConfig.setMappedFileSizeCommitLog(64 * 1024 * 1024);
		storeConfig.setMappedFileSizeConsumeQueue(300000 * 20);
		final BrokerController broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), storeConfig);
		broker.initialize();
		broker.start();
		// registered before the address is served, so a first send finds the broker
		broker.registerBrokerAll(true, false, true);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = namesrv.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		http.createContext("/topic/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String topic = exchange.getRequestURI().getPath().substring("/topic/".length());
				broker.getTopicConfigManager().updateTopicConfig(new TopicConfig(topic, 4, 4, PermName.PERM_READ | PermName.PERM_WRITE));
				// the name server may take the registration later: answer once it routes the topic
				for (int i = 0; i < 50 && namesrvController.getRouteInfoManager().pickupTopicRouteData(topic) == null; i++) {
					broker.registerBrokerAll(false, false, true);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
				byte[] body = ("created " + topic).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		http.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				broker.shutdown();
				namesrvController.shutdown();
			}
		});
		return onsAddr;
	}

	/**
	 * Creates a topic (as the ONS console does before a topic is used) through the address service of onsAddr.
	 */
	public static void createTopic(String onsAddr, String topic) throws Exception {
		URL url = new URL(new URL(onsAddr), "/topic/" + topic);
		try (InputStream in = url.openStream()) {
			while (in.read() >= 0) {
			}
		}
	}

	private static boolean listening(int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		String onsAddr = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), args[3]);
		System.out.println("ons started: " + onsAddr);
		Thread.currentThread().join();
	}
}
