package net.bravatia.tams.stubs.cassandra;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cassandra.service.EmbeddedCassandraService;

/**
 * Not a stand-in: starts the real Cassandra server (cassandra-all from Maven Central) in this JVM, one node listening on
 * the given host only, with its cassandra.yaml written from the arguments and its data under the given folder.
 * Arguments: host, native (CQL) port, storage port, data folder. JDK 17 needs the flags of jvm17.options beside the pom.
 */
public class CassandraServer {
	private static EmbeddedCassandraService service;

	public static synchronized void start(String host, int nativePort, int storagePort, File dir) throws IOException {
		if (service != null) {
			return;
		}
		dir.mkdirs();
		String path = dir.getAbsolutePath();
		String yaml = "cluster_name: tams\n"
				+ "num_tokens: 1\n"
				+ "initial_token: 0\n"
				+ "partitioner: org.apache.cassandra.dht.Murmur3Partitioner\n"
				+ "endpoint_snitch: SimpleSnitch\n"
				+ "listen_address: " + host + "\n"
				+ "rpc_address: " + host + "\n"
				+ "storage_port: " + storagePort + "\n"
				+ "native_transport_port: " + nativePort + "\n"
				+ "start_native_transport: true\n"
				+ "auto_bootstrap: false\n"
				+ "seed_provider:\n"
				+ "  - class_name: org.apache.cassandra.locator.SimpleSeedProvider\n"
				+ "    parameters:\n"
				+ "      - seeds: \"" + host + ":" + storagePort + "\"\n"
				+ "commitlog_sync: periodic\n"
				+ "commitlog_sync_period: 10000ms\n"
				+ "commitlog_directory: " + path + "/commitlog\n"
				+ "data_file_directories:\n"
				+ "  - " + path + "/data\n"
				+ "saved_caches_directory: " + path + "/saved_caches\n"
				+ "hints_directory: " + path + "/hints\n"
				+ "cdc_raw_directory: " + path + "/cdc_raw\n";
		File conf = new File(dir, "cassandra.yaml");
		Files.write(conf.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
		System.setProperty("cassandra.config", conf.toURI().toString());
		System.setProperty("cassandra.storagedir", path);
		// a single node: no waiting for gossip or ring settling
		System.setProperty("cassandra.skip_wait_for_gossip_to_settle", "0");
		System.setProperty("cassandra.ring_delay_ms", "0");
		EmbeddedCassandraService started = new EmbeddedCassandraService();
		started.start();
		service = started;
	}

	public static void main(String[] args) throws IOException {
		start(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), new File(args[3]));
		System.out.println("cassandra started on " + args[0] + ":" + args[1]);
	}
}
