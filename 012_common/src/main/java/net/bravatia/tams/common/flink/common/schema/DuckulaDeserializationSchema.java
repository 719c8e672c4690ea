/*
 * Decodes one serialized DuckulaEvent into one Flink RowData for each item in the event. Each
 * item's values arrive as a name-to-string map from DuckulaAssit.getValueMap, and each table field
 * is filled by name through the FlinkTypeEnum matched on the field's type root. A field named
 * rowKindColName gets the event's operation type name instead of a value. Only the collector form
 * of deserialize works; the single-return form throws, and no element ever ends the stream.
 */
package net.bravatia.tams.common.flink.common.schema;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.alone.DuckulaAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEvent;
import net.bravatia.tams.common.flink.common.constant.FlinkTypeEnum;

import org.apache.flink.api.common.serialization.DeserializationSchema;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.table.data.GenericRowData;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.data.StringData;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.util.Collector;

/**
 * "duckula"格式的读：一个DuckulaEvent的每一行为一条数据（删除取before，其它取after），
 * 表中有rowKindColName列时填入操作类型
 */
public class DuckulaDeserializationSchema implements DeserializationSchema<RowData> {
	private static final long serialVersionUID = 1L;
	/**
	 * Field positions here are the column indexes of each built row; the factory derives both this
	 * list and producedType from the same physical data type.
	 */
	private final List<RowType.RowField> fields;
	private final TypeInformation<RowData> producedType;
	private final String rowKindColName;

	public DuckulaDeserializationSchema(RowType rowType, TypeInformation<RowData> producedType, String rowKindColName) {
		this.fields = rowType.getFields();
		this.producedType = producedType;
		this.rowKindColName = rowKindColName;
	}

	@Override
	public RowData deserialize(byte[] message) throws IOException {
		throw new UnsupportedOperationException("一条消息可有多行，请用deserialize(byte[], Collector)");
	}

	@Override
	public void deserialize(byte[] message, Collector<RowData> out) throws IOException {
		DuckulaEvent event = DuckulaEvent.parseFrom(message);
		for (int i = 0; i < event.getItemsCount(); i++) {
			Map<String, String> values = DuckulaAssit.getValueMap(event, i);
			GenericRowData row = new GenericRowData(fields.size());
			for (int j = 0; j < fields.size(); j++) {
				RowType.RowField field = fields.get(j);
				// The rowKind column is checked before any type conversion, so it gets the
				// operation name, e.g. "insert", even when the item's value map holds a key of the
				// same name.
				if (StringUtil.isNotNull(rowKindColName) && rowKindColName.equals(field.getName())) {
					row.setField(j, StringData.fromString(event.getOptType().name()));
					continue;
				}
				FlinkTypeEnum flinkTypeEnum = FlinkTypeEnum.findByFlinkRowType(field.getType().getTypeRoot().toString());
				// A column absent from the map passes null to getValue together with the field's
				// logical type.
				row.setField(j, flinkTypeEnum.getValue(values.get(field.getName()), field.getType()));
			}
			out.collect(row);
		}
	}

	@Override
	public boolean isEndOfStream(RowData nextElement) {
		return false;
	}

	@Override
	public TypeInformation<RowData> getProducedType() {
		return producedType;
	}
}
