/*
 * Lists the phases a pod can report, each with a display text, plus noExit for a pod that is not
 * deployed; name lookup ignores case and falls back to noExit.
 */
package net.bravatia.tams.common.kubernetes.beans;

import org.apache.commons.lang3.StringUtils;

/**
 * 定义pod的相位
 * 
 */
public enum PodPhase {
	Running("运行中"), Pending("正在启动"), Succeeded("执行完成"), Failed("运行失败"), Unknown("未知状态"), noExit("未布署");

	/**
	 * 相位说明
	 */
	public final String desc;

	private PodPhase(String desc) {
		this.desc = desc;
	}

	/**
	 * 查找相位，找不到时返回noExit
	 */
	public static PodPhase find(String name) {
		if (StringUtils.isEmpty(name)) {
			return noExit;
		}
		for (PodPhase ele : PodPhase.values()) {
			if (name.equalsIgnoreCase(ele.name())) {
				return ele;
			}
		}
		return noExit;
	}

	/**
	 * 返回用于显示的状态信息
	 */
	public String retStatusMessage() {
		// Running yields "运行中【Running】", while noExit shows its description alone.
		return this == noExit ? desc : String.format("%s【%s】", desc, this.name());
	}
}
