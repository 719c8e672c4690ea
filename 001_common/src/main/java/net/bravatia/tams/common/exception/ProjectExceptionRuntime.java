/*
 * Unchecked counterpart that builds the same "[code]desc:message" text. It does not implement
 * IExcept, so the code is carried only inside the message.
 */
package net.bravatia.tams.common.exception;

/**
 * 带错误码的运行时异常，消息以错误码和错误描述开头
 */
public class ProjectExceptionRuntime extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ProjectExceptionRuntime(ExceptAll except, String message, Throwable cause) {
		super("[" + except.getErrorCode() + "]" + except.getDesc() + ":" + message, cause);
	}

	public ProjectExceptionRuntime(ExceptAll except) {
		this(except, "", null);
	}

	public ProjectExceptionRuntime(ExceptAll except, String message) {
		this(except, message, null);
	}

	public ProjectExceptionRuntime(ExceptAll except, Throwable cause) {
		// A null cause gives an empty message. A cause whose own message is null yields the text
		// "null" after the colon.
		this(except, cause == null ? "" : cause.getMessage(), cause);
	}
}
