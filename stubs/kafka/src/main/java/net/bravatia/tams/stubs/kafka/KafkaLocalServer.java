package net.bravatia.tams.stubs.kafka;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.common.utils.Utils;
import org.apache.kafka.metadata.storage.Formatter;
import org.apache.kafka.server.common.MetadataVersion;

import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;

/**
 * Not a stand-in: the real Kafka broker (KRaft, broker and controller in one process, from Maven Central's
 * kafka_2.13) started in-process on 127.0.0.1; new topics get 3 partitions; the data
 * folder is emptied at each start. Arguments: broker port, controller port,
 * data folder.
 */
public class KafkaLocalServer {

	/**
	 * Starts a broker on 127.0.0.1:port unless something already listens there; returns the bootstrap address.
	 */
	public static synchronized String start(int port, int controllerPort, String dataDir) throws Exception {
		String bootstrap = "127.0.0.1:" + port;
		if (listening(port)) {
			return bootstrap;
		}
		Properties prop = new Properties();
		prop.put("process.roles", "broker,controller");
		prop.put("node.id", "1");
		prop.put("controller.quorum.voters", "1@127.0.0.1:" + controllerPort);
		prop.put("listeners", "PLAINTEXT://" + bootstrap + ",CONTROLLER://127.0.0.1:" + controllerPort);
		prop.put("advertised.listeners", "PLAINTEXT://" + bootstrap);
		prop.put("controller.listener.names", "CONTROLLER");
		prop.put("listener.security.protocol.map", "PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT");
		prop.put("log.dirs", dataDir);
		prop.put("offsets.topic.replication.factor", "1");
		prop.put("offsets.topic.num.partitions", "3");
		prop.put("transaction.state.log.replication.factor", "1");
		prop.put("transaction.state.log.min.isr", "1");
		prop.put("group.initial.rebalance.delay.ms", "0");
		prop.put("num.partitions", "3");
		KafkaConfig config = new KafkaConfig(prop);
		// each start begins with an empty broker: a restart on old KRaft data left the group coordinator resigned
		Utils.delete(new File(dataDir));
		new Formatter().setPrintStream(System.out).setClusterId(Uuid.randomUuid().toString()).setNodeId(1)
				.addDirectory(dataDir).setMetadataLogDirectory(dataDir).setControllerListenerName("CONTROLLER")
				.setReleaseVersion(MetadataVersion.LATEST_PRODUCTION).run();
		final KafkaRaftServer server = new KafkaRaftServer(config, Time.SYSTEM);
		server.startup();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.shutdown();
			}
		});
		return bootstrap;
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
		String bootstrap = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
		System.out.println("kafka started: " + bootstrap);
		Thread.currentThread().join();
	}
}
