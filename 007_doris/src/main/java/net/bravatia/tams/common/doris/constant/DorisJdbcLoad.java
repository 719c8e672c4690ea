/*
 * Keeps a Doris table's schema in step with source MySQL DDL and checks whether the table supports
 * batch delete, all over JDBC through a Hikari pool built from the shared config. alterTable runs
 * an add-column pass and then a modify-column pass. Each pass parses the DDL via SqlUtil, builds a
 * Doris ALTER statement with types remapped by convertColumnType, runs it, and then polls DESC
 * until the requested columns appear or TimeAssist stops the retries, raising an AlterMessage
 * alert on failure. checkBatchDelete caches, per db and table, whether the hidden delete-sign
 * column was found after trying to enable the feature.
 */
package net.bravatia.tams.common.doris.constant;

import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.expr.SQLTextLiteralExpr;
import com.alibaba.druid.sql.ast.statement.SQLColumnDefinition;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import net.bravatia.tams.common.apiext.TimeAssist;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.doris.bean.CheckPointConfig;
import net.bravatia.tams.common.doris.bean.DorisConfig;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @Description: doris jdbc
 */
public class DorisJdbcLoad {

	private static final Logger log = LoggerFactory.getLogger(DorisJdbcLoad.class);
	private final String fieldDelimiter = ","; // 字段分隔符
	private static final String DESC_DB_TB = "DESC %s.%s"; // 查询表描述

	private static final String COLUMN_TYPE_FORMAT = "%s(%s)";
	private static DorisConfig dorisConfig;
	private static final String checkBatchDeleteColumn = "__DORIS_DELETE_SIGN__"; // 是否包含此字段，来判断是否支持批量删除
	/**
	 * Shared by every instance; the key is the unquoted DESC text, e.g. "DESC sales.orders", and
	 * only a true value short-circuits later lookups, so tables found unsupported are checked
	 * again on each call.
	 */
	private static final Map<String, Boolean> dbtbCheckMap = Maps.newHashMap();
	private final DataSource dorisDataSource;
	private final JdbcTemplate dorisJdbcTemplate;

	private DorisSink dorisSink;

	private final CheckPointConfig checkPointConfig;

	public DorisJdbcLoad(DorisConfig dorisConfig, CheckPointConfig checkPointConfig) {
		// Must run before getDorisDataSource, which reads host, port and credentials from this
		// static field; because it is static, the config of the most recently constructed instance
		// is what all instances read.
		this.dorisConfig = dorisConfig;
		// The pool's URL names this db, so it is the default schema for unqualified names such as
		// the table in checkBatchDeleteJdbc's ALTER.
		this.dorisDataSource = getDorisDataSource(dorisConfig.getDb());
		this.dorisJdbcTemplate = new JdbcTemplate(dorisDataSource);
		this.checkPointConfig = checkPointConfig;
	}

	/**
	 * 按库创建数据源
	 *
	 * @param db
	 * @return
	 */
	public DataSource getDorisDataSource(String db) {
		StringBuilder url = new StringBuilder();
		url.append("jdbc:mysql://");
		url.append(dorisConfig.getHost() + ":" + dorisConfig.getJdbcPort());
		url.append("/");
		url.append(db);
		return DataSourceBuilder.create()
				.url(url.toString())
				.username(dorisConfig.getUsername())
				.password(dorisConfig.getPassword())
				.driverClassName("com.mysql.jdbc.Driver")
				.type(HikariDataSource.class)
				.build();
	}

	/**
	 * Both passes receive the same DDL text; a pass whose parsed definition map is empty returns
	 * true without touching Doris.
	 */
	public Boolean alterTable(Rule rule, ListenerConf.ColHis colHis, String[] addColNames, String sql, String db, String tb) {
		Boolean alterResult = true;
		executeAddColumn(rule, colHis, addColNames, sql, db, tb);
		executeModifyColumn(rule, colHis, addColNames, sql, db, tb);
		return alterResult;
	}

	/**
	 * 执行修改表结构 获取字段更新修改表结构
	 *
	 * @param addColNames，从源mysql数据中
	 * @return
	 */
	private boolean executeAddColumn(Rule rule, ListenerConf.ColHis colHis, String[] addColNames, String sql, String db, String tb) {
		Boolean alterResult = false;
		String msg = null;
		String alterSql = null;
		try {
			alterSql = generateAddColumnSql(rule, colHis, addColNames, sql, db, tb);
			// 无需新增字段, 则跳过
			if (StringUtils.isEmpty(alterSql)) {
				return true;
			}
			// Failures of this statement are classified by message text in the catch; only a
			// statement that runs without error reaches the DESC polling below.
			dorisJdbcTemplate.execute(alterSql);
		} catch (Exception e) {
			// The cause's message is inspected, or the exception's own when it has no cause.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			msg = String.valueOf(cause.getMessage()).toLowerCase();
			// These two messages are only logged, and any other message triggers an AlterMessage
			// alert; in all three cases the method returns false without polling DESC.
			if (msg.contains("add column which already exists")) {
				log.info("添加字段成功: " + alterSql);
			} else if (msg.contains("can not change default value")) {
				System.out.println("不可修改默认值: " + alterSql);
			} else {
				//如果添加字段失败，则发送通知
				log.error("修改表结构失败！", e);
				alterResult = false;
				AlterMessage.alterMsgDDL(checkPointConfig.getSourceHost(), alterSql, msg);
			}
			return alterResult;
		}
		// The schema change is confirmed by reading the table description rather than trusting the
		// execute call alone.
		String sqlCheck = String.format(DESC_DB_TB, quoteIdentifier(db), quoteIdentifier(tb));
		while (true) {
			try {
				List<Map<String, Object>> list = dorisJdbcTemplate.queryForList(sqlCheck);
				List<String> tableColumns = Lists.newArrayList();
				list.stream().forEach(stringObjectMap -> tableColumns.add(stringObjectMap.get("Field").toString()));
				log.info("尝试获取字段！");
				// Names are compared with backticks stripped, as in the generated SQL.
				if (tableColumns.containsAll(Lists.newArrayList(addColNames).stream().map(c -> c.replaceAll("`", "")).collect(Collectors.toList()))) {
					alterResult = true;
					log.info("新增字段成功！");
				}
				if (!alterResult) {
					// Throwing here routes a missing column into the same retry path as a failed
					// query.
					throw new ProjectException(ExceptAll.Project_default, "未获取到修改表结构字段结果！");
				}
				break;
			} catch (Throwable e) {
				// While reDoWait returns false the DESC check is repeated; once it returns true,
				// the give-up branch logs, alerts with the ALTER text and leaves the loop with
				// false.
				boolean reDoWait = TimeAssist.reDoWait("doris-alterTable", dorisConfig.getSqlRetryTimes());
				if (!reDoWait) {
					continue;
				}
				log.error("重试{}次,未获取到修改表结构字段结果！", dorisConfig.getSqlRetryTimes());
				//如果添加字段失败，则发送通知
				AlterMessage.alterMsgDDL(checkPointConfig.getSourceHost(), alterSql, "重试多次,未获取到修改表结构字段结果！");
				break;
			}
		}
		return alterResult;
	}

	/**
	 * 执行修改表结构 获取字段更新修改表结构
	 *
	 * @param addColNames，从源mysql数据中
	 * @return
	 */
	private Boolean executeModifyColumn(Rule rule, ListenerConf.ColHis colHis, String[] addColNames, String sql, String db, String tb) {
		Boolean alterResult = false;
		String msg = null;
		String alterSql = null;
		try {
			alterSql = generateModifyColumnSql(rule, colHis, addColNames, sql, db, tb);
			// 无需修改字段, 则跳过
			if (StringUtils.isEmpty(alterSql)) {
				return true;
			}
			dorisJdbcTemplate.execute(alterSql);
		} catch (Exception e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			msg = String.valueOf(cause.getMessage()).toLowerCase();
			if (msg.contains("add column which already exists")) {
				log.info("添加字段成功: " + alterSql);
			} else if (msg.contains("can not change default value")) {
				System.out.println("不可修改默认值: " + alterSql);
			} else {
				//如果修改字段失败，则发送通知
				log.error("修改表结构失败！", e);
				alterResult = false;
				AlterMessage.alterMsgDDL(checkPointConfig.getSourceHost(), alterSql, msg);
			}
			return alterResult;
		}
		String sqlCheck = String.format(DESC_DB_TB, quoteIdentifier(db), quoteIdentifier(tb));
		while (true) {
			try {
				List<Map<String, Object>> list = dorisJdbcTemplate.queryForList(sqlCheck);
				List<String> tableColumns = Lists.newArrayList();
				list.stream().forEach(stringObjectMap -> tableColumns.add(stringObjectMap.get("Field").toString()));
				log.info("尝试获取字段！");
				// Confirmation checks the addColNames argument, the same list the add pass checks,
				// not the keys of the modify definitions.
				if (tableColumns.containsAll(Lists.newArrayList(addColNames).stream().map(c -> c.replaceAll("`", "")).collect(Collectors.toList()))) {
					alterResult = true;
					log.info("新增字段成功！");
				}
				if (!alterResult) {
					throw new ProjectException(ExceptAll.Project_default, "未获取到修改表结构字段结果！");
				}
				break;
			} catch (Throwable e) {
				boolean reDoWait = TimeAssist.reDoWait("doris-alterTable", dorisConfig.getSqlRetryTimes());
				if (!reDoWait) {
					continue;
				}
				log.error("重试{}次,未获取到修改表结构字段结果！", dorisConfig.getSqlRetryTimes());
				//如果修改字段失败，则发送通知
				AlterMessage.alterMsgDDL(checkPointConfig.getSourceHost(), alterSql, "重试多次,未获取到修改表结构字段结果！");
				break;
			}
		}
		return alterResult;
	}

	/**
	 * 根据DDL生成新增字段的语句，并做类型转换
	 *
	 * @param rule
	 * @param addColNames
	 * @return
	 */
	private String generateAddColumnSql(Rule rule, ListenerConf.ColHis colHis, String[] addColNames, String sql, String db, String tb) {
		// The keys are bare column names, so each addColNames entry has its backticks stripped
		// before lookup, e.g. `age` becomes age.
		Map<String, SQLColumnDefinition> columnDefinitionMap = SqlUtil.getColumnDefinitionMap(sql);

		if (CollectionUtils.isEmpty(columnDefinitionMap)) {
			return null;
		}
		StringBuilder alterSql = new StringBuilder();
		alterSql.append("alter table ").append(quoteIdentifier(db)).append(".").append(quoteIdentifier(tb)).append(" ");
		for (String column : addColNames) {
			column = column.replaceAll("`", "");
			alterSql.append("add column ").append(quoteIdentifier(column)).append(" ");
			if (columnDefinitionMap.get(column) != null) {
				alterSql.append(convertColumnType(columnDefinitionMap.get(column)));
			} else {
				// A column absent from the parsed DDL takes its type from colHis at that column's
				// position in its column list.
				alterSql.append(colHis.getColTypes2(colHis.getColsList().indexOf(column)));
			}
			// Each column is declared with the REPLACE aggregation, optionally followed by DEFAULT
			// and COMMENT as quoted literals.
			alterSql.append(" REPLACE ");
			if (columnDefinitionMap.get(column) != null && columnDefinitionMap.get(column).getDefaultExpr() != null) {
				alterSql.append(" DEFAULT ").append(toStringLiteral(columnDefinitionMap.get(column).getDefaultExpr()));
			}
			if (columnDefinitionMap.get(column) != null && columnDefinitionMap.get(column).getComment() != null) {
				alterSql.append(" COMMENT ").append(toStringLiteral(columnDefinitionMap.get(column).getComment()));
			}
			alterSql.append(" ,");
		}
		// Every column clause ends in " ,", so dropping the last character leaves a trailing space
		// before the semicolon.
		alterSql.deleteCharAt(alterSql.length() - 1);
		alterSql.append(";");
		return alterSql.toString();
	}

	/**
	 * 根据DDL生成修改字段的语句，并做类型转换
	 *
	 * @return
	 */
	private String generateModifyColumnSql(Rule rule, ListenerConf.ColHis colHis, String[] addColNames, String sql, String db, String tb) {
		Map<String, SQLColumnDefinition> modifyDefinitionMap = SqlUtil.getModifyColumnDefinitionMap(sql);

		if (CollectionUtils.isEmpty(modifyDefinitionMap)) {
			return null;
		}

		StringBuilder alterSql = new StringBuilder();
		// The trailing space in the format separates the table name from the first MODIFY COLUMN
		// clause.
		String fullTableName = String.format("%s.%s ", quoteIdentifier(db), quoteIdentifier(tb));
		alterSql.append(" ALTER TABLE ").append(fullTableName);
		if (modifyDefinitionMap != null && modifyDefinitionMap.size() > 0) {
			modifyDefinitionMap.forEach((k, value) -> {
				alterSql.append(" MODIFY COLUMN ").append(quoteIdentifier(k)).append(" ").append(convertColumnType(value)).append(" REPLACE NULL");
				if(modifyDefinitionMap.get(k) != null && modifyDefinitionMap.get(k).getDefaultExpr() != null){
					alterSql.append(" DEFAULT ").append(toStringLiteral(modifyDefinitionMap.get(k).getDefaultExpr())).append(" ");
				}
				alterSql.append(",");
			});
		}
		// Every clause ends with a comma, which this removes from the last one; the statement gets
		// no terminating semicolon.
		if (alterSql.length() > 0) {
			alterSql.deleteCharAt(alterSql.length() - 1);
		}
		return alterSql.toString();
	}

	/**
	 * Falls back to string for any unlisted type, and maps every numeric and temporal type listed
	 * to varchar(50). Character types keep their original name with the length multiplied by 4, so
	 * VARCHAR(20) becomes VARCHAR(80), and a type with no length becomes name(400).
	 */
	private String convertColumnType(SQLColumnDefinition definition) {
		String type = "varchar(255)";
		String mysqlType = definition.getDataType().getName().toLowerCase();
		switch (mysqlType) {
			case "boolean":
			case "date":
			case "float":
			case "tinyint":
			case "smallint":
			case "int":
			case "bigint":
			case "double":
			case "datetime":
			case "timestamp":
			case "decimal": //先都使用varchar
				type = "varchar(50)";
				break;
			case "varchar":
			case "char":
				// utf-8 每个字符最多4字节，所以长度乘以4
				int length = definition.getDataType().getArguments() == null ? 100 : Integer.parseInt(definition.getDataType().getArguments().get(0).toString());
				type = String.format(COLUMN_TYPE_FORMAT, definition.getDataType().getName(), length * 4);
				break;
			case "text":
			case "longtext":
			case "mediumtext":
			case "tinytext":
			case "json":
			case "blob":
			default:
				type = "string";
				break;
		}
		return type;
	}

	/**
	 * Doubles embedded backticks so the name stays one identifier, e.g. my`col becomes `my``col`.
	 */
	private static String quoteIdentifier(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	private static String toStringLiteral(SQLExpr expr) {
		// Text literals use their raw text, while other expressions use their printed form with
		// single quotes removed. Backslashes and quotes are then doubled, e.g. O'Brien becomes
		// 'O''Brien'.
		String text = expr instanceof SQLTextLiteralExpr ? ((SQLTextLiteralExpr) expr).getText() : expr.toString().replace("'", "");
		return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
	}

	/**
	 * 此方法判断是否支持批量删除功能
	 *
	 * @param db
	 * @param tb
	 * @return
	 */
	public Boolean checkBatchDelete(String db, String tb) {
		Boolean isSupported = false;
		//map缓存批量删除， key为库-表，value是否开启了批量删除
		if (dbtbCheckMap.get(String.format(DESC_DB_TB, db, tb)) != null && dbtbCheckMap.get(String.format(DESC_DB_TB, db, tb))) {
			isSupported = true;
		} else {
			isSupported = checkBatchDeleteJdbc(db, tb);
			dbtbCheckMap.put(String.format(DESC_DB_TB, db, tb), isSupported);
		}
		return isSupported;
	}

	/**
	 * 判断批量删除jdbc
	 *
	 * @param db
	 * @param tb
	 * @return
	 */
	public Boolean checkBatchDeleteJdbc(String db, String tb) {
		Boolean isSupported = false;
		StringBuilder alterTableEnableBatchDelete = new StringBuilder();
		alterTableEnableBatchDelete.append("ALTER TABLE ");
		// Only the table name is given, so the ALTER applies to the pool's default db.
		alterTableEnableBatchDelete.append(quoteIdentifier(tb)).append(" ");
		alterTableEnableBatchDelete.append("ENABLE FEATURE 'BATCH_DELETE';");
		String sqlCheckBefore = "SET show_hidden_columns=true;";
		String sqlCheck = String.format(DESC_DB_TB, quoteIdentifier(db), quoteIdentifier(tb));
		try {
			dorisJdbcTemplate.execute(alterTableEnableBatchDelete.toString());
		} catch (Exception e) {
			// A failed ALTER is only logged, since the DESC check below decides the result either
			// way.
			log.info("添加批量删除权限失败,可能已有权限!", e);
		}
		while (true) {
			try {
				// SET and DESC must share one connection so that the session variable exposing
				// hidden columns applies to the DESC. The single-connection source is created with
				// close suppression, so the connection lent by the callback is left for the outer
				// template to release.
				List<Map<String, Object>> list = dorisJdbcTemplate.execute((ConnectionCallback<List<Map<String, Object>>>) con -> {
					JdbcTemplate single = new JdbcTemplate(new SingleConnectionDataSource(con, true));
					single.execute(sqlCheckBefore);
					return single.queryForList(sqlCheck);
				});
				//隐藏字段在末尾，逆序后可更快找到
				Collections.reverse(list);
				for (Map<String, Object> map : list) {
					if ("__DORIS_DELETE_SIGN__".equals(map.get("Field"))) {
						isSupported = true;
						break;
					}
				}
				if (!isSupported) {
					throw new ProjectException(ExceptAll.Project_default, "未获取到批量删除标记！");
				}
				break;
			} catch (Throwable e) {
				// The retry limit reported here is fixed text, while the actual count comes from
				// sqlRetryTimes.
				boolean reDoWait = TimeAssist.reDoWait("doris-batchDelete", dorisConfig.getSqlRetryTimes());
				if (!reDoWait) {
					continue;
				}
				log.error("重试3次,未获取到批量删除标记！");
				break;
			}
		}
		return isSupported;
	}

}
