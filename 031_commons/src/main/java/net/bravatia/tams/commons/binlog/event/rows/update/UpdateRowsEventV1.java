package net.bravatia.tams.commons.binlog.event.rows.update;

import net.bravatia.tams.commons.binlog.bean.EventBean;

/**
 * Used when row-based binlogging of an update to a row
 */
public class UpdateRowsEventV1 extends UpdateRowsEvent {

	/**
	 * Version 1: the column count follows the flags directly, with no extra-data block.
	 */
	public UpdateRowsEventV1(EventBean event) {
		super(event);
		version = 1;

	}

}
