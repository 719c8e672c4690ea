package net.bravatia.tams.common.binlog.self.event;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * QUERY_EVENT: a statement (DDL, or BEGIN of a row-based transaction) with its default schema.
 */
@Slf4j
@Getter
public class QueryEvent extends AbsEvent {
	private long threadId;
	private long execTime;
	private int errorCode;
	private String schema;
	private String query;

	public QueryEvent(EventBean event) {
		super(event);
	}

	@Override
	public Result parseBody(ISender... senders) {
		threadId = logBuffer.getInt32();
		execTime = logBuffer.getInt32();
		int schemaLength = logBuffer.getUint8();
		errorCode = logBuffer.getUint16();
		int statusLength = logBuffer.getUint16();
		// Fields that later versions add to the post-header come before the status variables.
		logBuffer.forward(event.getHead().getEventType().getPostHeaderLength() - 13 + statusLength);
		schema = logBuffer.getFixString(schemaLength, UTF8);
		// Skips the zero byte after the schema name.
		logBuffer.forward(1);
		// The query text uses the host charset while the schema is read as UTF-8.
		query = logBuffer.getFixString(logBuffer.remaining(), charset());
		log.debug("库[{}]，语句[{}]", schema, query);
		return null;
	}
}
