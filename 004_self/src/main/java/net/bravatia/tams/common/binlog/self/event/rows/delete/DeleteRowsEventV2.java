/*
 * Delete rows event with version 2: parseBody skips the extra-data block after the flags.
 */
package net.bravatia.tams.common.binlog.self.event.rows.delete;

import net.bravatia.tams.common.binlog.self.bean.EventBean;

public class DeleteRowsEventV2 extends DeleteRowsEvent {

	public DeleteRowsEventV2(EventBean event) {
		super(event);
		this.version = 2;
	}

}
