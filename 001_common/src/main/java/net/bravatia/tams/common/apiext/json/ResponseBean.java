/*
 * Holds a service response: its error fields, an http value, a ResponseInfoBean header and
 * business data as JSON, with accessors generated by Lombok.
 */
package net.bravatia.tams.common.apiext.json;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

@Data
public class ResponseBean {
	private String errorDesc;
	private String errorValue;
	private String errMsg;
	private String errorCode;
	private String http;
	private ResponseInfoBean respInfo;
	private JSONObject busiJson;
}
