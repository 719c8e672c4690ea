/*
 * Lombok data holder for the decoded event header fields, created through its builder and read by
 * EventBean to locate the event and choose its reader.
 */
package net.bravatia.tams.common.binlog.self.bean;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import net.bravatia.tams.common.binlog.self.constant.EventFlag;
import net.bravatia.tams.common.binlog.self.constant.EventType;

/**
 * 只是用于解析事件头的数据
 *
 *
 */
@Builder
@ToString
@Data
public class EventHeader {
	private long timestamp;
	private EventType eventType;
	private long serverId;
	private long eventSize;
	private long nextEventPos;
	private EventFlag eventFlag;
}
