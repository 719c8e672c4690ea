/*
 * Wraps a JSONObject that holds a message's fields by name; set and the getters act on that object
 * directly.
 */
package net.bravatia.tams.common.connector.beans;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.connector.constant.param.Response;

/**
 * 连接器的输入/输出报文，字段按名存放，可整体取为json
 */
public class CusDynaBean {
	/**
	 * The object passed in is kept, not copied, so set also changes the caller's JSON.
	 */
	private final JSONObject jsonObj;

	public CusDynaBean(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	public void set(String name, Object value) {
		jsonObj.put(name, value);
	}

	public String getStrValueByName(String name) {
		return jsonObj.getString(name);
	}

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	/**
	 * 按调用结果写错误字段：成功时错误值为0，失败时为1
	 */
	public void setResult(Result result) {
		// Failure example: a result with no exception gives errorValue 1, errorCode "", errorDesc
		// "" and http "500"; errMsg is the message, or "" when there is none.
		boolean suc = result.isSuc();
		set(Response.errorValue, suc ? 0 : 1);
		set(Response.errorCode, suc ? "0" : result.getExcept() == null ? "" : result.getExcept().getErrorCode());
		set(Response.errorDesc, suc || result.getExcept() == null ? "" : result.getExcept().getDesc());
		set(Response.errMsg, result.getMessage() == null ? "" : result.getMessage());
		set(Response.http, suc ? "200" : "500");
	}
}
