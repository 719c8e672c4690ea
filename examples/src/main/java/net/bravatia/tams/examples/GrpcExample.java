/*
 * The result command runs locally without a server. It fills an output bean with an error and
 * prints it as JSON. Every other command opens a plaintext gRPC channel to the configured host and
 * port and calls the connector service through a blocking stub. The channel is shut down in
 * finally.
 */
package net.bravatia.tams.examples;

import com.google.protobuf.util.JsonFormat;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.connector.BusiUtil;
import net.bravatia.tams.common.connector.ConfigInstance;
import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.grpc.connector.Admin;
import net.bravatia.tams.common.grpc.connector.ConnectorServiceGrpc;
import net.bravatia.tams.common.grpc.connector.ConnectorServiceGrpc.ConnectorServiceBlockingStub;
import net.bravatia.tams.common.grpc.connector.ControlInfo;
import net.bravatia.tams.common.grpc.connector.In;

/**
 * 连接器gRPC服务的客户端示例，服务地址为配置 common.grpc.server.host/port：
 * call COMMAND INPUT_JSON [TO_APPLICATION [URL]]   调用业务（给出应用时经eureka转到该应用）
 * refresh TOKEN                                   刷新配置和业务插件
 * result EXCEPT MESSAGE                           BusiUtil.setResult把错误（ExceptAll的名字和消息）写进输出报文
 */
public class GrpcExample {

	public static void main(String[] args) throws Exception {
		if ("result".equals(args[0])) {
			// getOutBean is called with null and no server is contacted. The printed JSON shows
			// how setResult fills the output bean.
			CusDynaBean outbean = ConfigInstance.getInstance().getOutBean(null);
			// args[1] must exactly match an ExceptAll constant name, otherwise valueOf throws
			// IllegalArgumentException.
			BusiUtil.setResult(outbean, new ProjectException(ExceptAll.valueOf(args[1]), args[2]));
			System.out.println(outbean.getJsonObj());
			return;
		}
		ManagedChannel channel = ManagedChannelBuilder
				.forAddress(Conf.get("common.grpc.server.host"), Conf.getInt("common.grpc.server.port")).usePlaintext().build();
		try {
			ConnectorServiceBlockingStub stub = ConnectorServiceGrpc.newBlockingStub(channel);
			if ("refresh".equals(args[0])) {
				System.out.println("ret: " + stub.refresh(Admin.newBuilder().setToken(args[1]).build()).getRet());
				return;
			}
			// The message id gets the current time in milliseconds, so each call sends a different
			// id.
			ControlInfo.Builder control = ControlInfo.newBuilder().setMsgId("example-" + System.currentTimeMillis())
					.setRequestCommand(args[1]).setSenderSystem("examples").setSenderApplication("GrpcExample");
			// The positions are fixed, so a URL (args[4]) can only be given after TO_APPLICATION
			// (args[3]).
			if (args.length > 3) {
				control.setToApplication(args[3]);
			}
			if (args.length > 4) {
				control.setUrl(args[4]);
			}
			In in = In.newBuilder().setControlInfo(control).setInput(args[2]).build();
			// The response message is printed in protobuf's JSON form.
			System.out.println(JsonFormat.printer().print(stub.call(in)));
		} finally {
			channel.shutdownNow();
		}
	}
}
