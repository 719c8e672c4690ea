/*
 * Update rows event in the v2 layout; version 2 makes parseBody skip extra data.
 */
package net.bravatia.tams.commons.binlog.event.rows.update;

import net.bravatia.tams.commons.binlog.bean.EventBean;

public class UpdateRowsEventV2 extends UpdateRowsEvent {

	public UpdateRowsEventV2(EventBean event) {
		super(event);
		version = 2;
	}
}
