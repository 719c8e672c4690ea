/*
 * Holds the connection settings of one MySQL host and the metadata needed to decode its binlog
 * rows. checkTable filters schemas and tables by optional patterns. Table map beans are kept by
 * table id, and column-name lists are cached under keys built by findKey. getCols loads a missing
 * key's column list from information_schema on demand, addCols preloads lists, and delCols drops
 * one so that the next getCols reloads it. findKey collapses sharded names onto one key, so every
 * shard of a schema or table shares a single cache entry.
 */
package net.bravatia.tams.common.binlog.self.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import net.bravatia.tams.common.apiext.JdbcUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.constant.StrPattern;

import org.apache.commons.collections.CollectionUtils;

@ToString
@Slf4j
public class Host implements Comparable<Host> {
	public static final String preVar = "zorro-host";
	@Getter
	@Setter
	private String hostName;

	@Getter
	@Setter
	private String hostIp;

	@Getter
	@Setter
	private int port;

	@Getter
	private final String charsetName = "UTF-8";

	@Getter
	@Setter
	private String user;

	@Getter
	@Setter
	private String pwd;

	@Getter
	@Setter
	private String defaultDb;

	@Getter
	@Setter
	private String dbPattern;

	@Getter
	@Setter
	private String tbPattern;

	/**
	 * Keys are "schema.table" strings produced by findKey. Values are column names, in the order
	 * the query or property returned them.
	 */
	@Getter(value = AccessLevel.PRIVATE)
	private final Map<String, List<String>> colsMap;// 字段名称

	/**
	 * Keyed by the table id carried in each bean. addTableMapBean replaces any earlier bean with
	 * the same id, and a null bean is ignored.
	 */
	@Getter(value = AccessLevel.PRIVATE)
	private final Map<Long, TableMapBean> tbmaps = new HashMap<Long, TableMapBean>();

	public void addTableMapBean(TableMapBean tableMapBean) {
		if (tableMapBean == null) {
			return;
		}
		tbmaps.put(tableMapBean.getTableId(), tableMapBean);
	}

	/**
	 * 采集指定的库与指定的表
	 */
	public boolean checkTable(String schemaName, String tableName) {
		// A null or empty pattern applies no filter for that part. When both patterns are set,
		// both must match for the table to pass.
		if (StringUtil.isNotNull(dbPattern)) {
			boolean ret = StrPattern.checkStrFormat(dbPattern, schemaName);
			if (!ret) {
				return false;
			}
		}

		if (StringUtil.isNotNull(tbPattern)) {
			boolean ret = StrPattern.checkStrFormat(tbPattern, tableName);
			if (!ret) {
				return false;
			}
		}

		return true;
	}

	public TableMapBean findTableMapBean(Long tabId) {
		return tbmaps.get(tabId);
	}

	public boolean containsTabId(Long tabId) {
		return tbmaps.containsKey(tabId);
	}

	public Host() {
		this.colsMap = new HashMap<String, List<String>>();
	}

	/**
	 * colsMap is stored as passed; a null colsMap is replaced by an empty map.
	 */
	@Builder
	public Host(String hostName, String hostIp, int port, String user, String pwd, String defaultDb, String dbPattern,
			String tbPattern, Map<String, List<String>> colsMap) {
		this.hostName = hostName;
		this.hostIp = hostIp;
		this.port = port;
		this.user = user;
		this.pwd = pwd;
		this.defaultDb = defaultDb;
		this.colsMap = colsMap == null ? new HashMap<String, List<String>>() : colsMap;
		this.dbPattern = dbPattern;
		this.tbPattern = tbPattern;
	}

	@Override
	public boolean equals(Object obj) {
		// Two hosts are equal when they have the same IP and port. Name, credentials and patterns
		// are ignored, which matches the fields used by hashCode.
		Host temp = (Host) obj;
		if (hostIp.equals(temp.getHostIp()) && port == temp.getPort()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// For example, with port 3306 the result is hostIp.hashCode()*37+3306, so equal IP and
		// port always give the same hash.
		return hostIp.hashCode() * 37 + port;
	}

	@Override
	public int compareTo(Host o) {
		String[] ips1 = hostIp.split("\\.");
		String[] ips2 = o.getHostIp().split("\\.");
		for (int i = 0; i < 4; i++) {
			int si1 = Integer.parseInt(ips1[i]);
			int si2 = Integer.parseInt(ips2[i]);
			if (si1 != si2) {
				return si1 - si2;
			}
		}
		return port - o.getPort();
	}

	public List<String> getCols(String schemaName, String tableName) {
		// The key is normalized, so a miss for one shard is filled with the columns that the query
		// returns for the shard actually passed in.
		String key = findKey(schemaName, tableName);
		if (!colsMap.containsKey(key)) {
			List<String> ret = new ArrayList<String>();
			// The URL names no database, because the query below selects the schema through its
			// table_schema parameter.
			String url = String.format("jdbc:mysql://%s:%s?autoReconnect=true&useUnicode=true&characterEncoding=utf-8",
					hostIp, port);

			// A fresh connection is opened on every cache miss and closed in the finally block
			// whether or not the query succeeds.
			Connection conn = JdbcUtil.getConnection("com.mysql.jdbc.Driver", url, user, pwd);
			try {
				PreparedStatement prep = conn.prepareStatement(
						"select   column_name   from  information_schema.columns  where  table_schema=? and table_name=?");
				JdbcUtil.setPreParam(prep, schemaName, tableName);
				ResultSet rs = prep.executeQuery();
				while (rs.next()) {
					ret.add(rs.getString(1));
				}
				// Only non-empty lists are cached, so an unknown table is queried again on every
				// call. A failed query is logged and leaves the key absent, so null is
				// returned.
				if (CollectionUtils.isNotEmpty(ret)) {
					colsMap.put(key, ret);
				}
				rs.close();
			} catch (SQLException e) {
				log.error("查询表[{}.{}]的列名失败", schemaName, tableName, e);
			} finally {
				try {
					conn.close();
				} catch (SQLException e) {
				}
			}
		}
		// After a successful load this is the cached list. Otherwise it is whatever the key held,
		// which is null if the key was never filled.
		return colsMap.get(key);
	}

	public void addCols(Properties cols) {
		if (cols == null || cols.size() == 0) {
			return;
		}
		for (Object obj : cols.keySet()) {
			String key = String.valueOf(obj);
			// Each property key is read as "schema.table" and its value as comma-separated column
			// names. An entry replaces any list already cached under the normalized key.
			String[] input = key.split("\\.");
			String keytrue = findKey(input[0], input[1]);
			String val = cols.getProperty(key);
			colsMap.put(keytrue, Arrays.asList(val.split(",")));
		}
	}

	/**
	 * Removing the entry makes the next getCols for this table query information_schema again.
	 */
	public void delCols(String schemaName, String tableName) {
		String key = findKey(schemaName, tableName);
		colsMap.remove(key);
	}

	private String findKey(String schemaName, String tableName) {
		String key_db = schemaName;
		// If db_split accepts a name such as "order_03", everything after the last underscore
		// becomes "00", giving "order_00". Tables matching tb_split get "0000" in the same way, so
		// "item_0012" would become "item_0000".
		if (StrPattern.db_split.checkStrFormat(schemaName)) {
			int lastint = schemaName.lastIndexOf("_");
			key_db = schemaName.substring(0, lastint + 1) + "00";
		}
		String key_tb = tableName;
		if (StrPattern.tb_split.checkStrFormat(tableName)) {
			int lastint = tableName.lastIndexOf("_");
			key_tb = tableName.substring(0, lastint + 1) + "0000";
		}

		String key = String.format("%s.%s", key_db, key_tb);
		return key;
	}
}
