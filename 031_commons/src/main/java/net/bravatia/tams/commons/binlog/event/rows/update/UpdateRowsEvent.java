/*
 * Marks rows events as updates, so parseBody reads a second bitmap and a before/after image pair
 * per row.
 */
package net.bravatia.tams.commons.binlog.event.rows.update;

import net.bravatia.tams.commons.binlog.bean.EventBean;
import net.bravatia.tams.commons.binlog.event.rows.RowsEvent;
import net.bravatia.tams.commons.constant.OptType;

public abstract class UpdateRowsEvent extends RowsEvent {
	public UpdateRowsEvent(EventBean event) {
		super(event);
		optType = OptType.update;
	}
}
