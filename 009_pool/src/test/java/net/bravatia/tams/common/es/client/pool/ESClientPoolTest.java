/*
 * Starts one in-JVM Elasticsearch node for the whole class and checks a pooled client end to end.
 * The test indexes and reads back a document through a borrowed client, returns the client, and
 * then expects the pool to hold it idle and hand the same instance out again. The node must be
 * running before any client is borrowed, and it is closed only after all tests.
 */
package net.bravatia.tams.common.es.client.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.Collections;

import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.node.Node;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.bravatia.tams.common.es.client.ESClient;

public class ESClientPoolTest {
	private static Node node;

	@BeforeAll
	public static void startNode() throws Exception {
		// The node keeps its data under target/es-home. No extra plugin classes are passed, so
		// EsNode adds only netty4.
		node = new EsNode(Paths.get("target", "es-home")).start();
	}

	@AfterAll
	public static void stopNode() throws Exception {
		node.close();
	}

	@Test
	public void borrowIndexReadReturn() throws Exception {
		ESClientPool pool = new ESClientPool();
		ESClient client = pool.borrowObject();
		// The IMMEDIATE refresh policy makes the index call refresh before returning, so the
		// document is in place for the get below.
		client.index(new IndexRequest("tams_es", "_doc", "1").source(Collections.singletonMap("name", "alpha"))
				.setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE), RequestOptions.DEFAULT);
		GetResponse got = client.get(new GetRequest("tams_es", "_doc", "1"), RequestOptions.DEFAULT);
		assertTrue(got.isExists());
		assertEquals("alpha", got.getSourceAsMap().get("name"));
		pool.returnObject(client);
		assertEquals(1, pool.getNumIdle());
		// This is reference equality: with exactly one idle client, the next borrow must reuse
		// that instance rather than create a new one.
		assertTrue(client == pool.borrowObject());
		pool.close();
	}
}
