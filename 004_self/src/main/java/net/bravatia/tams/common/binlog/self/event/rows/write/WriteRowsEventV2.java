/*
 * Insert rows event with version 2: parseBody skips the extra-data block after the flags.
 */
package net.bravatia.tams.common.binlog.self.event.rows.write;

import net.bravatia.tams.common.binlog.self.bean.EventBean;

public class WriteRowsEventV2 extends WriteRowsEvent {

	public WriteRowsEventV2(EventBean event) {
		super(event);
		this.version = 2;
	}

}
