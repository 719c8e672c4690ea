/*
 * Update rows event with version 2: parseBody skips the extra-data block after the flags.
 */
package net.bravatia.tams.common.binlog.self.event.rows.update;

import net.bravatia.tams.common.binlog.self.bean.EventBean;

public class UpdateRowsEventV2 extends UpdateRowsEvent {

	public UpdateRowsEventV2(EventBean event) {
		super(event);
		this.version = 2;
	}

}
