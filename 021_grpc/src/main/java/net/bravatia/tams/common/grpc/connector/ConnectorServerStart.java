/*
 * Runs the connector gRPC service as its own process: it binds a Netty server to the configured
 * host and port, registers the ConnectorServer instance, prints the listen sockets and blocks
 * until the server terminates.
 */
package net.bravatia.tams.common.grpc.connector;

import java.io.IOException;
import java.net.InetSocketAddress;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import net.bravatia.tams.common.Conf;

/**
 * 启动连接器gRPC服务，地址取common.grpc.server.host/port
 */
public class ConnectorServerStart {

	public static void main(String[] args) throws IOException, InterruptedException {
		Server server = NettyServerBuilder
				.forAddress(new InetSocketAddress(Conf.get("common.grpc.server.host"), Conf.getInt("common.grpc.server.port")))
				.addService(ConnectorServer.getInst()).build().start();
		System.out.println("连接器gRPC服务已启动：" + server.getListenSockets());
		server.awaitTermination();
	}
}
