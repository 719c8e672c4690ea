/*
 * Exposes a node REST endpoint, on GET and POST at a path read from configuration, that runs a
 * business app named in the request body and returns its JSON output. The body is parsed into an
 * input bean by the shared key config manager, and the app is looked up by command in the shared
 * executor's business manager. If the app extends AbsBusiApp, it gets the node client and logger.
 * It then runs through the executor, all inside a privileged block with the plugin's class loader
 * as the thread context loader.
 */
package net.bravatia.tams.common.es.plugin;

import java.security.AccessController;
import java.security.PrivilegedAction;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.connector.executor.IBusiApp;
import net.bravatia.tams.common.es.norm.AbsBusiApp;

import org.elasticsearch.client.node.NodeClient;
import org.elasticsearch.common.Table;
import org.elasticsearch.common.bytes.BytesReference;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.rest.BytesRestResponse;
import org.elasticsearch.rest.RestController;
import org.elasticsearch.rest.RestRequest;
import org.elasticsearch.rest.RestResponse;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.rest.action.cat.AbstractCatAction;

/**
 * 自定义接口服务不输出表头
 * 
 *
 */
public class ConnectorRest extends AbstractCatAction {

	public ConnectorRest(Settings settings, RestController controller) {
		super(settings);

		// One handler instance serves both methods on the same configured path.
		controller.registerHandler(RestRequest.Method.GET, Conf.get("common.es.plugin.connector.url"), this);
		controller.registerHandler(RestRequest.Method.POST, Conf.get("common.es.plugin.connector.url"), this);
	}

	@Override
	public String getName() {
		return "xpalt_show_mapping_bymysql_action";
	}

	@Override
	protected RestChannelConsumer doCatRequest(final RestRequest request, final NodeClient client) {
		// 节点装有安全管理器：切换类加载器、装载业务jar要以本插件的权限执行
		return AccessController.doPrivileged((PrivilegedAction<RestChannelConsumer>) () -> exeRequest(request, client));
	}

	private RestChannelConsumer exeRequest(final RestRequest request, final NodeClient client) {
		// Set before the bean lookup and execution, so classes resolved through the context loader
		// come from the plugin's loader.
		Thread.currentThread().setContextClassLoader(TamsRestHandlerPlugin.cloasLoader);
		final BytesReference content = request.content();
		final String contextstr = content.utf8ToString();
		JSONObject inputparam = JSONObject.parseObject(contextstr);
		CusDynaBean inputBean = TamsRestHandlerPlugin.keyConfigManager.getInputBeanInputBody(inputparam);
		// The body must carry a ControlInfo object whose requestCommand names the business app to
		// run.
		String appKey = inputparam.getJSONObject("ControlInfo").getString("requestCommand");

		IBusiApp bean = TamsRestHandlerPlugin.executor.getBusiManager().getBean(appKey);

		// Only AbsBusiApp subclasses receive the client and logger; other apps run without them.
		if (AbsBusiApp.class.isAssignableFrom(bean.getClass())) {
			AbsBusiApp absBusiApp = ((AbsBusiApp) bean);
			absBusiApp.setNodeClient(client);
			absBusiApp.setLogger(logger);
		}
		// The app runs here, before the consumer is returned, so the response is built now and
		// only sent when the channel is handed in.
		CusDynaBean outbean = TamsRestHandlerPlugin.executor.exe(inputBean, bean);
		RestResponse response = new BytesRestResponse(RestStatus.OK, "text/plain; charset=UTF-8", outbean.getJsonObj().toJSONString());
		return channel -> {
			try {
				channel.sendResponse(response);
			} catch (Exception e) {
				// If sending fails, a response built from the exception is sent instead.
				channel.sendResponse(new BytesRestResponse(channel, e));
			}
		};

	}

	@Override
	protected void documentation(StringBuilder sb) {
		sb.append("/_cat/xplat/connector\n");
	}

	@Override
	protected Table getTableWithHeader(final RestRequest request) {
		// A single header column; no rows are added, since the reply is built directly from the
		// app output.
		final Table table = new Table();
		table.startHeaders();
		table.addCell("xplat", "desc:xplat");
		table.endHeaders();
		return table;
	}
}
