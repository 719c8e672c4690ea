/*
 * Update rows event with version 1: parseBody skips no extra-data block after the flags.
 */
package net.bravatia.tams.common.binlog.self.event.rows.update;

import net.bravatia.tams.common.binlog.self.bean.EventBean;

public class UpdateRowsEventV1 extends UpdateRowsEvent {

	public UpdateRowsEventV1(EventBean event) {
		super(event);
		this.version = 1;
	}

}
