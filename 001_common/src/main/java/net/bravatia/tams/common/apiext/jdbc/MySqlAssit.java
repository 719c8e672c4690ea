package net.bravatia.tams.common.apiext.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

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
		StringBuilder sql = new StringBuilder("delete from " + datas.getDb() + "." + datas.getTb() + " where ");
		for (int i = 0; i < datas.getKeysCount(); i++) {
			sql.append(i == 0 ? "" : " and ").append(datas.getKeys(i)).append("=?");
		}
		try (PreparedStatement stmt = conn.prepareStatement(sql.toString())) {
			for (JdbcData jdbcData : datas.getDatasList()) {
				for (int i = 0; i < datas.getKeysCount(); i++) {
					stmt.setString(i + 1, jdbcData.getValueMap().get(datas.getKeys(i)));
				}
				stmt.addBatch();
			}
			stmt.executeBatch();
			return Result.getSuc();
		} catch (Exception e) {
			log.error("删除数据失败", e);
			return new Result(ExceptAll.jdbc_exec_fail);
		}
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
		if (cols.isEmpty()) {
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "表不存在：" + db + "." + tb);
		}
		return new String[][] { cols.toArray(new String[cols.size()]), types.toArray(new String[types.size()]) };
	}
}
