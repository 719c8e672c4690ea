package net.bravatia.tams.common.binlog.self.event;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * An event type that the engine does not decode; its body is skipped.
 */
public class SkipEvent extends AbsEvent {

	public SkipEvent(EventBean event) {
		super(event);
	}

	@Override
	public Result parseBody(ISender... senders) {
		// Nothing is read, so the body's bytes stay unconsumed by this decoder.
		return null;
	}
}
