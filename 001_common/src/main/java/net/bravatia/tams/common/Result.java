/*
 * Carries a final success flag, a settable message, an optional ExceptAll code and any returned
 * objects. Instances come from the static getSuc/getError factories or from an ExceptAll, and
 * setRetObjs returns the same instance so calls can be chained.
 */
package net.bravatia.tams.common;

import lombok.Getter;
import lombok.Setter;
import net.bravatia.tams.common.exception.ExceptAll;

/**
 * 方法调用的通用返回结果：成功/失败、消息、错误码和附带的返回对象
 */
@Getter
public class Result {
	// 有静态的getSuc()，lombok不会再生成isSuc()，见下方
	private final boolean suc;
	@Setter
	private String message;
	private ExceptAll except;
	private Object[] retObjs;

	private Result(boolean suc, String message) {
		this.suc = suc;
		this.message = message;
	}

	/**
	 * Always a failure, with except.getDesc() as its message.
	 */
	public Result(ExceptAll except) {
		this(false, except.getDesc());
		this.except = except;
	}

	public static Result getSuc() {
		return new Result(true, null);
	}

	public static Result getSuc(String message) {
		return new Result(true, message);
	}

	public static Result getError(String message) {
		return new Result(false, message);
	}

	public boolean isSuc() {
		return suc;
	}

	public Result setRetObjs(Object... retObjs) {
		this.retObjs = retObjs;
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T retObjs(int index) {
		// Slots past the end give null, but a negative index throws; the cast is unchecked, so a
		// wrong T fails at the caller's assignment.
		return retObjs == null || index >= retObjs.length ? null : (T) retObjs[index];
	}
}
