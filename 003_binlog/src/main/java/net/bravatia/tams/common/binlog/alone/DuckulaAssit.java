/*
 * Helpers that read row values out of binlog events and build a hedge event for a row whose
 * primary key changed. Each helper picks the row image by operation type: before-values for
 * delete, after-values otherwise. parseHedge decodes a serialized event, reads the JSON of the old
 * values from one column, and produces a delete or an update aimed at the old key.
 */
package net.bravatia.tams.common.binlog.alone;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.InvalidProtocolBufferException;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEvent;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEventItem;
import net.bravatia.tams.common.binlog.alone.ListenerConf.OptType;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * DuckulaEvent的辅助方法
 */
public abstract class DuckulaAssit {
	/**
	 * One mapper is shared by all calls; readTree on an already-configured ObjectMapper may be
	 * used from several threads.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 一行的值：删除取变化前的值，其它取变化后的值
	 */
	private static Map<String, String> rowValue(OptType optType, DuckulaEventItem item) {
		// A deleted row has only before-values, so reading after-values for it would give an empty
		// map.
		return optType == OptType.delete ? item.getBeforeMap() : item.getAfterMap();
	}

	/**
	 * 一行的主键值，每个值后跟一个分隔符；没有主键的表用所有列
	 */
	public static Serializable getKeyJoin(DuckulaEvent.Builder duckulaEvent, int itemIndex, String sep) {
		// With keys [id, org], values id=5 and org=7 and sep "|", the result is "5|7|", with a
		// trailing separator. A missing column appends the text null.
		Map<String, String> values = rowValue(duckulaEvent.getOptType(), duckulaEvent.getItems(itemIndex));
		// When the event has no primary-key columns, every column takes part in the key.
		List<String> keys = duckulaEvent.getKeysCount() > 0 ? duckulaEvent.getKeysList() : duckulaEvent.getColsList();
		StringBuilder buff = new StringBuilder();
		for (String key : keys) {
			buff.append(values.get(key)).append(sep);
		}
		return buff.toString();
	}

	/**
	 * Returns a copy, so the caller can change the map without touching the event.
	 */
	public static Map<String, String> getValueMap(DuckulaEvent duckulaEvent, int itemIndex) {
		return new HashMap<String, String>(rowValue(duckulaEvent.getOptType(), duckulaEvent.getItems(itemIndex)));
	}

	public static String getValueStr(DuckulaEvent duckulaEvent, int index, String colName) {
		return rowValue(duckulaEvent.getOptType(), duckulaEvent.getItems(index)).get(colName);
	}

	/**
	 * 对冲：changedField列的值是变化了的列的旧值（json），主键变了时，给出旧行的事件，
	 * 物理对冲为删除旧行，逻辑对冲为以旧值更新旧行；主键没变或没有旧值时返回null
	 */
	public static DuckulaEvent parseHedge(byte[] serialized, String changedField, boolean logic) {
		DuckulaEvent duckulaEvent;
		JsonNode changed;
		try {
			duckulaEvent = DuckulaEvent.parseFrom(serialized);
			// An event with no rows gives null, the same as the no-hedge case.
			if (duckulaEvent.getItemsCount() == 0) {
				return null;
			}
			// Only the first row is examined, and only its after-values.
			String changedStr = duckulaEvent.getItems(0).getAfterMap().get(changedField);
			if (StringUtil.isNull(changedStr)) {
				return null;
			}
			changed = mapper.readTree(changedStr);
		} catch (InvalidProtocolBufferException e) {
			throw new ProjectExceptionRuntime(ExceptAll.duckula_datanofit, "不是DuckulaEvent的数据", e);
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.duckula_datanofit, "变化前的值不是json:" + changedField, e);
		}
		boolean keyChanged = false;
		// The key counts as changed if the JSON names any primary-key column at all; its value is
		// not compared with the new one.
		for (String key : duckulaEvent.getKeysList()) {
			keyChanged = keyChanged || changed.has(key);
		}
		if (!keyChanged) {
			return null;
		}
		// The old row starts as the new row minus the change column. The old values then overwrite
		// it, and a JSON null removes that column. For example, after-values {id:2, name:b} with
		// changes {"id":1,"name":"a"} give {id:1, name:a}.
		Map<String, String> oldRow = new HashMap<String, String>(duckulaEvent.getItems(0).getAfterMap());
		oldRow.remove(changedField);
		Iterator<Map.Entry<String, JsonNode>> fields = changed.fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			if (field.getValue().isNull()) {
				oldRow.remove(field.getKey());
			} else {
				oldRow.put(field.getKey(), field.getValue().asText());
			}
		}
		// The old row becomes the before-values. A logical hedge also sets it as the after-values,
		// so the update writes the old row back with its old values.
		DuckulaEventItem.Builder item = DuckulaEventItem.newBuilder().putAllBefore(oldRow);
		if (logic) {
			item.putAllAfter(oldRow);
		}
		// Keeps every other field of the event and replaces its rows with this single row.
		return duckulaEvent.toBuilder().setOptType(logic ? OptType.update : OptType.delete).clearItems()
				.addItems(item).build();
	}
}
