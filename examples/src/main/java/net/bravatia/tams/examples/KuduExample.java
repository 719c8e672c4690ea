/*
 * Builds a KuduAssit for the "default" source, runs the single command named in args[0] against
 * table TB, and then prints the table's columns and rows through a separate KuduClient. The
 * KuduAssit is closed in finally, even when the command throws. An unknown command throws before
 * anything is printed.
 */
package net.bravatia.tams.examples;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cloudera.impala.jdbc41.Driver;
import com.google.protobuf.util.JsonFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.kudu.KuduAssit;

import org.apache.kudu.ColumnSchema;
import org.apache.kudu.client.KuduClient;
import org.apache.kudu.client.KuduScanner;
import org.apache.kudu.client.RowResult;

/**
 * kudu的示例（数据源default，见025的tams.properties），TB为不带“kudu::”的表名：
 * create TB COLSFILE          按mysql列（JSON的MySqlColBean数组，主键列在前）建表kudu::TB
 * alter TB COLHISFILE COL...  按ColHis（JSON）中的类型加列，再重建impala外表TB，列出kudu表与impala表的列
 * drop TB                     删表
 * upsert TB ROWSFILE          写入JSON数组中的行（列名->值）
 * delete TB KEYSFILE          按JSON数组中的主键删行
 * 之后都列出表kudu::TB的列或行
 */
public class KuduExample {

	public static void main(String[] args) throws Exception {
		// TB is read before dispatch, so every command needs it.
		String tb = args[1];
		KuduAssit kudu = new KuduAssit("default");
		try {
			switch (args[0]) {
			case "create":
				kudu.createTable("kudu::" + tb, JSON.parseArray(read(args[2]), MySqlColBean.class));
				break;
			case "alter":
				ListenerConf.ColHis.Builder colHis = ListenerConf.ColHis.newBuilder();
				// The protobuf builder is filled from the JSON text; a field name that ColHis does
				// not have makes the default parser throw.
				JsonFormat.parser().merge(read(args[2]), colHis);
				// Arguments from index 3 on are the column names; with none, an empty array is
				// passed.
				kudu.addTableColumn(tb, colHis.build(), Arrays.copyOfRange(args, 3, args.length));
				System.out.println("impala " + tb + ": " + Driver.columns(tb));
				break;
			case "drop":
				kudu.dropTable("kudu::" + tb);
				break;
			case "upsert":
				kudu.upsertRow(tb, rows(args[2]));
				break;
			case "delete":
				System.out.println("delete: " + kudu.dataDelete("kudu::" + tb, rows(args[2])).isSuc());
				break;
			default:
				throw new IllegalArgumentException("不支持的命令：" + args[0]);
			}
			// Reached only after the command returned without throwing.
			print("kudu::" + tb);
		} finally {
			kudu.close();
		}
	}

	private static String read(String file) throws Exception {
		return IOUtil.slurp(file);
	}

	/**
	 * The anonymous TypeReference keeps the generic type, so fastjson builds maps of String to
	 * String, and every value reaches Kudu as a string.
	 */
	private static List<Map<String, String>> rows(String file) throws Exception {
		return JSON.parseObject(read(file), new TypeReference<List<Map<String, String>>>() {
		});
	}

	private static void print(String tb) throws Exception {
		// Opens its own client from the configured master addresses and closes it when printing
		// ends.
		try (KuduClient client = new KuduClient.KuduClientBuilder(Conf.get("common.kudu.default.master.addresses")).build()) {
			// After drop, this branch reports the table as gone.
			if (!client.tableExists(tb)) {
				System.out.println(tb + ": no such table");
				return;
			}
			List<String> cols = new ArrayList<String>();
			for (ColumnSchema col : client.openTable(tb).getSchema().getColumns()) {
				// Type attributes, such as a decimal's precision and scale, are appended only when
				// the column has them.
				cols.add(col.getName() + " " + col.getType().name() + (col.isKey() ? " key" : "")
						+ (col.getTypeAttributes() == null ? "" : col.getTypeAttributes().toStringForType(col.getType())));
			}
			System.out.println(tb + ": " + String.join(", ", cols));
			// Scans the whole table with no projection or predicate, reading batches until the
			// scanner has no more rows.
			KuduScanner scanner = client.newScannerBuilder(client.openTable(tb)).build();
			while (scanner.hasMoreRows()) {
				for (RowResult row : scanner.nextRows()) {
					System.out.println("  " + row.rowToString());
				}
			}
		}
	}
}
