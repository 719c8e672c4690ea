package net.bravatia.tams.common.exception;

/**
 * 带错误码的受检异常，消息以错误码和错误描述开头
 */
public class ProjectException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProjectException(ExceptAll except, String message) {
		this(except, message, null);
	}

	public ProjectException(ExceptAll except, String message, Throwable cause) {
		super("[" + except.getErrorCode() + "]" + except.getDesc() + ":" + message, cause);
	}
}
