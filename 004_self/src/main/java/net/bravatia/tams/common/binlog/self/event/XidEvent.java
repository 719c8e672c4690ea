/*
 * Reads the 8-byte little-endian transaction id that ends a committed transaction and keeps it for
 * callers through the getter.
 */
package net.bravatia.tams.common.binlog.self.event;

import lombok.Getter;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * XID_EVENT: commit of a transaction, with its transaction id.
 */
@Getter
public class XidEvent extends AbsEvent {
	private long xid;

	public XidEvent(EventBean event) {
		super(event);
	}

	@Override
	public Result parseBody(ISender... senders) {
		xid = logBuffer.getLong64();
		return null;
	}
}
