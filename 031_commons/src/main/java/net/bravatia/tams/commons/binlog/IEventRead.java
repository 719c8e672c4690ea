package net.bravatia.tams.commons.binlog;

import net.bravatia.tams.commons.Result;
import net.bravatia.tams.commons.binlog.sender.ISender;

public interface IEventRead {
	/**
	 * Senders are passed on each call; the Result carries the outcome.
	 */
	public Result parseBody(ISender... senders);
}
