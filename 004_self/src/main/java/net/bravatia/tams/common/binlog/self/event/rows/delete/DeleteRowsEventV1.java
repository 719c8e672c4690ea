/*
 * Delete rows event with version 1: parseBody skips no extra-data block after the flags.
 */
package net.bravatia.tams.common.binlog.self.event.rows.delete;

import net.bravatia.tams.common.binlog.self.bean.EventBean;

public class DeleteRowsEventV1 extends DeleteRowsEvent {

	public DeleteRowsEventV1(EventBean event) {
		super(event);
		this.version = 1;
	}

}
