/*
 * Each constant names an environment variable that getValue reads at call time.
 */
package net.bravatia.tams.common.flink.common.constant;

/**
 * flink作业用到的环境变量，常量名即变量名
 */
public enum EnvName {
	// kafka连接器的消费组
	tamskafkagroupid;

	/**
	 * 环境变量的值，没有时为null
	 */
	public String getValue() {
		return System.getenv(name());
	}
}
