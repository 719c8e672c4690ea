/*
 * Single-method contract that parses an event body, given any number of senders, and reports the
 * outcome as a Result.
 */
package net.bravatia.tams.common.binlog.self;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.sender.ISender;

public interface IEventRead {
	public Result parseBody(ISender... senders);
}
