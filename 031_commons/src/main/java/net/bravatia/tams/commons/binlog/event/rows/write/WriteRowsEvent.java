/*
 * Marks rows events as inserts; parseBody then places each row image in before, leaving after
 * null.
 */
package net.bravatia.tams.commons.binlog.event.rows.write;

import net.bravatia.tams.commons.binlog.bean.EventBean;
import net.bravatia.tams.commons.binlog.event.rows.RowsEvent;
import net.bravatia.tams.commons.constant.OptType;

public abstract class WriteRowsEvent extends RowsEvent {

	public WriteRowsEvent(EventBean event) {
		super(event);
		optType = OptType.insert;
	}
}
