/*
 * Checked exception bound to an ExceptAll entry; it exposes that entry's details through IExcept.
 */
package net.bravatia.tams.common.exception;

/**
 * 带错误码的受检异常，消息以错误码和错误描述开头
 */
public class ProjectException extends Exception implements IExcept {
	private static final long serialVersionUID = 1L;
	private final ExceptAll except;

	public ProjectException(ExceptAll except, String message) {
		this(except, message, null);
	}

	public ProjectException(ExceptAll except, String message, Throwable cause) {
		// The message becomes "[code]desc:message". For example, jdbc_conn_fail with "x" gives
		// "[01002]数据库连接失败:x", and a null message appears as "null".
		super("[" + except.getErrorCode() + "]" + except.getDesc() + ":" + message, cause);
		this.except = except;
	}

	@Override
	public String getErrorCode() {
		return except.getErrorCode();
	}

	@Override
	public int getErrorValue() {
		// Always 1, which IExcept treats as failure because 0 means success; every instance also
		// reports HTTP status 500.
		return 1;
	}

	@Override
	public String getDesc() {
		return except.getDesc();
	}

	@Override
	public String getErrMsg() {
		return getMessage();
	}

	@Override
	public String getHttp() {
		return "500";
	}
}
