/*
 * Holds one binlog event as a decoded header plus a LogBuffer with the bytes after it. The
 * LogBuffer constructor reads header fields in order and keeps that buffer as the body.
 * getEventRead lazily builds and caches a reader from the event type, and getBeginHead derives the
 * event's start offset from the header.
 */
package net.bravatia.tams.common.binlog.self.bean;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import net.bravatia.tams.common.binlog.self.IEventRead;
import net.bravatia.tams.common.binlog.self.LogBuffer;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.binlog.self.constant.EventFlag;
import net.bravatia.tams.common.binlog.self.constant.EventType;

/**
 * 处理完事件头后剩余的所有内容，以缓存的形式存在在EventBean中
 *
 */
@Data
public class EventBean {
	private EventHeader head;
	private LogBuffer body;
	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.PRIVATE)
	private IEventRead eventRead;
	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.PRIVATE)
	private long beginHead;
	private String fileName;
	private String gtids;
	private Checksum checksum;

	public IEventRead getEventRead() {
		if (head == null || head.getEventType() == null) {
			return null;
		}
		// Built once and cached, and null while head or its event type is unset.
		if (eventRead == null) {
			eventRead = head.getEventType().newInstNoReflect(this);
		}
		return eventRead;
	}

	public long getBeginHead() {
		// Zero means not yet computed: nextEventPos 500 and eventSize 100 give 400. Needs head
		// set.
		if (beginHead == 0) {
			beginHead = head.getNextEventPos() - head.getEventSize();
		}

		return beginHead;
	}

	public long getBeginBody() {
		// 事件头长度为19字节
		return getBeginHead() + 19L;
	}

	public EventBean(EventHeader head, byte[] body) {
		this.head = head;
		// Wraps the whole array from offset 0.
		this.body = new LogBuffer(body, 0, body.length);
	}

	public EventBean(LogBuffer logBuffer) {
		// Skips one leading byte, then the reads below consume 19 header bytes, leaving the buffer
		// at the body.
		logBuffer.forward(1);
		long timestamp = logBuffer.getInt32(); /* 4 bytes */
		EventType eventType = EventType.get(logBuffer.getUint8()); /* 1 byte */
		long serverId = logBuffer.getInt32(); /* 4 bytes */
		long eventSize = logBuffer.getInt32(); /* 4 bytes */
		long nextEventPos = logBuffer.getInt32(); /* 4 bytes */
		EventFlag eventFlag = EventFlag.get(logBuffer.getUint16()); /* 2 bytes */

		this.body = logBuffer;
		this.head = EventHeader.builder().timestamp(timestamp).eventType(eventType).serverId(serverId).eventSize(eventSize)
				.nextEventPos(nextEventPos).eventFlag(eventFlag).build();
	}

}
