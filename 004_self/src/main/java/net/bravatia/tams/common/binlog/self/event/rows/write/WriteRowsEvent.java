/*
 * Marks its subclasses as inserts; each row's values land in the before list, and after stays
 * null.
 */
package net.bravatia.tams.common.binlog.self.event.rows.write;

import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.event.rows.RowsEvent;
import net.bravatia.tams.common.constant.OptType;

public abstract class WriteRowsEvent extends RowsEvent {

	public WriteRowsEvent(EventBean event) {
		super(event);
		optType = OptType.insert;
	}
}
