/*
 * Holds one binlog event: its decoded common header, a LogBuffer over the body, and the file name,
 * GTID set and checksum it belongs to. One constructor takes an already built header and raw body
 * bytes. The other parses the header from a LogBuffer and keeps that same buffer, now positioned
 * past the header, as the body. The event reader and the event's start offset are derived on first
 * use and cached.
 */
package net.bravatia.tams.commons.binlog.bean;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.bravatia.tams.commons.binlog.IEventRead;
import net.bravatia.tams.commons.binlog.LogBuffer;
import net.bravatia.tams.commons.binlog.constant.Checksum;
import net.bravatia.tams.commons.binlog.constant.EventFlag;
import net.bravatia.tams.commons.binlog.constant.EventType;

/**
 * 日志事件对象
 */
@Data
@EqualsAndHashCode
@ToString
public class EventBean {
    private EventHeader head;// 日志头
    private LogBuffer body; // 事件体
    @Getter(value = AccessLevel.PRIVATE)
    @Setter(value = AccessLevel.PRIVATE)
    private IEventRead eventRead;// 具体对应的事件读取对象
    @Getter(value = AccessLevel.PRIVATE)
    @Setter(value = AccessLevel.PRIVATE)
    private long beginHead;// 事件开始点（包括基础头，是二进制文件中的位置）

    private String fileName;
    private String gtids;

    private Checksum checksum;

    /**
     * The reader is created once per bean from the event type, without reflection, and reused; it
     * stays null while the head or its event type is missing.
     */
    public IEventRead getEventRead() {
        if (head != null && head.getEventType() != null) {
            if (eventRead == null) {
                eventRead = head.getEventType().newInstNoReflect(this);
            }
            return eventRead;
        }
        return null;
    }

    public long getBeginHead() {
        // Zero counts as not yet computed. Example: nextEventPos 1200 and eventSize 200 give a
        // start of 1000, and getBeginBody returns 1019.
        if (beginHead == 0) {
            beginHead = head.getNextEventPos() - head.getEventSize();
        }
        return beginHead;
    }

    public long getBeginBody() {
        // 19 is the size of the header fields read in the LogBuffer constructor: 4 + 1 + 4 + 4 + 4
        // + 2.
        return getBeginHead() + 19;
    }

    public EventBean(EventHeader head, byte[] body) {
        this.head = head;
        this.body = new LogBuffer(body, 0, body.length);
    }

    public EventBean(LogBuffer logBuffer) {
        // The marker byte comes before the header and is not counted in the 19 header bytes.
        logBuffer.forward(1); // 1 byte maker
        long timestamp = logBuffer.getInt32(); // 4 bytes
        EventType eventType = EventType.get(logBuffer.getUint8());
        long serverId = logBuffer.getInt32();
        long eventSize = logBuffer.getInt32();
        long nextEventPos = logBuffer.getInt32(); // 4 bytes
        EventFlag eventFlag = EventFlag.get(logBuffer.getUint16());
        body = logBuffer;
        head = EventHeader.builder().timestamp(timestamp).eventType(eventType).serverId(serverId).eventSize(eventSize)
                .nextEventPos(nextEventPos).eventFlag(eventFlag).build();
    }
}
