/*
 * Converts MySQL column beans into Flink catalog tables and checks the result against Paimon.
 * tableFromMysqlColumns creates a MariaDB table and reads its column beans. It turns them into a
 * CatalogTable with PaimonFlinkAssit and registers it in a Paimon filesystem catalog in a fresh
 * temp folder. It then writes two rows and reads them back. mysqlTypes checks only the type
 * mapping. Both tests use the cols helper, which reuses any existing table of the same name.
 */
package net.bravatia.tams.common.flink.paimon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.apiext.jdbc.MySqlAssit;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.apiext.jdbc.MySqlTbBean;
import net.bravatia.tams.common.constant.FieldFormart;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.table.api.internal.TableEnvironmentInternal;
import org.apache.flink.table.catalog.Catalog;
import org.apache.flink.table.catalog.CatalogTable;
import org.apache.flink.table.catalog.ObjectIdentifier;
import org.apache.flink.table.catalog.ObjectPath;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.junit.jupiter.api.Test;

/**
 * A Paimon table (filesystem catalog in a temp folder) created from the column beans of a MariaDB table
 */
public class PaimonFlinkAssitTest {

	@Test
	public void tableFromMysqlColumns() throws Exception {
		// id, as primary key, should come out as BIGINT NOT NULL, name keeps its NOT NULL, and qty
		// stays nullable.
		List<MySqlColBean> cols = cols("paimon_src", "(id BIGINT PRIMARY KEY, name VARCHAR(20) NOT NULL, qty INT)");
		// A new temp warehouse per run means CREATE DATABASE p.ods never meets an existing
		// database.
		File warehouse = Files.createTempDirectory("paimon").toFile();
		TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inBatchMode());
		// The warehouse is passed as a file URI.
		tEnv.executeSql("CREATE CATALOG p WITH ('type'='paimon', 'warehouse'='" + warehouse.toURI() + "')");
		tEnv.executeSql("CREATE DATABASE p.ods");
		Catalog catalog = tEnv.getCatalog("p").get();
		MySqlTbBean tb = MySqlTbBean.builder().db("ods").tb("src").tbComment("from mariadb").build();
		// the host resolves the table, then hands it to the Paimon catalog (Catalog.createTable takes resolved tables)
		((TableEnvironmentInternal) tEnv).getCatalogManager().createTable(PaimonFlinkAssit.toCatalogTable(tb, cols, FieldFormart.ori),
				ObjectIdentifier.of("p", "ods", "src"), false);
		// The table is read back from Paimon rather than reused from the conversion, so the key
		// and types checked below are what Paimon stored.
		CatalogTable table = (CatalogTable) catalog.getTable(new ObjectPath("ods", "src"));
		assertEquals("[id]", PaimonFlinkAssit.fromCatalogTable(table).primaryKeys().toString());

		// await blocks until the batch insert finishes, so the select sees both rows. The CAST
		// gives the null literal a type for qty.
		tEnv.executeSql("INSERT INTO p.ods.src VALUES (1, 'a', 3), (2, 'b', CAST(NULL AS INT))").await();
		List<String> rows = new ArrayList<String>();
		try (CloseableIterator<Row> it = tEnv.executeSql("SELECT * FROM p.ods.src ORDER BY id").collect()) {
			while (it.hasNext()) {
				rows.add(it.next().toString());
			}
		}
		assertEquals("[+I[1, a, 3], +I[2, b, null]]", rows.toString());
		// VARCHAR(20) is stored as STRING, so the length is not kept, while both NOT NULL
		// constraints survive.
		assertEquals("[BIGINT NOT NULL, STRING NOT NULL, INT]", types(table));
	}

	private static List<MySqlColBean> cols(String tb, String colsDdl) throws Exception {
		Connection conn = DruidAssit.getConnection("tams");
		try {
			// With IF NOT EXISTS, a table left by an earlier run keeps its old columns and the
			// given DDL is ignored.
			MySqlAssitExt.execSql(conn, "CREATE TABLE IF NOT EXISTS " + tb + " " + colsDdl);
			return MySqlAssit.getColsBean(conn, DruidAssit.getDefaultDb("tams"), tb);
		} finally {
			DruidAssit.close(conn);
		}
	}

	/**
	 * Lists each column's data type in schema order. The cast assumes every column is a physical
	 * column.
	 */
	private static String types(CatalogTable table) {
		return table.getUnresolvedSchema().getColumns().stream().map(c -> ((org.apache.flink.table.api.Schema.UnresolvedPhysicalColumn) c).getDataType().toString())
				.collect(java.util.stream.Collectors.toList()).toString();
	}

	@Test
	public void mysqlTypes() throws Exception {
		// The expected output traces the mapping: the INT primary key becomes INT NOT NULL,
		// DATETIME becomes TIMESTAMP_LTZ(3), BLOB becomes BYTES, BIT becomes BOOLEAN, and DECIMAL
		// keeps (10, 2).
		List<MySqlColBean> cols = cols("paimon_types", "(id INT PRIMARY KEY, at DATETIME, pic BLOB, flag BIT, price DECIMAL(10,2))");
		// MySQL types mapped as 027's findByMysqlType does; getColsBean gives the decimal its precision
		assertEquals("[INT NOT NULL, TIMESTAMP_LTZ(3), BYTES, BOOLEAN, DECIMAL(10, 2)]",
				types(PaimonFlinkAssit.toCatalogTable(MySqlTbBean.builder().db("ods").tb("types").build(), cols, FieldFormart.ori)));
	}
}
