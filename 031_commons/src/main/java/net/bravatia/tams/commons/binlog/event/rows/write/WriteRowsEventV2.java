/*
 * Insert rows event in the v2 layout; version 2 triggers the extra-data skip.
 */
package net.bravatia.tams.commons.binlog.event.rows.write;

import net.bravatia.tams.commons.binlog.bean.EventBean;

public class WriteRowsEventV2 extends WriteRowsEvent {
	public WriteRowsEventV2(EventBean event) {
		super(event);
		version = 2;
	}
}
