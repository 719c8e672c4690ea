/*
 * End-to-end tests of ConnectorServer over an in-process gRPC channel. start writes a plugin jar
 * holding only the Refresh class into a temp directory and rewrites connector.properties on the
 * test class path. It then points the plugin path, admin token and Eureka URL system properties at
 * these, starts a local Eureka application on port 19862, and finally starts the server and a
 * blocking stub. The tests cover a plain call, the token check and reload done by refresh, an
 * unknown command, and calls routed by toApplication to an instance found through Eureka.
 */
package net.bravatia.tams.common.grpc.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

import com.alibaba.fastjson.JSONObject;

import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.inprocess.InProcessChannelBuilder;
import io.grpc.inprocess.InProcessServerBuilder;
import net.bravatia.tams.common.grpc.connector.ConnectorServiceGrpc.ConnectorServiceBlockingStub;
import net.bravatia.tams.stubs.eureka.EurekaLocal;

public class ConnectorServerTest {
	private static final String eureka = "http://127.0.0.1:19862/eureka/";
	private static File jar;
	private static Server server;
	private static ManagedChannel channel;
	private static ConnectorServiceBlockingStub stub;
	private static ConfigurableApplicationContext eurekaApp;

	/** 示例插件jar：只有Refresh业务类 */
	private static void writePlugin() throws Exception {
		// The class bytes come from the test class path under the same entry name, so the jar
		// holds the compiled Refresh class.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			String cls = "net/bravatia/tams/common/grpc/connector/busi/grpc/Refresh.class";
			out.putNextEntry(new JarEntry(cls));
			try (InputStream in = ConnectorServerTest.class.getClassLoader().getResourceAsStream(cls)) {
				out.write(in.readAllBytes());
			}
		}
	}

	/** 类路径上的connector.properties（test-classes里的那份）：jobName的默认值 */
	private static void writeKeyConfig(String jobNameDefault) throws Exception {
		Path conf = Path.of(ConnectorServerTest.class.getResource("/connector.properties").toURI());
		// Files.write replaces the whole file, so afterwards it holds only this one key.
		Files.write(conf, ("Refresh.jobName=" + jobNameDefault + "\n").getBytes(StandardCharsets.UTF_8));
	}

	@BeforeAll
	public static void start() throws Exception {
		Path plugin = Files.createTempDirectory("plugin");
		jar = plugin.resolve("demo-busi.jar").toFile();
		writePlugin();
		writeKeyConfig("world");
		// These are set before ConnectorServer is first touched below; the ribbon property carries
		// the Eureka URL under the prefix RibbonClient strips.
		System.setProperty("common.grpc.plugin.path", plugin.toString());
		System.setProperty("common.grpc.admin.token", "secret");
		System.setProperty("common.grpc.ribbon.eureka.serviceUrl.default", eureka);
		eurekaApp = EurekaLocal.start("--server.port=19862", "--connector.plugin.path=" + plugin);
		server = InProcessServerBuilder.forName("connector").addService(ConnectorServer.getInst()).build().start();
		channel = InProcessChannelBuilder.forName("connector").build();
		stub = ConnectorServiceGrpc.newBlockingStub(channel);
	}

	@AfterAll
	public static void stop() {
		channel.shutdownNow();
		server.shutdownNow();
		eurekaApp.close();
	}

	private static Out call(String command, String input, String toApp, String url) {
		// Every call sends message id m1 and sender sys, which the tests read back from the
		// response info.
		ControlInfo control = ControlInfo.newBuilder().setMsgId("m1").setRequestCommand(command).setSenderSystem("sys")
				.setToApplication(toApp).setUrl(url).build();
		return stub.call(In.newBuilder().setControlInfo(control).setInput(input).build());
	}

	@Test
	public void callRunsTheAppOfThePluginJar() {
		Out out = call("Refresh", "{\"jobName\":\"job1\"}", "", "");
		assertEquals("hello,job1", JSONObject.parseObject(out.getOutput()).getString("jobId"));
		assertEquals(0, out.getErrorValue());
		assertEquals("m1", out.getRespInfo().getMsgId());
		assertEquals("sys", out.getRespInfo().getReceiptSystem());
	}

	@Test
	public void refreshNeedsTheTokenAndReloadsConfigAndApps() throws Exception {
		// Rewriting the file alone changes nothing: the wrong token returns "0" and the default
		// stays world until a refresh with the right token returns "1".
		writeKeyConfig("again");
		assertEquals("0", stub.refresh(Admin.newBuilder().setToken("wrong").build()).getRet());
		assertEquals("hello,world", JSONObject.parseObject(call("Refresh", "{}", "", "").getOutput()).getString("jobId"));
		assertEquals("1", stub.refresh(Admin.newBuilder().setToken("secret").build()).getRet());
		assertEquals("hello,again", JSONObject.parseObject(call("Refresh", "{}", "", "").getOutput()).getString("jobId"));
		// The default is put back and reloaded so tests that run later still see world.
		writeKeyConfig("world");
		stub.refresh(Admin.newBuilder().setToken("secret").build());
	}

	@Test
	public void anUnknownCommandEndsAsNotFound() {
		Out out = call("NoSuch", "{}", "", "");
		// An unknown command ends with error code 00004 and a message naming the command.
		assertEquals("00004", out.getErrorCode());
		assertTrue(out.getErrMsg().contains("没有找到NoSuch对应的业务实现"), out.getErrMsg());
	}

	@Test
	public void toApplicationPostsToTheInstanceFoundThroughEureka() throws Exception {
		// Waits up to 100 rounds of 200 ms, about 20 s, for the CONNECTOR-DEMO registration to
		// appear in Eureka.
		for (int i = 0; i < 100 && !registered(); i++) {
			Thread.sleep(200);
		}
		Out out = call("Refresh", "{\"jobName\":\"job2\"}", "connector-demo", "");
		assertEquals("hello,job2", JSONObject.parseObject(out.getOutput()).getString("jobId"));
		// 目标应用的错误响应（Spring的错误json）：path放在errorCode里
		Out micro = call("Refresh", "{}", "connector-demo", "/nosuch");
		// The target answers /nosuch with 404, which is reported in the http field.
		assertEquals("404", micro.getHttp());
		assertEquals("/nosuch", micro.getErrorCode());
		// An app unknown to Eureka ends with the same 00004 code as an unknown command.
		assertEquals("00004", call("Refresh", "{}", "no-such-app", "").getErrorCode());
	}

	private static boolean registered() throws Exception {
		// Eureka serves the app under its upper-case name; status 200 means the app is registered.
		HttpURLConnection conn = (HttpURLConnection) new URL(eureka + "apps/CONNECTOR-DEMO").openConnection();
		return conn.getResponseCode() == 200;
	}
}
