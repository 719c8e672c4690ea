/*
 * Builds connector response messages through a singleton. getOutBean copies the request's message
 * id and sender fields from ControlInfo into a new respInfo, adds a fresh response id and marks
 * the result as success. getNullOutBean starts from that empty response and passes it, with the
 * error, to BusiUtil.setResult.
 */
package net.bravatia.tams.common.connector;

import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.connector.constant.param.RespInfo;
import net.bravatia.tams.common.connector.constant.param.Response;
import net.bravatia.tams.common.exception.ProjectException;

/**
 * 输出报文的生成：响应信息回给发送方，错误字段先置为成功
 */
public class ConfigInstance {
	private static final ConfigInstance inst = new ConfigInstance();

	private ConfigInstance() {
	}

	public static ConfigInstance getInstance() {
		return inst;
	}

	/**
	 * 输入报文对应的输出报文，响应信息取自输入的ControlInfo
	 */
	public CusDynaBean getOutBean(CusDynaBean inputBean) {
		// A null input or a missing ControlInfo gives an empty control, so every copied field
		// becomes "".
		JSONObject control = inputBean == null ? null : inputBean.getJsonObj().getJSONObject("ControlInfo");
		if (control == null) {
			control = new JSONObject();
		}
		JSONObject respInfo = new JSONObject();
		respInfo.put(RespInfo.msgId, control.getString("msgId") == null ? "" : control.getString("msgId"));
		// A new random id on every call.
		respInfo.put(RespInfo.msgIdResp, UUID.randomUUID().toString());
		// The sender of the request becomes the receiver of the response.
		respInfo.put(RespInfo.receiptSystem,
				control.getString("senderSystem") == null ? "" : control.getString("senderSystem"));
		respInfo.put(RespInfo.receiptApplication,
				control.getString("senderApplication") == null ? "" : control.getString("senderApplication"));
		CusDynaBean outbean = new CusDynaBean(new JSONObject(true));
		outbean.set(Response.respInfo.toString(), respInfo);
		// Success by default: errorValue 0, errorCode "0" and http "200", as CusDynaBean.setResult
		// writes them.
		outbean.setResult(Result.getSuc());
		return outbean;
	}

	/**
	 * 没有业务结果时的输出报文，错误字段取自异常
	 */
	public CusDynaBean getNullOutBean(ProjectException error) {
		// With no input, respInfo holds empty strings apart from its own new msgIdResp.
		CusDynaBean outbean = getOutBean(null);
		BusiUtil.setResult(outbean, error);
		return outbean;
	}
}
