/*
 * String constants naming the error and HTTP fields of a response, with a RespInfo instance for
 * the nested response-info keys.
 */
package net.bravatia.tams.common.connector.constant.param;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class Response {
	/**
	 * Prints as "respInfo" through RespInfo.toString.
	 */
	public static final RespInfo respInfo = new RespInfo();

	public static final String errorValue = "errorValue";
	public static final String errorCode = "errorCode";
	public static final String errMsg = "errMsg";
	public static final String errorDesc = "errorDesc";
	public static final String http = "http";
}
