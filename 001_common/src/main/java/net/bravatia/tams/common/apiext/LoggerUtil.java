/*
 * Logs the exit status by name and ends the JVM with that status's value.
 */
package net.bravatia.tams.common.apiext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.bravatia.tams.common.constant.JvmStatus;

/**
 * 日志辅助
 */
public abstract class LoggerUtil {
	private static final Logger log = LoggerFactory.getLogger(LoggerUtil.class);

	/**
	 * 记下退出状态后结束java进程，退出码为状态的值
	 */
	public static void exit(JvmStatus jvmStatus) {
		log.error("进程退出，状态：[{}]", jvmStatus.name());
		// Never returns; shutdown hooks still run.
		System.exit(jvmStatus.getValue());
	}
}
