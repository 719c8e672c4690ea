package net.bravatia.tams.commons.binlog.event.rows.delete;

import net.bravatia.tams.commons.binlog.bean.EventBean;

/**
 * <pre>
 * Used for row-based binary logging
 * table_id                 6 bytes
 * reserved                 2 bytes
 * column-len               Packed integer,列的数量
 * columns-present-bitmap   (Length = (column-len + 7) / 8) bytes
 * nul-bits                 (Length (bits set in 'columns-present-bitmap'+7)/8) bytes 标识哪个列是null
 * value of each field as defined in table
 * </pre>
 */
public class DeleteRowsEventV1 extends DeleteRowsEvent {
	/**
	 * Version 1: the column count follows the flags directly, with no extra-data block to skip.
	 */
	public DeleteRowsEventV1(EventBean event) {
		super(event);
		version = 1;
	}

}
