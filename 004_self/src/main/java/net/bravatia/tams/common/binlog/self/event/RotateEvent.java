package net.bravatia.tams.common.binlog.self.event;

import lombok.Getter;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * ROTATE_EVENT: the binlog goes on in the next file at the given position.
 */
@Getter
public class RotateEvent extends AbsEvent {
	private long nextPosition;
	private String nextBinlogName;

	public RotateEvent(EventBean event) {
		super(event);
	}

	@Override
	public Result parseBody(ISender... senders) {
		nextPosition = logBuffer.getLong64();
		// The name has no length field; it runs to the end of the body.
		nextBinlogName = logBuffer.getFixString(logBuffer.remaining(), UTF8);
		return null;
	}
}
