/*
 * Error details a response can carry: a code, a value where 0 means success, a description, a
 * message and the HTTP status as text.
 */
package net.bravatia.tams.common.exception;

/**
 * 可写入返回报文的错误：错误码、错误值（0为成功）、错误描述、异常信息和http状态
 */
public interface IExcept {
	String getErrorCode();

	int getErrorValue();

	String getDesc();

	String getErrMsg();

	String getHttp();
}
