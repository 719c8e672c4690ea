/*
 * Decodes a table map event into a TableMapBean that rows events use for column types and
 * metadata. The bean is registered on the current thread's Host when checkTable accepts the schema
 * and table. An unknown column type code returns an error before anything is registered.
 */
package net.bravatia.tams.common.binlog.self.event;

import lombok.Getter;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.bean.TableMapBean;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

/**
 * TABLE_MAP_EVENT: schema, table, column types and metadata of the table that the following rows
 * events change. Tables that the per-thread host's patterns accept are registered on it under the
 * table id.
 */
@Getter
public class TableMapEvent extends AbsEvent {
	private TableMapBean tableMapBean;

	public TableMapEvent(EventBean event) {
		super(event);
	}

	@Override
	public Result parseBody(ISender... senders) {
		// A post-header of 6 bytes means the older 4-byte table id; otherwise it takes 6 bytes.
		// This relies on FormatDescription having set the lengths.
		long tableId = event.getHead().getEventType().getPostHeaderLength() == 6 ? logBuffer.getInt32() : logBuffer.getLong48();
		int flags = logBuffer.getUint16();
		String schemaName = logBuffer.getFixString(logBuffer.getUint8(), UTF8);
		logBuffer.forward(1);
		String tableName = logBuffer.getFixString(logBuffer.getUint8(), UTF8);
		logBuffer.forward(1);
		int columnCount = (int) logBuffer.getPackedLong();
		ColumnType[] columnTypes = new ColumnType[columnCount];
		for (int i = 0; i < columnCount; i++) {
			int code = logBuffer.getUint8();
			columnTypes[i] = ColumnType.get(code);
			if (columnTypes[i] == null) {
				return Result.getError(String.format("表[%s.%s]有不支持的列类型:%s", schemaName, tableName, code));
			}
		}
		// The total length is not used; the bytes are walked per type instead, and types whose
		// getMetaLen is neither 1 nor 2 read nothing and keep meta 0.
		logBuffer.getPackedLong();// length of the metadata
		int[] metaDefs = new int[columnCount];
		for (int i = 0; i < columnCount; i++) {
			ColumnType type = columnTypes[i];
			if (type.getMetaLen() == 1) {
				metaDefs[i] = logBuffer.getUint8();
			} else if (type.getMetaLen() == 2) {
				// VARCHAR keeps its maximum length little-endian; the other two-byte kinds are
				// read big-endian so that the first byte ends up high, as paseCol expects.
				if (type == ColumnType.VARCHAR || type == ColumnType.VAR_STRING) {
					metaDefs[i] = logBuffer.getUint16();
				} else {
					metaDefs[i] = (int) logBuffer.getBeUint(2);
				}
			}
		}
		// One bit per column, rounded up to whole bytes: 10 columns take 2 bytes.
		byte[] nullBits = logBuffer.getData((columnCount + 7) / 8);
		tableMapBean = TableMapBean.builder().tableId(tableId).flags(flags).schemaName(schemaName).tableName(tableName)
				.columnCount(columnCount).columnTypes(columnTypes).metaDefs(metaDefs).nullBits(nullBits).build();
		Host host = (Host) PerthreadManager.getInstance().createValue(Host.preVar).get(new Host());
		if (host.checkTable(schemaName, tableName)) {
			host.addTableMapBean(tableMapBean);
		}
		return null;
	}
}
