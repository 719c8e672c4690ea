/*
 * A RestHighLevelClient on one Elasticsearch node, whose host, port and scheme are read from Conf
 * each time one is constructed; the port must be an integer setting.
 */
package net.bravatia.tams.common.es.client;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;

import net.bravatia.tams.common.Conf;

/**
 * Elasticsearch节点的客户端，地址来自配置common.es.host、common.es.port、common.es.scheme
 */
public class ESClient extends RestHighLevelClient {

	public ESClient() {
		super(RestClient.builder(new HttpHost(Conf.get("common.es.host"), Conf.getInt("common.es.port"),
				Conf.get("common.es.scheme"))));
	}

}
