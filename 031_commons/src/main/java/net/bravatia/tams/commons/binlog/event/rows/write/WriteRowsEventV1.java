package net.bravatia.tams.commons.binlog.event.rows.write;

import net.bravatia.tams.commons.binlog.bean.EventBean;

/**
 * <pre>
 * Binary Log API Log Event Classes
 * table_id                  6 bytes 表id
 * reserved                  2 bytes
 * column-len                Packed integer,列的数量
 * columns-present-bitmap1   (Length = (column-len + 7) / 8) bytes 不忽略的列位图
 * ==================================循环开始===================
 * nul-bits                  (Length (bits set in 'columns-present-bitmap1'+7)/8) bytes 标识哪个列是null
 * value of each field as defined in table，长度参考列信息
 * ==================================循环结束===================
 * </pre>
 */
public class WriteRowsEventV1 extends WriteRowsEvent {

	/**
	 * Version 1: the column count follows the flags directly, and each row repeats the null bits
	 * and values shown above.
	 */
	public WriteRowsEventV1(EventBean event) {
		super(event);
		version = 1;
	}

}
