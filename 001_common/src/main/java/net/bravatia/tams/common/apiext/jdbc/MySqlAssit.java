package net.bravatia.tams.common.apiext.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.exception.ExceptAll;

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
}
