/*
 * Four commands chosen by args[0], each on a local batch-mode TableEnvironment or the tams
 * datasource. sql runs statements from a file. module loads a module's functions into the meta
 * tables and lists them. paimon creates a Paimon table from MariaDB column metadata. types shows
 * how a MySQL type maps to a Flink type and converts a value both ways. Every connection taken
 * from DruidAssit is closed in a finally block.
 */
package net.bravatia.tams.examples;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.apiext.jdbc.MySqlAssit;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.apiext.jdbc.MySqlTbBean;
import net.bravatia.tams.common.constant.FieldFormart;
import net.bravatia.tams.common.constant.Middleware;
import net.bravatia.tams.common.flink.catalog.InitSql;
import net.bravatia.tams.common.flink.common.CatalogAssit;
import net.bravatia.tams.common.flink.paimon.PaimonFlinkAssit;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.MySqlAssitExt;
import net.bravatia.tams.common.paimon.FlinkTypeEnum;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.table.api.internal.TableEnvironmentInternal;
import org.apache.flink.table.catalog.ObjectIdentifier;
import org.apache.flink.table.types.logical.LogicalType;
import org.apache.flink.table.types.logical.RowType;
import org.apache.flink.table.types.utils.LogicalTypeDataTypeConverter;
import org.apache.paimon.data.GenericRow;
import org.apache.paimon.flink.LogicalTypeConversion;

/**
 * Flink的示例（本机的TableEnvironment，数据源tams为配置 common.jdbc.datasource.tams.*）：
 * sql FILE                         执行文件中的SQL（以行尾的";"分隔），打印结果，如CREATE CATALOG、LOAD MODULE tams
 * module PATH NAME DB              CatalogAssit.createModule：从jar（或类目录）加载模块的函数到meta表，打印函数
 * paimon WAREHOUSE TABLE DB.TB     PaimonFlinkAssit：按MariaDB表的列在Paimon的文件catalog中建表，打印表结构
 * types DATATYPE COLUMNTYPE VALUE  paimon的FlinkTypeEnum：mysql类型对应的类型，值放入paimon的行后再取出
 */
public class FlinkExample {

	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "sql":
			TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inBatchMode());
			String content = new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8);
			// The text splits at a ';' followed by optional whitespace, then a newline or the end
			// of the text, so a ';' in the middle of a line stays. For example, "a;\nb;" gives "a"
			// and "b". Blank pieces are skipped.
			for (String sql : content.split(";\\s*(\\n|$)")) {
				if (!sql.trim().isEmpty()) {
					System.out.println("> " + sql.trim());
					tEnv.executeSql(sql).print();
				}
			}
			break;
		case "module":
			Connection conn = DruidAssit.getConnection("tams");
			try {
				MySqlAssitExt.execSql(conn, InitSql.metaModuleSql);
				MySqlAssitExt.execSql(conn, InitSql.metaFunSql);
				String db = DruidAssit.getDefaultDb("tams");
				// The user arguments go in as DB, NAME, PATH. That is args[3], args[2], args[1],
				// matching the usage order PATH NAME DB.
				CatalogAssit.createModule(conn, db, null, args[3], args[2], args[1], "", null, 1, 1);
				for (Map<String, String> fun : MySqlAssitExt.querySqlMapPre(conn,
						"select f.module_id,f.name,f.kind,f.description from meta_fun f join meta_module m on m.id=f.module_id where m.name=?",
						false, args[2])) {
					System.out.println(fun);
				}
			} finally {
				DruidAssit.close(conn);
			}
			break;
		case "paimon":
			List<MySqlColBean> cols;
			Connection mysql = DruidAssit.getConnection("tams");
			try {
				// Columns of table args[2] are read from the tams default database. The connection
				// is closed before any Flink work starts.
				cols = MySqlAssit.getColsBean(mysql, DruidAssit.getDefaultDb("tams"), args[2]);
			} finally {
				DruidAssit.close(mysql);
			}
			// "ods.orders" splits into database "ods" and table "orders". A name with no dot
			// leaves dbtb[1] missing, and the index lookup throws.
			String[] dbtb = args[3].split("\\.");
			TableEnvironment paimonEnv = TableEnvironment.create(EnvironmentSettings.inBatchMode());
			// The warehouse directory is given as a file URI, so a relative path is resolved
			// against the working directory.
			paimonEnv.executeSql("CREATE CATALOG p WITH ('type'='paimon', 'warehouse'='" + new File(args[1]).toURI() + "')");
			paimonEnv.executeSql("CREATE DATABASE IF NOT EXISTS p." + dbtb[0]);
			MySqlTbBean tb = MySqlTbBean.builder().db(dbtb[0]).tb(dbtb[1]).build();
			// 由TableEnvironment解析表后交给catalog
			((TableEnvironmentInternal) paimonEnv).getCatalogManager().createTable(
					PaimonFlinkAssit.toCatalogTable(tb, cols, FieldFormart.ori), ObjectIdentifier.of("p", dbtb[0], dbtb[1]), false);
			paimonEnv.executeSql("DESCRIBE p." + args[3]).print();
			break;
		case "types":
			FlinkTypeEnum type = FlinkTypeEnum.findByMysqlType(args[1], args[2], Middleware.mysql);
			// DECIMAL needs a precision and scale, taken from the enum's defaults. Every other
			// type is built without arguments.
			LogicalType logicalType = LogicalTypeConversion.toLogicalType(type == FlinkTypeEnum.DECIMAL
					? type.getConvert().getObj(type.getDefaultPrecision(), type.getDefaultScale()) : type.getConvert().getObj());
			System.out.println(String.format("%s -> %s, %s, sql type %s, binlog %s", args[2], type.name(),
					LogicalTypeDataTypeConverter.toDataType(logicalType), type.getSqlType(), type.getColumnType()));
			// The cast to Object keeps the value a single field of a one-column row, so it is
			// never spread out as varargs.
			GenericRow row = GenericRow.of((Object) FlinkTypeEnum.getValue(type, args[3], logicalType));
			System.out.println("value " + args[3] + " -> " + row.getField(0) + " -> "
					+ FlinkTypeEnum.getStr(new RowType.RowField("v", logicalType), row, 0));
			break;
		default:
			System.out.println("sql FILE | module PATH NAME DB | paimon WAREHOUSE TABLE DB.TB | types DATATYPE COLUMNTYPE VALUE");
		}
	}
}
