package net.bravatia.tams.common.binlog.self.event;

import lombok.extern.slf4j.Slf4j;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * STOP_EVENT: the server stopped; the file ends here. It has no body.
 */
@Slf4j
public class StopEvent extends AbsEvent {

	public StopEvent(EventBean event) {
		super(event);
	}

	@Override
	public Result parseBody(ISender... senders) {
		// Logs the offset where this event begins, in decimal and hex.
		log.info("binlog文件[{}]在{}停止", event.getFileName(), row(event.getBeginHead()));
		return null;
	}
}
