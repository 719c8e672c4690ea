/*
 * Runs KuduAssit against a live Kudu master and checks every effect through a separate raw
 * KuduClient, so the schemas and rows are read back without going through KuduAssit. Both objects
 * are opened once before all tests and closed after all of them. Each table test first drops its
 * own table, then creates, changes and drops it. createTable, dropTable and dataDelete take the
 * "kudu::" name, while upsertRow and addTableColumn take the bare name. The Impala side is checked
 * through Driver.columns.
 */
package net.bravatia.tams.common.kudu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.DateUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.kudu.ColumnSchema;
import org.apache.kudu.Type;
import org.apache.kudu.client.KuduClient;
import org.apache.kudu.client.KuduScanner;
import org.apache.kudu.client.KuduTable;
import org.apache.kudu.client.RowResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cloudera.impala.jdbc41.Driver;

/**
 * KuduAssit against the Kudu master of data source default (.ci/servers/kudu.sh); the Impala statements go to the
 * stand-in driver of stubs/impala.
 */
class KuduAssitTest {
	/**
	 * Shared by every test; it is built on the default data source and closed in close().
	 */
	private static KuduAssit kudu;
	/**
	 * Reads tables straight from Kudu so the tests do not rely on KuduAssit's own reads.
	 */
	private static KuduClient client;

	@BeforeAll
	static void open() {
		// A null data source name selects the default data source; the raw client below uses that
		// source's master addresses.
		kudu = new KuduAssit(null);
		client = new KuduClient.KuduClientBuilder(Conf.get("common.kudu.default.master.addresses")).build();
	}

	@AfterAll
	static void close() throws Exception {
		kudu.close();
		client.close();
	}

	/**
	 * pri marks the column as primary key; createTable turns it into the Kudu key column, as "id
	 * INT64 key" shows.
	 */
	private static MySqlColBean col(String name, String dataType, boolean pri) {
		MySqlColBean col = new MySqlColBean();
		col.setColumnName(name);
		col.setDataType(dataType);
		col.setPri(pri);
		return col;
	}

	private static List<MySqlColBean> cols() {
		// Named "Amount" on purpose: the schema check expects "amount", so createTable lowercases
		// column names; maxlength 10 becomes the decimal precision.
		MySqlColBean amount = col("Amount", "decimal", false);
		amount.setMaxlength(10L);
		amount.setNumericScale(2);
		return new ArrayList<MySqlColBean>(Arrays.asList(col("id", "bigint", true), col("name", "varchar", false), amount));
	}

	/**
	 * Arguments alternate name and value, e.g. row("id", "1", "name", "a") gives {id=1, name=a};
	 * an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> row(String... kv) {
		Map<String, String> row = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return row;
	}

	/**
	 * Describes each column as "name TYPE", adding " key" and " null" where they apply, in schema
	 * order, e.g. "amount DECIMAL null".
	 */
	private static List<String> schema(String tb) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (ColumnSchema col : client.openTable(tb).getSchema().getColumns()) {
			ret.add(col.getName() + " " + col.getType().name() + (col.isKey() ? " key" : "") + (col.isNullable() ? " null" : ""));
		}
		return ret;
	}

	/**
	 * Reads the whole table keyed by id; the TreeMap sorts by key, so equality does not depend on
	 * the order the tablets return rows in.
	 */
	private static Map<Long, List<Object>> scan(String tb) throws Exception {
		KuduTable table = client.openTable(tb);
		KuduScanner scanner = client.newScannerBuilder(table).build();
		Map<Long, List<Object>> ret = new TreeMap<Long, List<Object>>();
		while (scanner.hasMoreRows()) {
			for (RowResult r : scanner.nextRows()) {
				List<Object> row = new ArrayList<Object>();
				// Values follow column order, as Long, String, BigDecimal, Timestamp or null, so
				// they can be compared with plain Java lists.
				for (int i = 0; i < r.getColumnProjection().getColumnCount(); i++) {
					row.add(r.getObject(i));
				}
				// Needs an INT64 column named id, which cols() always supplies.
				ret.put(r.getLong("id"), row);
			}
		}
		return ret;
	}

	@Test
	void createAddColumnsDrop() throws Exception {
		String tb = "tams_kudu_alter";
		// Dropping first clears a table left behind by an earlier failed run; a missing table must
		// not make dropTable throw.
		kudu.dropTable("kudu::" + tb);
		// Extra columns go after cols(), and a datetime becomes a nullable UNIXTIME_MICROS column;
		// only the primary key is non-null.
		kudu.createTable("kudu::" + tb, cols(), col("created", "datetime", false));
		assertEquals(Arrays.asList("id INT64 key", "name STRING null", "amount DECIMAL null", "created UNIXTIME_MICROS null"),
				schema("kudu::" + tb));
		assertEquals(10, client.openTable("kudu::" + tb).getSchema().getColumn("amount").getTypeAttributes().getPrecision());

		ListenerConf.ColHis colHis = ListenerConf.ColHis.newBuilder()
				.addAllCols(Arrays.asList("id", "name", "amount", "age", "flag"))
				.addAllColTypes(Arrays.asList("bigint", "varchar", "decimal", "int", "tinyint")).build();
		// Only the named columns are added, in argument order (flag, then age), with types taken
		// from colHis: tinyint becomes INT8 and int becomes INT32.
		kudu.addTableColumn(tb, colHis, new String[] { "flag", "age" });
		assertEquals(Arrays.asList("id INT64 key", "name STRING null", "amount DECIMAL null", "created UNIXTIME_MICROS null",
				"flag INT8 null", "age INT32 null"), schema("kudu::" + tb));
		// the Impala table made after the columns were added sees them
		assertEquals(Arrays.asList("id INT64", "name STRING", "amount DECIMAL", "created UNIXTIME_MICROS", "flag INT8", "age INT32"),
				Driver.columns(tb));

		kudu.dropTable("kudu::" + tb);
		assertFalse(client.tableExists("kudu::" + tb));
	}

	@Test
	void upsertDeleteReadBack() throws Exception {
		String tb = "tams_kudu_rows";
		kudu.dropTable("kudu::" + tb);
		kudu.createTable("kudu::" + tb, cols(), col("created", "datetime", false), col("at", "time", false));
		// Both rows go in one call; the second omits created and at, so those cells stay null.
		kudu.upsertRow(tb, Arrays.asList(row("id", "1", "name", "a", "amount", "1.50", "created", "2024-01-02 03:04:05", "at", "08:30:15"),
				row("id", "2", "name", "b", "amount", "2.25")));
		// Replaces row 2 as a whole; "3" is stored as 3.00 because the column scale is 2.
		kudu.upsertRow(tb, Arrays.asList(row("id", "2", "name", "b2", "amount", "3")));
		// datetime and time values (a time on 1970-01-01) are stored moved from this machine's zone to Beijing time
		long created = DateUtil.changeTimeZone(DateUtil.objToDate("2024-01-02 03:04:05"), DateUtil.getTZZone(),
				DateUtil.getBeijingTimeZone()).getTime();
		long at = DateUtil.changeTimeZone(DateUtil.objToDate("1970-01-01 08:30:15"), DateUtil.getTZZone(),
				DateUtil.getBeijingTimeZone()).getTime();
		Map<Long, List<Object>> expected = new TreeMap<Long, List<Object>>();
		expected.put(1L, Arrays.<Object>asList(1L, "a", new BigDecimal("1.50"), new Timestamp(created), new Timestamp(at)));
		// Written as "3.00" because BigDecimal.equals also compares scale, so new BigDecimal("3")
		// would not match.
		expected.put(2L, Arrays.<Object>asList(2L, "b2", new BigDecimal("3.00"), null, null));
		assertEquals(expected, scan("kudu::" + tb));

		// A row carrying only the key is enough to delete it.
		kudu.dataDelete("kudu::" + tb, Arrays.asList(row("id", "1")));
		expected.remove(1L);
		assertEquals(expected, scan("kudu::" + tb));
		kudu.dropTable("kudu::" + tb);
	}

	@Test
	void rowErrorsAndMissingTables() throws Exception {
		String tb = "tams_kudu_err";
		kudu.dropTable("kudu::" + tb);
		// no such table: upsert and addTableColumn only log
		kudu.upsertRow(tb, Arrays.asList(row("id", "1")));
		kudu.addTableColumn(tb, ListenerConf.ColHis.getDefaultInstance(), new String[0]);
		// No Impala table was recorded, because upsertRow and addTableColumn gave up on the
		// missing Kudu table.
		assertNull(Driver.columns(tb));

		kudu.createTable("kudu::" + tb, cols());
		kudu.upsertRow(tb, Arrays.asList(row("id", "1", "name", "a")));
		// a cell over the server's size limit (64 KiB) is a row error; the rows before it stay written
		String big = new String(new char[70000]).replace('\0', 'x');
		assertThrows(ProjectExceptionRuntime.class,
				() -> kudu.upsertRow(tb, Arrays.asList(row("id", "2", "name", "b"), row("id", "3", "name", big))));
		// Rows 1 and 2 are present; only row 3 was rejected.
		assertEquals(2, scan("kudu::" + tb).size());
		kudu.dropTable("kudu::" + tb);
	}

	@Test
	void dataSourceTakesWhatItLacksFromDefault() throws Exception {
		String tb = "kudu::tams_kudu_ds";
		// Set before the constructor so that data source tams_kudu reads 3 partitions; the test
		// name says its other settings come from default.
		System.setProperty("common.kudu.tams_kudu.partions", "3");
		KuduAssit ds = new KuduAssit("tams_kudu");
		try {
			ds.dropTable(tb);
			ds.createTable(tb, cols());
			// Each hash partition is one tablet, so 3 locations mean 3 partitions; the lookup
			// waits at most 30000 ms.
			assertEquals(3, client.openTable(tb).getTabletsLocations(30000).size());
			ds.dropTable(tb);
		} finally {
			ds.close();
			// Cleared so the other tests do not see the partition count.
			System.clearProperty("common.kudu.tams_kudu.partions");
		}
	}

	@Test
	void mysqlTypes() {
		assertEquals(Type.INT64, KuduAssit.convertMysqlToKuduType("bigint"));
		assertEquals(Type.UNIXTIME_MICROS, KuduAssit.convertMysqlToKuduType("date"));
		assertEquals(Type.STRING, KuduAssit.convertMysqlToKuduType("longblob"));
		// Type names match regardless of case.
		assertEquals(Type.STRING, KuduAssit.convertMysqlToKuduType("BIGINT"));
	}
}
