package net.bravatia.tams.common.binlog.self.event;

import lombok.Getter;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.constant.EventType;
import net.bravatia.tams.common.binlog.self.sender.ISender;

/**
 * The GTID that starts a transaction. MySQL (GTID_EVENT): source uuid and transaction number,
 * written uuid:number. MariaDB (its own GTID event): sequence number, domain id and the header's
 * server id, written domain-server-sequence.
 */
@Getter
public class GtidEvent extends AbsEvent {
	private String gtid;
	private String source;
	private long sequence;

	public GtidEvent(EventBean event) {
		super(event);
	}

	@Override
	public Result parseBody(ISender... senders) {
		if (event.getHead().getEventType() == EventType.MARIA_GTID_EVENT) {
			// MariaDB body: 8-byte sequence first, then 4-byte domain.
			sequence = logBuffer.getLong64();
			long domain = logBuffer.getInt32();
			// The server id comes from the event header, not the body.
			source = domain + "-" + event.getHead().getServerId();
			gtid = source + "-" + sequence;
		} else {
			// MySQL body: one flags byte, 16-byte source uuid, 8-byte transaction number.
			logBuffer.forward(1);// flags
			byte[] sid = logBuffer.getData(16);
			StringBuilder uuid = new StringBuilder();
			for (int i = 0; i < sid.length; i++) {
				// Hyphens before bytes 4, 6, 8 and 10 give the 8-4-4-4-12 uuid form.
				if (i == 4 || i == 6 || i == 8 || i == 10) {
					uuid.append('-');
				}
				uuid.append(String.format("%02x", sid[i] & 0xff));
			}
			sequence = logBuffer.getLong64();
			source = uuid.toString();
			gtid = source + ":" + sequence;
		}
		return null;
	}
}
