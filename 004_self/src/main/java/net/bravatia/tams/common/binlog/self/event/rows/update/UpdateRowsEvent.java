/*
 * Marks its subclasses as updates, so parseBody reads a second present bitmap and a before and an
 * after image per row.
 */
package net.bravatia.tams.common.binlog.self.event.rows.update;

import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.event.rows.RowsEvent;
import net.bravatia.tams.common.constant.OptType;

public abstract class UpdateRowsEvent extends RowsEvent {

	public UpdateRowsEvent(EventBean event) {
		super(event);
		optType = OptType.update;
	}

}
