/*
 * Marks its subclasses as deletes, so parseBody reads one present bitmap and only a before image
 * per row.
 */
package net.bravatia.tams.common.binlog.self.event.rows.delete;

import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.event.rows.RowsEvent;
import net.bravatia.tams.common.constant.OptType;

public abstract class DeleteRowsEvent extends RowsEvent {

	public DeleteRowsEvent(EventBean event) {
		super(event);
		optType = OptType.delete;
	}

}
