/*
 * Reads a MySQL ALTER TABLE with Druid and returns its added or modified column definitions, keyed
 * by column name. Both public methods share alterItems, which parses the DDL and returns the item
 * list of its first ALTER TABLE statement. Each method keeps the items of one kind in a
 * LinkedHashMap, so statement order survives.
 */
package net.bravatia.tams.common.doris.constant;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLAlterTableAddColumn;
import com.alibaba.druid.sql.ast.statement.SQLAlterTableItem;
import com.alibaba.druid.sql.ast.statement.SQLAlterTableStatement;
import com.alibaba.druid.sql.ast.statement.SQLColumnDefinition;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlAlterTableModifyColumn;
import com.alibaba.druid.util.JdbcConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

/**
 * @Description: 解析mysql的DDL，取出ALTER TABLE中新增和修改的字段定义，key为去掉反引号的字段名，按语句中的顺序
 */
public class SqlUtil {

	/**
	 * ADD COLUMN的字段定义
	 */
	public static Map<String, SQLColumnDefinition> getColumnDefinitionMap(String ddl) {
		// For ALTER TABLE t ADD COLUMN amount INT, ADD COLUMN note TEXT, MODIFY COLUMN name
		// VARCHAR(40), this map gets amount then note, and the modify map gets name.
		Map<String, SQLColumnDefinition> ret = new LinkedHashMap<>();
		for (SQLAlterTableItem item : alterItems(ddl)) {
			if (item instanceof SQLAlterTableAddColumn) {
				// One ADD item may carry several columns, and all of them are taken.
				for (SQLColumnDefinition column : ((SQLAlterTableAddColumn) item).getColumns()) {
					// A name repeated later replaces the definition but keeps its first position
					// in the map.
					ret.put(SQLUtils.normalize(column.getColumnName()), column);
				}
			}
		}
		return ret;
	}

	/**
	 * MODIFY COLUMN的字段定义
	 */
	public static Map<String, SQLColumnDefinition> getModifyColumnDefinitionMap(String ddl) {
		Map<String, SQLColumnDefinition> ret = new LinkedHashMap<>();
		for (SQLAlterTableItem item : alterItems(ddl)) {
			if (item instanceof MySqlAlterTableModifyColumn) {
				// This is the definition written after MODIFY, that is, the new type and options.
				SQLColumnDefinition column = ((MySqlAlterTableModifyColumn) item).getNewColumnDefinition();
				ret.put(SQLUtils.normalize(column.getColumnName()), column);
			}
		}
		return ret;
	}

	private static List<SQLAlterTableItem> alterItems(String ddl) {
		List<SQLStatement> statements;
		try {
			// A parse error is wrapped, together with the DDL text, in ProjectExceptionRuntime.
			statements = SQLUtils.parseStatements(ddl, JdbcConstants.MYSQL);
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "解析DDL失败:" + ddl, e);
		}
		// Only the first ALTER TABLE is read; DDL without one gives an empty list and so empty
		// maps.
		for (SQLStatement statement : statements) {
			if (statement instanceof SQLAlterTableStatement) {
				return ((SQLAlterTableStatement) statement).getItems();
			}
		}
		return new ArrayList<>();
	}
}
