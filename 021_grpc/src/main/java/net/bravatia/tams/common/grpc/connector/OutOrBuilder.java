package net.bravatia.tams.common.grpc.connector;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view for the connector.Out message and its builder. Every string field is offered both
 * as a String and as raw UTF-8 ByteString bytes.
 */
public interface OutOrBuilder extends
		// @@protoc_insertion_point(interface_extends:connector.Out)
		MessageOrBuilder {

	/**
	 * <pre>
	 *响应参数
	 * </pre>
	 *
	 * <code>.connector.RespInfo respInfo = 1;</code>
	 */
	boolean hasRespInfo();

	/**
	 * <pre>
	 *响应参数
	 * </pre>
	 *
	 * <code>.connector.RespInfo respInfo = 1;</code>
	 */
	 RespInfo getRespInfo();

	/**
	 * <pre>
	 *响应参数
	 * </pre>
	 *
	 * <code>.connector.RespInfo respInfo = 1;</code>
	 */
	 RespInfoOrBuilder getRespInfoOrBuilder();

	/**
	 * <pre>
	 *错误代码
	 * </pre>
	 *
	 * <code>.connector.ErrorCode error = 2;</code>
	 */
	int getErrorValue();

	/**
	 * <pre>
	 *错误代码
	 * </pre>
	 */
    String getErrorCode();

	/**
	 * <pre>
	 *错误代码
	 * </pre>
	 */
	 ByteString
	getErrorCodeBytes();

	/**
	 * <pre>
	 *错误描述
	 * </pre>
	 *
	 * <code>string error_desc = 3;</code>
	 */
    String getErrorDesc();

	/**
	 * <pre>
	 *错误描述
	 * </pre>
	 *
	 * <code>string error_desc = 3;</code>
	 */
	 ByteString
	getErrorDescBytes();

	/**
	 * <pre>
	 * 异常错误信息
	 * </pre>
	 *
	 * <code>string errMsg = 4;</code>
	 */
    String getErrMsg();

	/**
	 * <pre>
	 * 异常错误信息
	 * </pre>
	 *
	 * <code>string errMsg = 4;</code>
	 */
	 ByteString
	getErrMsgBytes();

	/**
	 * <pre>
	 *返回结果
	 * </pre>
	 *
	 * <code>string http = 5;</code>
	 */
    String getHttp();

	/**
	 * <pre>
	 *返回结果
	 * </pre>
	 *
	 * <code>string http = 5;</code>
	 */
	 ByteString
	getHttpBytes();

	/**
	 * <pre>
	 *接口返回的实际报文
	 * </pre>
	 *
	 * <code>string output = 6;</code>
	 */
    String getOutput();

	/**
	 * <pre>
	 *接口返回的实际报文
	 * </pre>
	 *
	 * <code>string output = 6;</code>
	 */
	 ByteString
	getOutputBytes();
}
