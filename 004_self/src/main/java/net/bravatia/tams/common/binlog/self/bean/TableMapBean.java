/*
 * Holds one table's mapping data from the binlog: id, flags, schema and table names, column count,
 * per-column types, metadata values and null bits. Instances are made through the nested builder,
 * which collects each value and hands them all to the package-private constructor in build().
 * Column names are not stored here; getCols looks them up on each call from the Host bound to the
 * current thread.
 */
package net.bravatia.tams.common.binlog.self.bean;

import java.util.Arrays;
import java.util.List;

import lombok.Data;
import net.bravatia.tams.common.binlog.self.constant.ColumnType;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class TableMapBean {
	private static final Logger log = LoggerFactory.getLogger(TableMapBean.class);

	private long tableId;
	private int flags;
	private String schemaName;
	private String tableName;
	private int columnCount;
	private ColumnType[] columnTypes;
	private int[] metaDefs;
	private byte[] nullBits;

	// 通过当前线程的Host获取列名
	public List<String> getCols() {
		// Reads the value kept for the current thread under the "zorro-host" key, passing a new
		// Host to get() on each call, then asks that Host for the names by this bean's schema and
		// table name.
		Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
		List<String> cols = host.getCols(this.schemaName, this.tableName);
		// A null list and an empty list are both treated as missing, so callers get at least one
		// name or an IllegalAccessError.
		if (CollectionUtils.isEmpty(cols)) {
			throw new IllegalAccessError("没有得到列名信息，请确认登陆用户是否有权限");
		}

		return cols;
	}

	/**
	 * Package-private, so code outside this package gets instances only through builder(); the
	 * arrays are assigned as given, so the bean shares them with the caller.
	 */
	TableMapBean(long tableId, int flags, String schemaName, String tableName, int columnCount,
			ColumnType[] columnTypes, int[] metaDefs, byte[] nullBits) {
		this.tableId = tableId;
		this.flags = flags;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.columnCount = columnCount;
		this.columnTypes = columnTypes;
		this.metaDefs = metaDefs;
		this.nullBits = nullBits;
	}

	public static TableMapBeanBuilder builder() {
		return new TableMapBeanBuilder();
	}

	/**
	 * Each setter stores one value and returns the same builder for chaining; a value never set
	 * keeps its default of 0 or null in the built bean.
	 */
	public static class TableMapBeanBuilder {
		private long tableId;
		private int flags;
		private String schemaName;
		private String tableName;
		private int columnCount;
		private ColumnType[] columnTypes;
		private int[] metaDefs;
		private byte[] nullBits;

		TableMapBeanBuilder() {
		}

		public TableMapBeanBuilder tableId(long tableId) {
			this.tableId = tableId;
			return this;
		}

		public TableMapBeanBuilder flags(int flags) {
			this.flags = flags;
			return this;
		}

		public TableMapBeanBuilder schemaName(String schemaName) {
			this.schemaName = schemaName;
			return this;
		}

		public TableMapBeanBuilder tableName(String tableName) {
			this.tableName = tableName;
			return this;
		}

		public TableMapBeanBuilder columnCount(int columnCount) {
			this.columnCount = columnCount;
			return this;
		}

		public TableMapBeanBuilder columnTypes(ColumnType[] columnTypes) {
			this.columnTypes = columnTypes;
			return this;
		}

		public TableMapBeanBuilder metaDefs(int[] metaDefs) {
			this.metaDefs = metaDefs;
			return this;
		}

		public TableMapBeanBuilder nullBits(byte[] nullBits) {
			this.nullBits = nullBits;
			return this;
		}

		public TableMapBean build() {
			return new TableMapBean(tableId, flags, schemaName, tableName, columnCount, columnTypes, metaDefs, nullBits);
		}

		public String toString() {
			// The Arrays helpers print the three arrays by their contents rather than by identity.
			return "TableMapBean.TableMapBeanBuilder(tableId=" + this.tableId + ", flags=" + this.flags
					+ ", schemaName=" + this.schemaName + ", tableName=" + this.tableName + ", columnCount="
					+ this.columnCount + ", columnTypes=" + Arrays.deepToString(this.columnTypes) + ", metaDefs="
					+ Arrays.toString(this.metaDefs) + ", nullBits=" + Arrays.toString(this.nullBits) + ")";
		}
	}
}
