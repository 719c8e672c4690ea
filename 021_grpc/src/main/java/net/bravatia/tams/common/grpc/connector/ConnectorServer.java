/*
 * Serves a gRPC connector service with two operations: call and refresh. A call copies its control
 * info into a JSON object under "ControlInfo" and merges in the request's JSON input. With no
 * target application, the merged input runs locally through a CommonService backed by a plugin
 * class loader and a key-config manager. Otherwise a server for that application is chosen through
 * the Ribbon client and the input is POSTed to it over HTTP. Both paths turn the resulting JSON
 * into an Out message, and refresh reloads the same two managers that call uses.
 */
package net.bravatia.tams.common.grpc.connector;

import com.alibaba.fastjson.JSONObject;
import com.netflix.niws.loadbalancer.DiscoveryEnabledServer;

import io.grpc.stub.StreamObserver;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.json.JSONUtil;
import net.bravatia.tams.common.connector.ConfigInstance;
import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.connector.executor.busi.ClassLoadManager;
import net.bravatia.tams.common.connector.executor.busi.KeyConfigManager;
import net.bravatia.tams.common.connector.executor.impl.CommonService;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;
import net.bravatia.tams.common.grpc.ribbon.RibbonClient;
import net.bravatia.tams.common.http.HttpClient;
import net.bravatia.tams.common.http.HttpResult;

import org.apache.http.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectorServer extends ConnectorServiceGrpc.ConnectorServiceImplBase {
	private final static Logger log = LoggerFactory.getLogger(ConnectorServer.class);
	private final KeyConfigManager keyConfigManager;
	private final CommonService executor;
	/**
	 * The single instance is built when the class loads, so Conf must already be readable at that
	 * point, because the constructor reads plugin settings from it.
	 */
	private static final ConnectorServer connectorServer = new ConnectorServer();

	public static ConnectorServer getInst() {
		return connectorServer;
	}

	private ConnectorServer() {
		keyConfigManager = new KeyConfigManager();
		String path = Conf.get("common.grpc.plugin.path");
		// An unset plugin path, or the literal "none", falls back to a "/plugin" folder under the
		// parent of the folder that holds this class.
		path = StringUtil.isNull(path) || "none".equals(path)
				? IOUtil.mergeFolderAndFilePath(IOUtil.getCurFolder(ConnectorServer.class).getParent(), "/plugin")
				: path;
		// The package base setting is a comma-separated list, so "a.b,c.d" becomes two package
		// prefixes for the class loader.
		ClassLoadManager classLoadManager = new ClassLoadManager(path,
				Conf.get("common.grpc.plugin.packagebase").split(","));
		executor = new CommonService();
		// The executor owns both managers; refresh later reaches them through its getters rather
		// than through the fields here.
		executor.setBusiManager(classLoadManager);
		executor.setConfigManager(keyConfigManager);
	}

	private RibbonClient ribbonClient = RibbonClient.getInst();

	@Override
	public void call(In request, StreamObserver<Out> responseObserver) {
		ControlInfo controlInfo = request.getControlInfo();
		// controlInfo的参数要写入到输入内
		JSONObject control = new JSONObject();
		control.put("msgId", controlInfo.getMsgId());
		// The cache flag is stored as the string "true" or "false", not as a JSON boolean.
		control.put("cache", Boolean.toString(controlInfo.getCache()));
		control.put("requestCommand", controlInfo.getRequestCommand());
		control.put("senderApplication", controlInfo.getSenderApplication());
		control.put("senderChannel", controlInfo.getSenderChannel());
		control.put("senderSystem", controlInfo.getSenderSystem());
		JSONObject json = new JSONObject();
		json.put("ControlInfo", control);
		// The request input must be JSON text that parses to an object, because it is merged with
		// the ControlInfo wrapper.
		JSONObject inputJson = JSONUtil.mergeJSON(json, JSONObject.parseObject(request.getInput()));

		String toApp = controlInfo.getToApplication();
		// An empty target application means the request is handled in this process by the loaded
		// plugins.
		if (StringUtil.isNull(toApp)) {
			// 拿到入参
			CusDynaBean inputBean = keyConfigManager.getInputBeanInputBody(inputJson);
			String appKey = controlInfo.getRequestCommand();
			CusDynaBean outbean = executor.exe(inputBean);
			// A null result from the executor is treated as having no implementation for the
			// request command, and is answered with a standard null-output bean.
			if (outbean == null) {
				outbean = ConfigInstance.getInstance()
						.getNullOutBean(new ProjectException(ExceptAll.project_nonull, "没有找到" + appKey + "对应的业务实现"));
				log.error("没有找到{}对应的业务实现", appKey);
			}
			responseObserver.onNext(convertToOut(outbean));
		} else {
			// 微服务模式下，用http的方式去调用目标服务
			ribbonClient.addClientByAppName(toApp);
			DiscoveryEnabledServer serverOne = ribbonClient.getServerOne(toApp);
			if (serverOne == null) {
				CusDynaBean outbean = ConfigInstance.getInstance()
						.getNullOutBean(new ProjectException(ExceptAll.project_nonull, "eureka上没有找到注册的服务" + toApp));
				log.error("eureka上没有找到注册的服务{}", toApp);
				responseObserver.onNext(convertToOut(outbean));
			} else {
				String url = controlInfo.getUrl();
				// The target URL is the instance home page joined with the request URL, or
				// "/connector" when none is given.
				String urlstr = IOUtil.mergeFolderAndFilePath(serverOne.getInstanceInfo().getHomePageUrl(),
						StringUtil.isNull(url) ? "/connector" : url);
				HttpResult ret = HttpClient.doPost(urlstr, inputJson, new Header[] {});
				JSONObject retobj = JSONObject.parseObject(ret.getBodyStr());
				// A body that has both "error" and "timestamp" is read as an error report in that
				// shape, not as a connector reply.
				if (retobj.containsKey("error") && retobj.containsKey("timestamp")) {
					responseObserver.onNext(doConvertMicro(retobj));
				} else {
					responseObserver.onNext(doConvert(retobj));
				}
			}
		}
		// Each branch above sends exactly one onNext, so the stream is always closed after a
		// single response.
		responseObserver.onCompleted();
	}

	@Override
	public void refresh(Admin request, StreamObserver<Result> responseObserver) {
		final String token = Conf.get("common.grpc.admin.token");
		boolean ischeck = false;
		// When the admin token is unset or "none", every refresh request passes; otherwise the
		// request token must match it exactly.
		if (StringUtil.isNotNull(token) && !"none".equals(token)) {
			if (token.equals(request.getToken())) {
				ischeck = true;
			} else {
				ischeck = false;
			}
		} else {
			ischeck = true;
		}
		if (ischeck) {// 校验成功
			// Key configuration is reloaded before the business classes, and success is reported
			// as "1", rejection as "0".
			executor.getConfigManager().refresh();
			executor.getBusiManager().refresh();
			responseObserver.onNext(Result.newBuilder().setRet("1").build());
		} else {
			responseObserver.onNext(Result.newBuilder().setRet("0").build());
		}

		responseObserver.onCompleted();
	}

	private Out convertToOut(CusDynaBean retbean) {
		return doConvert(retbean.getJsonObj());
	}

	private Out convertToOut(String retjsonstr) {
		return doConvert(JSONObject.parseObject(retjsonstr));
	}

	/**
	 * Maps the fields of an HTTP error body onto Out: status to http, error to errMsg, message to
	 * errorDesc.
	 */
	private Out doConvertMicro(JSONObject jsonObj) {
		Out.Builder newBuilder = Out.newBuilder();
		if (jsonObj.containsKey("status")) {
			newBuilder.setHttp(jsonObj.getString("status"));
		}
		if (jsonObj.containsKey("error")) {
			newBuilder.setErrMsg(jsonObj.getString("error"));
		}

		if (jsonObj.containsKey("message")) {
			newBuilder.setErrorDesc(jsonObj.getString("message"));
		}
		// micro的path放到errorCode里
		if (jsonObj.containsKey("path")) {
			newBuilder.setErrorCode(jsonObj.getString("path"));
		}
		return newBuilder.build();
	}

	/**
	 * Each known field is copied into Out and then removed from the given object, so that only the
	 * remaining fields end up in output. For example, {"errMsg":"x","respInfo":{},"data":1} yields
	 * output {"data":1}. A missing errorValue becomes 0.
	 */
	private Out doConvert(JSONObject jsonObj) {
		Out.Builder newBuilder = Out.newBuilder();
		newBuilder.setErrMsg(jsonObj.getString("errMsg"));
		jsonObj.remove("errMsg");
		newBuilder.setErrorCode(jsonObj.getString("errorCode"));
		jsonObj.remove("errorCode");
		newBuilder.setErrorDesc(jsonObj.getString("errorDesc"));
		jsonObj.remove("errorDesc");
		newBuilder.setErrorValue(jsonObj.getIntValue("errorValue"));
		jsonObj.remove("errorValue");
		newBuilder.setHttp(jsonObj.getString("http"));
		jsonObj.remove("http");
		JSONObject respInfoJson = jsonObj.getJSONObject("respInfo");
		RespInfo.Builder respInfoBuilder = newBuilder.getRespInfoBuilder();
		// msgId is only set when it is present and non-empty; the other receipt fields are copied
		// as they stand.
		if (respInfoJson.containsKey("msgId") && StringUtil.isNotNull(respInfoJson.getString("msgId"))) {
			respInfoBuilder.setMsgId(respInfoJson.getString("msgId"));
		}
		respInfoBuilder.setReceiptApplication(respInfoJson.getString("receiptApplication"));
		respInfoBuilder.setMsgIdResp(respInfoJson.getString("msgIdResp"));
		respInfoBuilder.setReceiptSystem(respInfoJson.getString("receiptSystem"));
		jsonObj.remove("respInfo");

		newBuilder.setOutput(JSONObject.toJSONString(jsonObj));// 其它的信息转为json写到这里回去
		return newBuilder.build();

	}

}
