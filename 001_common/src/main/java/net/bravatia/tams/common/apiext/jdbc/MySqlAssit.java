/*
 * MySQL helpers built on information_schema and prepared statements: batch delete by key, table
 * and column listing, CREATE TABLE generation and map-based queries. getColsBean feeds
 * getColsComment, and its beans are what getTableCreateSQL turns into DDL. Failures are reported
 * differently: dataDelete returns an error Result, getColsBean throws IOException, and the other
 * methods throw ProjectExceptionRuntime.
 */
package net.bravatia.tams.common.apiext.jdbc;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.callback.ICreateDbCallBack;
import net.bravatia.tams.common.callback.impl.convertvalue.obj.CreateDbCallBackOds;
import net.bravatia.tams.common.constant.DbType;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.lang3.tuple.Triple;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mysql辅助
 */
public abstract class MySqlAssit {
	private static final Logger log = LoggerFactory.getLogger(MySqlAssit.class);

	/**
	 * 按主键删除datas中的每一行
	 */
	public static Result dataDelete(Connection conn, JdbcDatas datas) {
		// Builds one '=?' per key column, joined by 'and'. For example, keys id and ver give
		// "delete from d.t where id=? and ver=?". The db and table names go into the SQL text as
		// given.
		StringBuilder sql = new StringBuilder("delete from " + datas.getDb() + "." + datas.getTb() + " where ");
		for (int i = 0; i < datas.getKeysCount(); i++) {
			sql.append(i == 0 ? "" : " and ").append(datas.getKeys(i)).append("=?");
		}
		try (PreparedStatement stmt = conn.prepareStatement(sql.toString())) {
			// Each row adds one batch entry, with its key values looked up by column name and
			// bound as strings. A missing key binds NULL, which matches no row.
			for (JdbcData jdbcData : datas.getDatasList()) {
				for (int i = 0; i < datas.getKeysCount(); i++) {
					stmt.setString(i + 1, jdbcData.getValueMap().get(datas.getKeys(i)));
				}
				stmt.addBatch();
			}
			// All rows run in one batch, and no commit is made here, so the connection's
			// auto-commit setting decides when the deletes take effect. Any exception is logged
			// and returned as jdbc_exec_fail.
			stmt.executeBatch();
			return Result.getSuc();
		} catch (Exception e) {
			log.error("删除数据失败", e);
			return new Result(ExceptAll.jdbc_exec_fail);
		}
	}

	/**
	 * Column 6 is the character length for string types and the numeric precision otherwise.
	 */
	private static final String colsSql = "select table_schema,table_name,column_name,data_type,column_type,ifnull(character_maximum_length,numeric_precision),"
			+ "numeric_scale,column_key,is_nullable,column_comment from information_schema.columns where table_schema=?"
			+ " and (? is null or table_name=?) order by table_name,ordinal_position";

	/**
	 * 库中名字符合tbPattern(like，null为全部)的表，元素为{库名,表名}
	 */
	public static List<String[]> getAllTables(Connection conn, String db, String tbPattern) {
		List<String[]> ret = new ArrayList<String[]>();
		String sql = "select table_schema,table_name from information_schema.tables where table_schema=? and table_name like ? order by table_name";
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, db);
			// A null pattern becomes '%', which matches every table. It is a LIKE pattern, so '_'
			// matches any single character.
			stmt.setString(2, tbPattern == null ? "%" : tbPattern);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					ret.add(new String[] { rs.getString(1), rs.getString(2) });
				}
			}
		} catch (SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, "查询表失败", e);
		}
		return ret;
	}

	/**
	 * 表的列：左为列名，中为类型定义(如varchar(20))，右为注释；onlyPri为yes时只取主键列
	 */
	public static List<Triple<String, String, String>> getColsComment(Connection conn, String db, String tb, YesOrNo onlyPri) {
		List<Triple<String, String, String>> ret = new ArrayList<Triple<String, String, String>>();
		try {
			for (MySqlColBean col : getColsBean(conn, db, tb)) {
				if (onlyPri != YesOrNo.yes || col.isPri()) {
					ret.add(Triple.of(col.getColumnName(), col.getColumnType(), col.getColumnComment()));
				}
			}
		} catch (IOException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, e);
		}
		return ret;
	}

	/**
	 * 列信息，tb为null时取库中所有表的列
	 */
	public static List<MySqlColBean> getColsBean(Connection conn, String db, String tb) throws IOException {
		List<MySqlColBean> ret = new ArrayList<MySqlColBean>();
		try (PreparedStatement stmt = conn.prepareStatement(colsSql)) {
			stmt.setString(1, db);
			// tb fills both placeholders. When it is null the '? is null' test passes and every
			// table in the schema is returned.
			stmt.setString(2, tb);
			stmt.setString(3, tb);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					MySqlColBean col = new MySqlColBean(rs.getString(3), rs.getString(5));
					col.setDb(rs.getString(1));
					col.setTb(rs.getString(2));
					col.setDataType(rs.getString(4).toLowerCase());
					long maxlength = rs.getLong(6);
					// wasNull must be read right after getLong or getInt, because those return 0
					// for SQL NULL. This keeps NULL apart from a real 0.
					col.setMaxlength(rs.wasNull() ? null : maxlength);
					int scale = rs.getInt(7);
					col.setNumericScale(rs.wasNull() ? null : scale);
					col.setPri("PRI".equalsIgnoreCase(rs.getString(8)));
					col.setNotNull("NO".equalsIgnoreCase(rs.getString(9)));
					col.setColumnComment(rs.getString(10));
					ret.add(col);
				}
			}
		} catch (SQLException e) {
			// SQL errors become IOException, which getColsComment in turn wraps as
			// ProjectExceptionRuntime.
			throw new IOException("查询列信息失败", e);
		}
		return ret;
	}

	/**
	 * 按列信息生成建表语句，每张表一句
	 *
	 * @param createCall
	 *            给出列之后的表信息；为CreateDbCallBackOds时还由它给出表名和列类型
	 * @param addCols
	 *            追加到每张表后面的列，类型原样使用
	 * @param keyFirst
	 *            主键列排在最前(doris要求key列在前)
	 * @param withComment
	 *            带上列注释
	 */
	public static String getTableCreateSQL(List<MySqlColBean> cols, DbType dbType, ICreateDbCallBack createCall,
			List<MySqlColBean> addCols, boolean keyFirst, boolean withComment) throws IOException {
		// The LinkedHashMap keyed by db.table keeps tables in the order their first column appears
		// in cols, and keeps column order within each table.
		Map<String, List<MySqlColBean>> tables = new LinkedHashMap<String, List<MySqlColBean>>();
		for (MySqlColBean col : cols) {
			tables.computeIfAbsent(col.getDb() + "." + col.getTb(), k -> new ArrayList<MySqlColBean>()).add(col);
		}
		// Only a CreateDbCallBackOds or a subclass may rename tables and remap types. Any other
		// callback supplies only the text after the column list.
		CreateDbCallBackOds ods = createCall instanceof CreateDbCallBackOds ? (CreateDbCallBackOds) createCall : null;
		StringBuilder sql = new StringBuilder();
		for (List<MySqlColBean> tbCols : tables.values()) {
			List<MySqlColBean> sorted = new ArrayList<MySqlColBean>();
			List<MySqlColBean> bigCols = new ArrayList<MySqlColBean>();
			List<String> names = new ArrayList<String>();
			List<String> keys = new ArrayList<String>();
			MySqlColBean tenantidCol = null;
			// Collects key names, text/blob columns (for example mediumtext or longblob), all
			// names, and a tenant column whose name equals tenantid ignoring case and underscores,
			// such as TENANT_ID. If several columns match, the last one wins.
			for (MySqlColBean col : tbCols) {
				if (col.isPri()) {
					keys.add(col.getColumnName());
				}
				if (col.getDataType().contains("text") || col.getDataType().contains("blob")) {
					bigCols.add(col);
				}
				if (col.getColumnName().replace("_", "").equalsIgnoreCase("tenantid")) {
					tenantidCol = col;
				}
				names.add(col.getColumnName());
			}
			// Two passes give a stable reorder. With keyFirst, key columns come first and then the
			// rest, each in input order. Without keyFirst the first pass takes every column.
			for (MySqlColBean col : tbCols) {
				if (!keyFirst || col.isPri()) {
					sorted.add(col);
				}
			}
			for (MySqlColBean col : tbCols) {
				if (keyFirst && !col.isPri()) {
					sorted.add(col);
				}
			}
			MySqlColBean first = tbCols.get(0);
			String tableName = ods != null ? ods.getTableName(first.getDb(), first.getTb())
					: String.format("`%s`.`%s`", first.getDb(), first.getTb());
			sql.append(String.format("CREATE TABLE IF NOT EXISTS %s (\n", tableName));
			List<String> lines = new ArrayList<String>();
			for (MySqlColBean col : sorted) {
				String type = ods != null ? ods.getColumnType(col, bigCols) : col.getColumnType();
				// Single quotes are doubled so the COMMENT literal stays valid. For example, it's
				// becomes 'it''s'.
				String comment = withComment && col.getColumnComment() != null
						? " COMMENT '" + col.getColumnComment().replace("'", "''") + "'"
						: "";
				lines.add(String.format("  `%s` %s%s", col.getColumnName(), type, comment));
			}
			// Added columns go after every table's own columns and join names but never keys.
			for (MySqlColBean col : addCols) {
				lines.add(String.format("  `%s` %s", col.getColumnName(), col.getColumnType().trim()));
				names.add(col.getColumnName());
			}
			sql.append(String.join(",\n", lines)).append("\n) ");
			// parts is always empty here. keys follow the input column order, and tenantidCol may
			// be null.
			sql.append(createCall.getOtherInfo(names, keys, new ArrayList<String>(), tenantidCol)).append(";\n\n");
		}
		log.info("{}建表语句已生成，共{}张表", dbType, tables.size());
		return sql.toString();
	}

	/**
	 * 表的列名[0]和类型[1]，按表中的顺序；fullType为yes时类型带长度等（column_type，如varchar(20)），否则为data_type。
	 * 表不存在（没有列）时抛出异常
	 */
	public static String[][] getCols(Connection conn, String db, String tb, YesOrNo fullType) {
		String sql = String.format("select column_name,%s from information_schema.columns where table_schema=? and table_name=? order by ordinal_position",
				fullType == YesOrNo.yes ? "column_type" : "data_type");
		List<String> cols = new ArrayList<String>();
		List<String> types = new ArrayList<String>();
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			JdbcAssit.setPreParam(stmt, null, true, new Object[] { db, tb });
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					cols.add(rs.getString(1));
					types.add(rs.getString(2));
				}
			}
		} catch (SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, "查询列失败：" + db + "." + tb, e);
		}
		// No rows means no such table in that schema. This is reported as param_error, separate
		// from SQL failures.
		if (cols.isEmpty()) {
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "表不存在：" + db + "." + tb);
		}
		return new String[][] { cols.toArray(new String[cols.size()]), types.toArray(new String[types.size()]) };
	}

	/**
	 * 查询，每行为列名到值（字符串）的Map，保持列的顺序
	 */
	public static List<Map<String, String>> querySqlMapPre(Connection conn, String sql, boolean allStr, Object... params) {
		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			JdbcAssit.setPreParam(stmt, null, allStr, params);
			try (ResultSet rs = stmt.executeQuery()) {
				// Every value is read with getString. The key is the column label, so an alias
				// wins. A repeated label keeps its first position but takes the last value.
				int count = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (int i = 1; i <= count; i++) {
						row.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
					}
					ret.add(row);
				}
			}
		} catch (SQLException e) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, "查询失败：" + sql, e);
		}
		return ret;
	}
}
