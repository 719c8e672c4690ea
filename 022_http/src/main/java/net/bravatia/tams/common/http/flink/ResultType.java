/*
 * Enumerates the states of a fetched result page, each with a Chinese description, and resolves a
 * state from its name regardless of case.
 */
package net.bravatia.tams.common.http.flink;

import org.apache.commons.lang3.StringUtils;

public enum ResultType {
	PAYLOAD("正常"), EOS("结束"), NOT_READY("还没准备好");

	private final String desc;

	private ResultType(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name();
	}

	/**
	 * A null, empty or unknown name resolves to PAYLOAD, while "eos" gives EOS.
	 */
	public static ResultType find(String name) {
		if (StringUtils.isEmpty(name)) {
			return ResultType.PAYLOAD;
		}
		for (ResultType ele : ResultType.values()) {
			if (name.equalsIgnoreCase(ele.name())) {
				return ele;
			}
		}
		return ResultType.PAYLOAD;
	}
}
