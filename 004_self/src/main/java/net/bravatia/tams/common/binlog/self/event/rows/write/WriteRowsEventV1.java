/*
 * Insert rows event with version 1: parseBody skips no extra-data block after the flags.
 */
package net.bravatia.tams.common.binlog.self.event.rows.write;

import net.bravatia.tams.common.binlog.self.bean.EventBean;

public class WriteRowsEventV1 extends WriteRowsEvent {

	public WriteRowsEventV1(EventBean event) {
		super(event);
		this.version = 1;
	}

}
