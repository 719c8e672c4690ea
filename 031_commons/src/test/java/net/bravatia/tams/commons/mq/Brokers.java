package net.bravatia.tams.commons.mq;

import java.io.File;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.stubs.kafka.KafkaLocalServer;
import net.bravatia.tams.stubs.ons.OnsLocalServer;

/**
 * The in-process Kafka broker and ONS stand-in at the addresses of the settings (kafka.server.constr,
 * ons.server.onsaddr; the ONS name server and broker on the five ports below the address service's).
 */
public class Brokers {
	private static int port(String addr) {
		return Integer.parseInt(addr.replaceAll("^.*:(\\d+).*$", "$1"));
	}

	public static void kafka() throws Exception {
		int port = port(Conf.get("kafka.server.constr"));
		// Broker on the port and port + 1, with a data folder per port under the temp folder.
		KafkaLocalServer.start(port, port + 1, new File(System.getProperty("java.io.tmpdir"), "tams-kafka-" + port).getPath());
	}

	public static void ons(String topic) throws Exception {
		int port = port(Conf.get("ons.server.onsaddr"));
		// Address port 8080 gives 8075 and 8078; the topic is created once the servers are up.
		OnsLocalServer.start(port, port - 5, port - 2, new File(System.getProperty("java.io.tmpdir"), "tams-ons-" + port).getPath());
		OnsLocalServer.createTopic(Conf.get("ons.server.onsaddr"), topic);
	}
}
