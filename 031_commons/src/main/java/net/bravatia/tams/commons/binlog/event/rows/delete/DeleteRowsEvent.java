/*
 * Marks rows events as deletes, so each row image is sent as a before image under OptType.delete.
 */
package net.bravatia.tams.commons.binlog.event.rows.delete;

import net.bravatia.tams.commons.binlog.bean.EventBean;
import net.bravatia.tams.commons.binlog.event.rows.RowsEvent;
import net.bravatia.tams.commons.constant.OptType;

public abstract class DeleteRowsEvent extends RowsEvent {
	public DeleteRowsEvent(EventBean event) {
		super(event);
		optType = OptType.delete;
	}
}
