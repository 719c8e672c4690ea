/*
 * Serializable Lombok bean holding the insert, update and delete event counts from one parsed
 * transaction log, plus its delay, parse-and-send and send times.
 */
package net.bravatia.tams.common.binlog.self.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 该公共类保存一个事务日志解析后的事件数量
 *
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CountNum implements java.io.Serializable {
	private long insertNum;
	private long updateNum;
	private long deleteNum;
	private long parserDelayTime;// 该事务日志事件的延时时间
	private long parserAndSendTime;// 该事务日志解析及发送所用时间
	private long sendTime; // 发送时间
}
