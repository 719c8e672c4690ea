/*
 * Generates Java source from MySQL table metadata. For each table matched by db and tb, it fetches
 * the column beans and writes one of two things under a source root: a column enum, or a
 * serializable PO with getters and setters. Both generators share colsOf for metadata, javaType
 * for type mapping, escape for comment text placed in literals and Javadoc, and write for the
 * output path. A file that already exists with the same name is overwritten.
 */
package net.bravatia.tams.common.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.List;

import com.google.common.base.CaseFormat;

import net.bravatia.tams.common.apiext.jdbc.MySqlAssit;
import net.bravatia.tams.common.apiext.jdbc.MySqlColBean;
import net.bravatia.tams.common.constant.PathType;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * 按数据库表生成java代码：列名枚举、PO
 */
public abstract class JavaCodeAssit {

	/**
	 * 生成表的列名枚举Cols[表名驼峰]，每个常量带列名(getOriColName)和注释(getDesc)
	 *
	 * @param srcDir
	 *            源码根目录，可带abs:/home:前缀
	 * @param camelName
	 *            常量名用驼峰(createTime)，否则用大写下划线(CREATE_TIME)
	 */
	public static void proTableColEnum(Connection conn, String db, String tb, String pkg, String srcDir, boolean camelName) {
		// The first element of each entry is used as the database and the second as the table
		// name, so every matched table is generated, whichever database it is in.
		for (String[] table : MySqlAssit.getAllTables(conn, db, tb)) {
			List<MySqlColBean> cols = colsOf(conn, table[0], table[1]);
			// Table "order_item" gives the class "ColsOrderItem". Lower-casing first lets
			// upper-case table names convert the same way.
			String className = "Cols" + CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, table[1].toLowerCase());
			StringBuilder code = new StringBuilder(String.format("package %s;%n%n/**%n * 表%s的列%n */%npublic enum %s {%n", pkg,
					table[1], className));
			for (int i = 0; i < cols.size(); i++) {
				MySqlColBean col = cols.get(i);
				String name = col.getColumnName().toLowerCase();
				// Column "CREATE_TIME" becomes "createTime" when camelName is set, and stays
				// "CREATE_TIME" otherwise.
				String constName = camelName ? CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, name)
						: CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_UNDERSCORE, name);
				// Each constant is followed by a comma except the last, which gets the semicolon
				// that closes the constant list before the fields.
				code.append(String.format("\t%s(\"%s\", \"%s\")%s%n", constName, col.getColumnName(), escape(col.getColumnComment()),
						i == cols.size() - 1 ? ";" : ","));
			}
			// Appends the shared enum body: a tb constant holding the table name, plus the
			// oriColName and desc fields that the constructor fills.
			code.append(String.format("%n\tpublic static final String tb = \"%s\";%n%n\tprivate final String oriColName;%n"
					+ "\tprivate final String desc;%n%n\t%s(String oriColName, String desc) {%n\t\tthis.oriColName = oriColName;%n"
					+ "\t\tthis.desc = desc;%n\t}%n%n\tpublic String getOriColName() {%n\t\treturn oriColName;%n\t}%n%n"
					+ "\tpublic String getDesc() {%n\t\treturn desc;%n\t}%n}%n", table[1], className));
			write(srcDir, pkg, className, code.toString());
		}
	}

	/**
	 * 生成表对应的PO，类名为表名驼峰，skipFields(驼峰字段名，可为null)中的字段不生成
	 */
	public static void proTableTamsPo(Connection conn, String db, String tb, String pkg, String srcDir, String[] skipFields) {
		for (String[] table : MySqlAssit.getAllTables(conn, db, tb)) {
			// The class is named after the table alone. Tables with the same name in different
			// databases therefore write the same file, and the last one written wins.
			String className = CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, table[1].toLowerCase());
			StringBuilder fields = new StringBuilder();
			StringBuilder methods = new StringBuilder();
			for (MySqlColBean col : colsOf(conn, table[0], table[1])) {
				String field = CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, col.getColumnName().toLowerCase());
				// Compares against the camel-case field name, so skipFields must say "createTime",
				// not "create_time". A null array skips nothing.
				if (ArrayUtils.contains(skipFields, field)) {
					continue;
				}
				String type = javaType(col.getDataType());
				String upper = CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_CAMEL, field);
				// Fields and accessors are built in separate buffers, so the generated class lists
				// all fields first and then all methods.
				fields.append(String.format("\t/**%n\t * %s%n\t */%n\tprivate %s %s;%n%n", escape(col.getColumnComment()), type, field));
				methods.append(String.format("\tpublic %s get%s() {%n\t\treturn %s;%n\t}%n%n\tpublic void set%s(%s %s) {%n"
						+ "\t\tthis.%s = %s;%n\t}%n%n", type, upper, field, upper, type, field, field, field));
			}
			String code = String.format("package %s;%n%n/**%n * 表%s%n */%npublic class %s implements java.io.Serializable {%n"
					+ "\tprivate static final long serialVersionUID = 1L;%n%n%s%s}%n", pkg, table[1], className, fields, methods);
			write(srcDir, pkg, className, code);
		}
	}

	private static List<MySqlColBean> colsOf(Connection conn, String db, String tb) {
		try {
			return MySqlAssit.getColsBean(conn, db, tb);
		} catch (IOException e) {
			// Turns the checked IOException from the metadata lookup into an unchecked
			// jdbc_exec_fail error.
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, e);
		}
	}

	private static String javaType(String dataType) {
		// Matches the lower-case data type exactly. Any type not listed, such as varchar, text or
		// json, maps to String.
		switch (dataType) {
		case "tinyint":
		case "smallint":
		case "mediumint":
		case "int":
		case "integer":
			return "Integer";
		case "bigint":
			return "Long";
		case "decimal":
			return "java.math.BigDecimal";
		case "float":
			return "Float";
		case "double":
			return "Double";
		case "bit":
			return "Boolean";
		case "date":
		case "datetime":
		case "timestamp":
		case "time":
			return "java.util.Date";
		case "blob":
		case "longblob":
		case "mediumblob":
		case "binary":
		case "varbinary":
			return "byte[]";
		default:
			return "String";
		}
	}

	private static String escape(String str) {
		// Backslashes are doubled first, so the backslashes added later for quotes are not doubled
		// again: a"b\c becomes a\"b\\c. Line breaks become spaces because they would break both
		// the string literal and the one-line Javadoc. A null comment gives an empty string.
		return str == null ? "" : str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", " ").replace("\n", " ");
	}

	private static void write(String srcDir, String pkg, String className, String code) {
		// Package dots become directories. Package "a.b" and class "X" under srcDir "home:/src"
		// are written to user.home followed by "/src/a/b/X.java".
		File file = new File(PathType.getPath(srcDir), pkg.replace('.', '/') + "/" + className + ".java");
		try {
			// FileUtils.write creates any missing parent directories and replaces an existing
			// file.
			FileUtils.write(file, code, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "写文件出错：" + file.getPath(), e);
		}
	}
}
