/*
 * Delete rows event in the v2 layout, whose extra-data block parseBody skips.
 */
package net.bravatia.tams.commons.binlog.event.rows.delete;

import net.bravatia.tams.commons.binlog.bean.EventBean;

public class DeleteRowsEventV2 extends DeleteRowsEvent {
	public DeleteRowsEventV2(EventBean event) {
		super(event);
		version = 2;
	}

}
