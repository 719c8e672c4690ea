/*
 * Encodes each RowData as a protobuf DuckulaEvent holding exactly one item, with db, tb, the
 * current time as commit time, the key columns and every column name. The operation type comes
 * from the RowKind unless a rowKind column is configured and non-null in the row, in which case
 * its text is parsed by OptType.valueOf.
 */
package net.bravatia.tams.common.flink.common.schema;

import java.util.List;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEvent;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEventItem;
import net.bravatia.tams.common.binlog.alone.ListenerConf.OptType;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;

import org.apache.flink.api.common.serialization.SerializationSchema;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.types.RowKind;

/**
 * "duckula"格式：一行转为一个DuckulaEvent（protobuf），值为字符串，删除及更新前镜像放before，其它放after；
 * 操作类型取rowKindColName列的值（insert/update/delete），没有此列时由RowKind得出
 */
public class DuckulaSerializationSchema implements SerializationSchema<RowData> {
	private static final long serialVersionUID = 1L;
	private final String db;
	private final String tb;
	private final List<RowType.RowField> fields;
	private final List<String> keys;
	private final int rowKindIndex;

	public DuckulaSerializationSchema(String db, String tb, RowType rowType, List<String> keys, String rowKindColName) {
		this.db = db;
		this.tb = tb;
		this.fields = rowType.getFields();
		this.keys = keys;
		// A value of -1 disables the override; a name that is absent from the row type also yields
		// -1 from indexOf.
		this.rowKindIndex = StringUtil.isNull(rowKindColName) ? -1 : rowType.getFieldNames().indexOf(rowKindColName);
	}

	@Override
	public byte[] serialize(RowData row) {
		OptType optType = row.getRowKind() == RowKind.DELETE ? OptType.delete
				: (row.getRowKind() == RowKind.INSERT ? OptType.insert : OptType.update);
		if (rowKindIndex >= 0 && !row.isNullAt(rowKindIndex)) {
			// The column text must match an OptType constant exactly, e.g. "delete"; anything else
			// makes valueOf throw.
			optType = OptType.valueOf(row.getString(rowKindIndex).toString());
		}
		DuckulaEvent.Builder event = DuckulaEvent.newBuilder().setDb(db).setTb(tb).setOptType(optType)
				.setCommitTime(System.currentTimeMillis()).addAllKeys(keys);
		DuckulaEventItem.Builder item = DuckulaEventItem.newBuilder();
		for (int i = 0; i < fields.size(); i++) {
			event.addCols(fields.get(i).getName());
			String value = FlinkTypeEnum.getStr(fields.get(i), row, i);
			// Null values are left out of the item's maps, but the column name was already added
			// to cols above.
			if (value == null) {
				continue;
			}
			if (optType == OptType.delete || row.getRowKind() == RowKind.UPDATE_BEFORE) {
				item.putBefore(fields.get(i).getName(), value);
			} else {
				item.putAfter(fields.get(i).getName(), value);
			}
		}
		return event.addItems(item).build().toByteArray();
	}
}
