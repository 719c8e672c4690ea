/*
 * Runs one of three commands chosen by args[0]. proto round-trips an EsData message, read from its
 * protobuf JSON form, through its binary form. index prints the IndexParamsNoJoinBean built from a
 * config string. pool borrows an ESClient, writes one document and reads it back. Any other
 * command prints the usage line.
 */
package net.bravatia.tams.examples;


import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.common.xcontent.XContentType;

import com.google.protobuf.util.JsonFormat;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.es.EsData;
import net.bravatia.tams.common.es.bean.IndexParamsNoJoinBean;
import net.bravatia.tams.common.es.client.ESClient;
import net.bravatia.tams.common.es.client.pool.ESClientPool;

/**
 * Elasticsearch的示例，节点地址取自配置common.es.*：
 * proto FILE               FILE中的EsData（protobuf的json形式）序列化后再解析，打印字节数和解析结果
 * index CONF               IndexParamsNoJoinBean.buildByConf，如"db:tb|db:tb:relacol:tomany"
 * pool INDEX ID JSON       从连接池借客户端，写入文档后读回，还回连接池
 */
public class EsExample {

	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "proto":
			EsData.Builder builder = EsData.newBuilder();
			JsonFormat.parser().merge(IOUtil.slurp(args[1]), builder);
			// The printed size is the binary protobuf length, and parsing those same bytes back
			// shows what survives serialization.
			byte[] bytes = builder.build().toByteArray();
			System.out.println(bytes.length + " bytes, parsed back: " + JsonFormat.printer().print(EsData.parseFrom(bytes)));
			break;
		case "index":
			System.out.println(IndexParamsNoJoinBean.buildByConf(args[1]));
			break;
		case "pool":
			ESClientPool pool = new ESClientPool();
			ESClient client = pool.borrowObject();
			try {
				client.index(new IndexRequest(args[1], "_doc", args[2]).source(args[3], XContentType.JSON)
						.setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE), RequestOptions.DEFAULT);
				System.out.println("read back: " + client.get(new GetRequest(args[1], "_doc", args[2]), RequestOptions.DEFAULT)
						.getSourceAsString());
			} finally {
				// 出错时也还回并关闭连接池，否则客户端的I/O线程使进程不能结束
				pool.returnObject(client);
				// The idle count is read after the client goes back and before the pool is closed.
				System.out.println("returned, idle clients: " + pool.getNumIdle());
				pool.close();
			}
			break;
		default:
			System.out.println("proto FILE | index CONF | pool INDEX ID JSON");
		}
	}
}
