/*
 * Runs a node with TamsRestHandlerPlugin loaded and posts JSON to the connector URL over plain
 * HTTP. One test checks that ControlInfo.requestCommand picks the business app and that msgId
 * comes back under respInfo. The other checks that the Refresh command replaces the busi class
 * loader held by the plugin's static executor. Both tests rely on the single node started in
 * startNode.
 */
package net.bravatia.tams.common.es.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.apache.commons.io.IOUtils;
import org.elasticsearch.node.Node;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.es.client.pool.EsNode;

public class ConnectorRestTest {
	private static Node node;

	@BeforeAll
	public static void startNode() throws Exception {
		// EsNode loads the plugin class together with netty4, so the HTTP port on common.es.port
		// serves the connector path.
		node = new EsNode(Paths.get("target", "es-home"), TamsRestHandlerPlugin.class).start();
	}

	@AfterAll
	public static void stopNode() throws Exception {
		node.close();
	}

	/**
	 * The URL is built from common.es.host, common.es.port and common.es.plugin.connector.url. Any
	 * status other than 200 fails the test before the body is parsed as a JSON object.
	 */
	private static JSONObject post(String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + Conf.get("common.es.host") + ":"
				+ Conf.get("common.es.port") + Conf.get("common.es.plugin.connector.url")).openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setDoOutput(true);
		// Closing the stream completes the request body before getResponseCode is read.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			return JSONObject.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8));
		}
	}

	@Test
	public void dispatchesToTheAppOfRequestCommand() throws Exception {
		JSONObject out = post("{\"ControlInfo\":{\"requestCommand\":\"EchoApp\",\"msgId\":\"m1\"},\"name\":\"数据\"}");
		// EchoApp appends "@" and the node's cluster.name, which EsNode sets to tams_es, so name
		// 数据 comes back as 数据@tams_es.
		assertEquals("数据@tams_es", out.getString("output"));
		assertEquals(0, out.getIntValue("errorValue"));
		assertEquals("m1", out.getJSONObject("respInfo").getString("msgId"));
	}

	@Test
	public void refreshReloadsTheApps() throws Exception {
		// Keeps the loader from before the refresh; assertNotSame afterwards shows that Refresh
		// produced a different loader.
		ClassLoader before = TamsRestHandlerPlugin.executor.getBusiManager().getCloasLoader();
		JSONObject out = post("{\"ControlInfo\":{\"requestCommand\":\"Refresh\"}}");
		assertEquals(0, out.getIntValue("errorValue"));
		assertNotSame(before, TamsRestHandlerPlugin.executor.getBusiManager().getCloasLoader());
	}
}
