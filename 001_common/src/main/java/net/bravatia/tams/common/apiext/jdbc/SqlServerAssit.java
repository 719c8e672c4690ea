/*
 * Writes change-data rows into SQL Server and reads table column metadata. getCols lists a dbo
 * table's column names and data types. dataChange sends physical deletes to MySqlAssit.dataDelete
 * and everything else to dataUpset. dataUpset turns each JdbcData value map into typed column
 * arrays and hands them to the array overload. That overload builds one parameterized MERGE
 * statement keyed on the key columns and runs it per row, either as a single committed batch or
 * under autocommit.
 */
package net.bravatia.tams.common.apiext.jdbc;

import com.google.protobuf.ProtocolStringList;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.constant.DateFormatCase;
import net.bravatia.tams.common.constant.dbType.BinlogType;
import net.bravatia.tams.common.exception.ExceptAll;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 操作sqlserver的辅助工具
 * 
 */

public abstract class SqlServerAssit {

	private static final Logger log = LoggerFactory.getLogger(SqlServerAssit.class);

	/**
	 * Returns a 2×n array: row 0 holds column names and row 1 their data types, both in
	 * ORDINAL_POSITION order. The database name is spliced into the query text, while catalog and
	 * table are bound as parameters. An unknown table, like any other failure, surfaces as a
	 * RuntimeException with the generic message, and the cause is only logged.
	 */
	public static String[][] getCols(Connection conn, String db, String tb) {
		try {
			PreparedStatement prepCols = conn.prepareStatement("select   column_name,data_type   from  " + db
					+ ".information_schema.columns  where  table_catalog=? and table_schema='dbo' and table_name=? order by ORDINAL_POSITION");
			List<String> ret = new ArrayList<String>();
			List<String> retType = new ArrayList<String>();
			JdbcAssit.setPreParam(prepCols, null, true, new Object[] { db, tb });
			ResultSet rs = prepCols.executeQuery();
			while (rs.next()) {
				ret.add(rs.getString(1));
				retType.add(rs.getString(2));
			}
			rs.close();
			if (CollectionUtils.isEmpty(ret)) {
				throw new RuntimeException("请确认数据为库存在库名：[" + db + "],表名：[" + tb + "]");
			}
			String[][] retAry = new String[2][ret.size()];
			retAry[0] = ret.toArray(new String[ret.size()]);
			retAry[1] = retType.toArray(new String[retType.size()]);
			return retAry;
		} catch (Exception e) {
			log.error("获取cols错误", e);
			throw new RuntimeException("获取cols错误");
		}
	}

	// 非逻辑删除的删除操作走删除，其余走merge
	public static Result dataChange(Connection conn, JdbcDatas datas, boolean logicDel) {
		if (datas.getOptType() == OptType.delete && !logicDel) {
			return MySqlAssit.dataDelete(conn, datas);
		} else {
			return dataUpset(conn, datas, false);
		}
	}

	// 批量插入
	public static Result dataUpset(Connection conn, JdbcDatas datas, boolean batch) {
		List<JdbcData> datasList = datas.getDatasList();
		Object[][] datasInput = new Object[datasList.size()][];

		Date mindate = null;
		try {
			mindate = DateFormatCase.YYYY_MM_DD.getInstanc().parse("1753-01-01");
		} catch (ParseException e) {
		}
		// Builds one Object row per JdbcData, in column order; a column absent from the value map
		// stays null.
		for (int i = 0; i < datasList.size(); i++) {
			JdbcData jdbcData = datasList.get(i);
			datasInput[i] = new Object[datas.getColsCount()];
			for (int j = 0; j < datas.getColsCount(); j++) {
				String value = jdbcData.getValueMap().get(datas.getCols(j));
				if (value == null) {
					datasInput[i][j] = value;
				} else {
					// The column's type name must match a BinlogType constant, and valueOf rejects
					// anything else; that exception is not caught here.
					BinlogType binlogType = BinlogType.valueOf(datas.getTypeMap().get(datas.getCols(j)));
					Serializable value2 = BinlogType.getValue(binlogType, value);
					if (value2 instanceof Date) {
						Date tempdate = (Date) value2;
						if (tempdate.before(mindate)) {// 兼容SQL Server的bug，时间可小于1753-01-01时会插入异常
							value2 = mindate;
						}
					}
					datasInput[i][j] = value2;
				}
			}
		}

		Map<String, String> typeMap = datas.getTypeMap();
		ProtocolStringList colsList = datas.getColsList();
		// typeAry lines up with colsList index for index and is passed with the rows to the
		// overload.
		BinlogType[] typeAry = new BinlogType[colsList.size()];
		for (int i = 0; i < typeAry.length; i++) {
			typeAry[i] = BinlogType.valueOf(typeMap.get(colsList.get(i)));
		}
		return dataUpset(conn, datas.getDb(), datas.getTb(), datasInput, datas.getColsList().toArray(new String[datas.getColsCount()]), typeAry,
				datas.getKeysList().toArray(new String[datas.getKeysCount()]), batch);
	}

	/**
	 * Upserts rows via MERGE. For cols [id,name] and keys [id] the statement is MERGE INTO
	 * db.dbo.tb as T USING (SELECT ? AS id,? AS name) AS S ON T.id = S.id WHEN MATCHED THEN UPDATE
	 * SET T.name = S.name WHEN NOT MATCHED THEN INSERT(id,name) VALUES(S.id, S.name). Each row
	 * binds its values to the SELECT placeholders in cols order.
	 */
	public static Result dataUpset(Connection conn, String db, String tb, Object[][] datas, String[] cols, BinlogType[] typeAry, String[] keys, boolean batch) {
		Object[][] priDatas = new Object[datas.length][];
		for (int i = 0; i < datas.length; i++) {// 每行的主键值
			priDatas[i] = new Object[keys.length];
			for (int k = 0; k < keys.length; k++) {
				// Every key must appear in cols, because the key's position in cols picks its
				// value out of the row.
				priDatas[i][k] = datas[i][ArrayUtils.indexOf(cols, keys[k])];
			}
		}
		try {
			String insertsql = "INSERT(" + CollectionUtil.arrayJoin(cols, ",") + ") VALUES(S." + CollectionUtil.arrayJoin(cols, ", S.") + ")";
			StringBuffer updateBuf = new StringBuffer("UPDATE SET ");
			StringBuffer selectBuf = new StringBuffer("SELECT ");
			// UPDATE SET T.col = S.col

			for (String col : cols) {
				if (!ArrayUtils.contains(keys, col)) {
					updateBuf.append(String.format("T.%s = S.%s,", col, col));
				}
				selectBuf.append(String.format("? AS %s,", col));
			}
			// 去掉最后的，
			String selectsql = selectBuf.substring(0, selectBuf.length() - 1);

			StringBuffer keyBuf = new StringBuffer();
			for (String key : keys) {
				keyBuf.append(String.format("and T.%s = S.%s ", key, key));
			}
			// 去掉第一个and
			String keysql = keyBuf.substring(3);
			String updatesql = updateBuf.substring(0, updateBuf.length() - 1);
			// When every column is a key there is nothing to update, so the WHEN MATCHED branch is
			// left out and matching rows stay untouched.
			String matchedsql = updateBuf.length() > "UPDATE SET ".length() ? " WHEN MATCHED THEN  " + updatesql : "";

			String sql = String.format("MERGE INTO %s.dbo.%s as T USING (%s) AS S  ON %s%s WHEN NOT MATCHED THEN  %s;", db, tb, selectsql, keysql,
					matchedsql, insertsql);
			PreparedStatement stmt = conn.prepareStatement(sql);
			// Batch mode turns autocommit off so that all rows commit together after executeBatch;
			// the catch block rolls back and restores autocommit.
			if (batch) {
				conn.setAutoCommit(false);
				stmt.clearBatch();
				for (int i = 0; i < datas.length; i++) {
					int indexOf = -1;
					if (i < datas.length - 1) {
						indexOf = CollectionUtil.indexOf(priDatas, priDatas[i], i + 1);// 判断之后数据还有没有此主键，没有的话直接加入批量
					}
					// A row is sent only when the search from i+1 finds no equal key values, so
					// only the last of several rows sharing a key is written. The final row always
					// goes through.
					if ((i == datas.length - 1) || indexOf < 0) {
						JdbcAssit.setPreParam(stmt, typeAry, false, datas[i]);
						stmt.addBatch();
					}
				}
				stmt.executeBatch();
				conn.commit();
			} else {
				// Without batch, each MERGE commits on its own, so a failure midway leaves the
				// earlier rows written.
				conn.setAutoCommit(true);
				for (int i = 0; i < datas.length; i++) {
					int indexOf = -1;
					if (i < datas.length - 1) {
						indexOf = CollectionUtil.indexOf(priDatas, priDatas[i], i + 1);// 判断之后数据还有没有此主键，没有的话直接执行
					}
					if ((i == datas.length - 1) || indexOf < 0) {
						JdbcAssit.setPreParam(stmt, typeAry, false, datas[i]);
						stmt.execute();
					}
				}
			}
			stmt.close();
			return Result.getSuc();
		} catch (Exception e) {
			log.error("批量插入失败", e);
			if (batch) {
				try {
					conn.rollback();
				} catch (Exception e2) {
					log.error("回滚失败", e2);
				}
				try {
					conn.setAutoCommit(true);
				} catch (Exception e2) {
					log.error("恢复autocommit失败", e2);
				}
			}
			// Failures are returned as jdbc_exec_fail instead of thrown; the cause is only logged.
			return new Result(ExceptAll.jdbc_exec_fail);
		}
	}
}
