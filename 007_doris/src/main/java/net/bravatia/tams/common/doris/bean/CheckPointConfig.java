/*
 * Holds the job name that alerts start with and the folder that CheckpointService searches for
 * chk-n checkpoints.
 */
package net.bravatia.tams.common.doris.bean;

import lombok.Data;

/**
 * 检查点配置：sourceHost为同步任务的名字（告警消息中用），chkPath为flink保留检查点（chk-n目录）所在的目录
 */
@Data
public class CheckPointConfig {
	private String sourceHost;
	private String chkPath;
}
