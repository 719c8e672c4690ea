/*
 * Parses one SQL statement with Calcite, using MySQL lexing and the DDL parser factory so that
 * CREATE/DROP SCHEMA parse alongside queries and DML, and then inspects or executes the resulting
 * tree. The read-only methods dispatch on the root node's Calcite type. queryWhere flattens WHERE
 * conditions, the column methods read the select list, and findTbInfos walks FROM clauses, joins
 * and subqueries, filling a missing catalog or db from the defaults. doDdl turns schema statements
 * into namespace calls and INSERT/UPDATE/DELETE into resource or custom-object calls on
 * KubeClientTams.
 */
package net.bravatia.tams.common.kubernetes.driver;

import io.fabric8.kubernetes.api.model.Namespace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.beans.SqlWherePo;
import net.bravatia.tams.common.beans.TbSimple;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.apiserver.crd.ICrdDef;
import net.bravatia.tams.common.kubernetes.beans.KubernetesResultCol;
import net.bravatia.tams.common.kubernetes.constant.ResourcesType;

import org.apache.calcite.avatica.util.Casing;
import org.apache.calcite.avatica.util.Quoting;
import org.apache.calcite.config.Lex;
import org.apache.calcite.sql.SqlBasicCall;
import org.apache.calcite.sql.SqlCharStringLiteral;
import org.apache.calcite.sql.SqlDelete;
import org.apache.calcite.sql.SqlDrop;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlInsert;
import org.apache.calcite.sql.SqlJoin;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlNodeList;
import org.apache.calcite.sql.SqlNumericLiteral;
import org.apache.calcite.sql.SqlOperator;
import org.apache.calcite.sql.SqlOrderBy;
import org.apache.calcite.sql.SqlSelect;
import org.apache.calcite.sql.SqlUpdate;
import org.apache.calcite.sql.ddl.SqlCreateSchema;
import org.apache.calcite.sql.ddl.SqlDropSchema;
import org.apache.calcite.sql.parser.SqlParseException;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.parser.ddl.SqlDdlParserImpl;
import org.apache.commons.lang3.tuple.Triple;

public class SqlParserAssit {
	private final String sql;
	/**
	 * Root of the parse tree; every public method branches on its concrete type.
	 */
	private final SqlNode sqlNode;
	/**
	 * Used as the catalog whenever an identifier has fewer parts than needed to name one.
	 */
	private String defaultCatalog;
	private final String defaultDb;
	/**
	 * Filled lazily by findTbInfos and returned directly, so an empty list means "not computed
	 * yet"; a statement that yields no tables is walked again on each call.
	 */
	private final List<TbSimple> usedTbs = new ArrayList<TbSimple>();// 使用的表名.为select 的from 等准备的

	/**
	 * Used for subqueries: it reuses an already-parsed node, rebuilds sql from the node's text,
	 * and takes the catalog as given without the configured fallback.
	 */
	private SqlParserAssit(final String defaultCatalog, final String defaultDb, final SqlNode sqlNode) {
		this.sql = sqlNode.toString();
		this.defaultCatalog = defaultCatalog;
		this.defaultDb = defaultDb;
		this.sqlNode = sqlNode;
	}

	public SqlParserAssit(final String defaultCatalog, final String defaultDb, String sql) {
		this.defaultCatalog = StringUtil
				.hasNull(new String[] { defaultCatalog, Conf.get("common.kubernetes.jdbc.catalogDefault") });
		this.defaultDb = defaultDb;
		// The trimmed text is both stored and parsed, so the sql field matches what Calcite saw.
		sql = StringUtil.trimSpace(sql);
		this.sql = sql;
		SqlParser.Config mysqlConfig = SqlParser.config().withCaseSensitive(false).withQuotedCasing(Casing.TO_UPPER)
				.withUnquotedCasing(Casing.TO_LOWER).withQuoting(Quoting.BACK_TICK).withLex(Lex.MYSQL)
				.withParserFactory(SqlDdlParserImpl.FACTORY);
		SqlParser parser = SqlParser.create(sql, mysqlConfig);
		try {
			// Parse failures surface as a runtime param_error rather than a checked exception.
			sqlNode = parser.parseQuery();
		} catch (SqlParseException e) {
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "sql不能解析", e); 
		}
	}

	public boolean isQuery() {
		// Only a bare SELECT counts: a query with ORDER BY has a SqlOrderBy root and a UNION has a
		// call root, so both return false.
		return sqlNode instanceof SqlSelect;
	}

	/**
	 * Returns an empty list for non-SELECT roots and for a missing WHERE, since queryInner ignores
	 * anything that is not a SqlBasicCall, including null.
	 */
	public List<SqlWherePo> queryWhere() {
		List<SqlWherePo> retlist = new ArrayList<SqlWherePo>();
		if (sqlNode instanceof SqlSelect) {
			SqlSelect sqlSelect = (SqlSelect) sqlNode;
			SqlNode where = sqlSelect.getWhere();
			queryInner(where, retlist);
		}
		return retlist;
	}

	/**
	 * A call whose first two operands are both calls, such as AND or OR, is descended into and its
	 * own operator is not recorded; any other call becomes one leaf entry. Example: name='a' AND
	 * age>3 yields (name, =, a) and (age, >, 3).
	 */
	private void queryInner(SqlNode oriNode, List<SqlWherePo> retlist) {
		if (oriNode instanceof SqlBasicCall) {
			final SqlBasicCall parseNode = (SqlBasicCall) oriNode;
			SqlOperator operator = parseNode.getOperator();
			List<SqlNode> operandList = parseNode.getOperandList();
			if (operandList.size() > 1 && operandList.get(0) instanceof SqlBasicCall
					&& operandList.get(1) instanceof SqlBasicCall) {
				queryInner(operandList.get(0), retlist);
				queryInner(operandList.get(1), retlist);
			} else {
				SqlWherePo temp = new SqlWherePo();
				// The left side may be a column identifier or a quoted string; any other kind
				// leaves the column name unset.
				if (operandList.get(0) instanceof SqlIdentifier) {
					SqlIdentifier sqlIdentifier = (SqlIdentifier) operandList.get(0);
					temp.setColName(sqlIdentifier.getSimple());
				} else if (operandList.get(0) instanceof SqlCharStringLiteral) {
					SqlCharStringLiteral sqlCharStringLiteral = (SqlCharStringLiteral) operandList.get(0);
					Object valueObj = sqlCharStringLiteral.getValue();
					temp.setColName(String.valueOf(valueObj).replace("'", "")); // get起来是包着的
				}
				temp.setOperator(operator.getName());
				// A value is recorded only for a string or numeric literal on the right; other
				// right-hand sides, such as another column or NULL, leave it unset.
				if (operandList.size() > 1 && operandList.get(1) instanceof SqlCharStringLiteral) {
					SqlCharStringLiteral sqlCharStringLiteral = (SqlCharStringLiteral) operandList.get(1);
					Object valueObj = sqlCharStringLiteral.getValue();
					temp.setValue(String.valueOf(valueObj).replace("'", "")); // get起来是包着的
				} else if (operandList.size() > 1 && operandList.get(1) instanceof SqlNumericLiteral) {
					SqlNumericLiteral sqlNumericLiteral = (SqlNumericLiteral) operandList.get(1);
					Object valueObj = sqlNumericLiteral.getValue();
					// A numeric literal's value is a BigDecimal, so 3 becomes "3".
					temp.setValue(String.valueOf(valueObj));
				}
				retlist.add(temp);
			}
		}
	}

	/**
	 * ddl和dml的解析
	 * 
	 * @throws SQLException
	 */
	public void doDdl(final KubeClientTams clientTams) throws SQLException {
		// With IF NOT EXISTS, an existing namespace makes the statement a silent no-op; otherwise
		// a failed Result from creation is raised as an SQLException.
		if (sqlNode instanceof SqlCreateSchema) {
			SqlCreateSchema rootNode = (SqlCreateSchema) sqlNode;
			TbSimple catalogDb = getCatalogDb(rootNode.getOperandList());
			if (rootNode.ifNotExists) {
				// 检查是否存在
				Namespace namespace = clientTams.getNamespace(catalogDb.getDb(), null);
				if (namespace != null) {
					return;
				}
			}
			Result namespace = clientTams.createNamespace(catalogDb.getDb(), catalogDb.getCatalog());
			if (!namespace.isSuc()) {
				throw new SQLException(namespace.getMessage());
			}
		} else if (sqlNode instanceof SqlDropSchema) {
			SqlDropSchema rootNode = (SqlDropSchema) sqlNode;
			TbSimple catalogDb = getCatalogDb(rootNode.getOperandList());
			// With IF EXISTS, an absent namespace makes the drop a silent no-op.
			if (rootNode.ifExists) {
				// 检查是否存在
				Namespace namespace = clientTams.getNamespace(catalogDb.getDb(), null);
				if (namespace == null) {
					return;
				}
			}
			clientTams.delNamespace(catalogDb.getDb(), catalogDb.getCatalog());
		} else if (sqlNode instanceof SqlInsert) {
			SqlInsert sqlInsert = (SqlInsert) sqlNode;
			// The table's db part becomes the namespace, falling back to defaultDb when the name
			// is unqualified.
			TbSimple dbTb = getDbTb((SqlIdentifier) sqlInsert.getTargetTable(), null);
			final ResourcesType resourcesType = ResourcesType.find(dbTb.getTb());
			// CRD tables get their columns from the client by table name, and built-in resource
			// types use their fixed JDBC column list.
			final List<KubernetesResultCol> crdColDef = resourcesType == ResourcesType.CRD
					? clientTams.getCrdColDef(dbTb.getTb())
					: resourcesType.getJdbcColDef();

			SqlNodeList targetColumnList = sqlInsert.getTargetColumnList();
			// The source is read as a VALUES call whose operands are ROW calls, one per inserted
			// row.
			SqlBasicCall source = (SqlBasicCall) sqlInsert.getSource();

			final List<Map<String, Object>> crds = new ArrayList<Map<String, Object>>();

			for (SqlNode rowNode : source.getOperandList()) {
				SqlBasicCall valueRow = (SqlBasicCall) rowNode;
				final Map<String, Object> spec = new HashMap<String, Object>();
				int columnIndex = 0;
				// Each value becomes a quote-stripped string, a BigDecimal for a number, or null
				// for anything else.
				for (SqlNode valueNode : valueRow.getOperandList()) {
					Object targetVal = null;
					if (valueNode instanceof SqlCharStringLiteral) {
						targetVal = String.valueOf(((SqlCharStringLiteral) valueNode).getValue()).replace("'", "");
					} else if (valueNode instanceof SqlNumericLiteral) {
						targetVal = ((SqlNumericLiteral) valueNode).getValue();
					}
					// Without a column list the values go to the definition's columns in order.
					final String nameSql = targetColumnList == null ? crdColDef.get(columnIndex++).getName()
							: ((SqlIdentifier) targetColumnList.get(columnIndex++)).getSimple();
					// Matching goes through a KubernetesResultCol built from the name alone, and
					// the stored key is the definition's spelling. Example: with columns [name,
					// replicas], VALUES('web', 3) gives {name=web, replicas=3}.
					int indexOf = crdColDef.indexOf(new KubernetesResultCol(nameSql));
					if (indexOf < 0) {
						throw new SQLException("表:" + dbTb.getTb() + "没有相关字段" + nameSql);
					}
					String name = crdColDef.get(indexOf).getName();
					spec.put(name, targetVal);
				}
				crds.add(spec);
			}

			final ICrdDef iCrdDef = KubeClientTams.cusCache.get(dbTb.getTb());// 返回表结构

			// All rows are converted before any is sent, then created one at a time. Any
			// exception, including the missing-name check, becomes an SQLException, and rows
			// created before it are not undone.
			try {
				for (Map<String, Object> crd : crds) {
					if (resourcesType == ResourcesType.CRD) {
						// The name is passed separately; it and the namespace are removed from the
						// map so they are not sent as fields.
						if (!crd.containsKey("name")) {
							throw new SQLException("新增记录需要传入name");
						}
						crd.remove("namespace");
						final String name = String.valueOf(crd.get("name"));
						crd.remove("name");
						clientTams.createCusObject(iCrdDef, dbTb.getDb(), name, null, null, crd);
					} else {
						// Built-in resource types receive the whole row map, name included.
						clientTams.installResource(resourcesType, dbTb.getDb(), crd);
					}
				}
			} catch (Exception e) {
				throw new SQLException("新增记录失败" + e.getMessage());
			}
		} else if(sqlNode instanceof SqlUpdate){
			final SqlUpdate sqlUpdate = (SqlUpdate) sqlNode;
			final SqlNode condition = sqlUpdate.getCondition();
			final TbSimple dbTb = getDbTb((SqlIdentifier) sqlUpdate.getTargetTable(), null);

			final ResourcesType resourcesType = ResourcesType.find(dbTb.getTb());
			final List<KubernetesResultCol> crdColDef = resourcesType == ResourcesType.CRD
					? clientTams.getCrdColDef(dbTb.getTb())
					: resourcesType.getJdbcColDef();
			List<SqlWherePo> retlist = new ArrayList<SqlWherePo>();
			// The condition must flatten to exactly one entry on the name column, compared
			// case-insensitively, and that entry's value names the object to change. Example:
			// WHERE name='web' targets "web".
			queryInner(condition, retlist);
			if (retlist.size() != 1 || !("name".equalsIgnoreCase(retlist.get(0).getColName()))) {
				throw new SQLException("update暂只支持name的更新条件" + this.sql);
			}
			SqlNodeList targetColumnList = sqlUpdate.getTargetColumnList();
			SqlNodeList sourceExpressionList = sqlUpdate.getSourceExpressionList();
			final Map<String, Object> updatedSpec = new HashMap<String, Object>();
			// SET targets pair with source expressions by index and use the same literal
			// conversion as INSERT.
			for (int i = 0; i < targetColumnList.size(); i++) {
				SqlIdentifier targetColumn = (SqlIdentifier) targetColumnList.get(i);
				int indexOf = crdColDef.indexOf(new KubernetesResultCol(targetColumn.getSimple()));
				if (indexOf < 0) {
					throw new SQLException("表:" + dbTb.getTb() + "没有相关字段" + targetColumn.getSimple());
				}
				String name = crdColDef.get(indexOf).getName();
				SqlNode sourceExpr = sourceExpressionList.get(i);
				Object targetVal = null;
				if (sourceExpr instanceof SqlCharStringLiteral) {
					targetVal = String.valueOf(((SqlCharStringLiteral) sourceExpr).getValue()).replace("'", "");
				} else if (sourceExpr instanceof SqlNumericLiteral) {
					targetVal = ((SqlNumericLiteral) sourceExpr).getValue();
				}
				updatedSpec.put(name, targetVal);
			}
			try {
				if (resourcesType == ResourcesType.CRD) {
					updatedSpec.remove("namespac");
					// The namespace comes from the table's db part, not from the SET list.
					String namespac = dbTb.getDb();
					// The object is identified by the WHERE value, so a name in SET is dropped
					// rather than sent as a field.
					updatedSpec.remove("name");
					final ICrdDef iCrdDef = KubeClientTams.cusCache.get(dbTb.getTb());// 返回表结构
					clientTams.updateCrd(iCrdDef, namespac, retlist.get(0).getValue(), updatedSpec);
				} else {
					clientTams.updateResource(resourcesType, dbTb.getDb(), retlist.get(0).getValue(), updatedSpec);
				}
			} catch (Exception e) {
				throw new SQLException("修改记录失败" + e.getMessage());
			}
		} else if(sqlNode instanceof SqlDelete){
			final SqlDelete sqlDel = (SqlDelete) sqlNode;
			final SqlNode condition = sqlDel.getCondition();
			final TbSimple dbTb = getDbTb((SqlIdentifier) sqlDel.getTargetTable(), null);
			final ResourcesType resourcesType = ResourcesType.find(dbTb.getTb());
			List<SqlWherePo> retlist = new ArrayList<SqlWherePo>();
			// DELETE follows the same single name condition rule as UPDATE.
			queryInner(condition, retlist);
			if (retlist.size() != 1 || !("name".equalsIgnoreCase(retlist.get(0).getColName()))) {
				throw new SQLException("update暂只支持name的更新条件" + this.sql);
			}
			// Unlike INSERT and UPDATE, exceptions from the delete calls propagate unwrapped.
			if (resourcesType == ResourcesType.CRD) {
				final ICrdDef iCrdDef = KubeClientTams.cusCache.get(dbTb.getTb());// 返回表结构
				clientTams.deleteCusObject(iCrdDef, dbTb.getDb(), retlist.get(0).getValue());
			} else {
				clientTams.deleteResource(resourcesType, dbTb.getDb(), retlist.get(0).getValue());
			}
		} else {
			// Every other statement type, including SELECT, is rejected.
			throw new SQLException("暂不支持此命令" + this.sql);
		}
	}

	/**
	 * 查找字段信息 三位数分别是表别名、字段名、字段别名
	 * 
	 * @return
	 */
	public List<Triple<String, String, String>> findColNamesDetail() {
		// Each entry is (table alias or null, column name, column alias or null).
		final List<Triple<String, String, String>> retlist = new ArrayList<Triple<String, String, String>>();
		SqlNode parseNode = sqlNode;
		// For a call root such as UNION, only the first branch's select list is read. A SqlOrderBy
		// root is neither a call nor a select, so it yields an empty list.
		if (sqlNode instanceof SqlBasicCall) {
			parseNode = ((SqlBasicCall) sqlNode).getOperandList().get(0);
		}
		if (parseNode instanceof SqlSelect) {
			SqlNodeList collist = ((SqlSelect) parseNode).getSelectList();
			for (SqlNode col : collist) {
				String dbtbstr = null;
				String newColName = null;
				// A call here is usually expr AS alias, with the alias as the second operand. When
				// the expression is itself a call, such as a function, its first operand supplies
				// the name.
				if (col instanceof SqlBasicCall) {
					List<SqlNode> operandList = ((SqlBasicCall) col).getOperandList();
					SqlNode firstOperand = operandList.get(0);
					if (firstOperand instanceof SqlBasicCall) {
						List<SqlNode> operandList2 = ((SqlBasicCall) firstOperand).getOperandList();
						dbtbstr = operandList2.get(0).toString();
					} else {
						dbtbstr = firstOperand.toString();
					}
					if (operandList.size() > 1) { // 有别名
						SqlNode aliasNode = operandList.get(1);
						newColName = aliasNode.toString();
					}
				} else {
					dbtbstr = col.toString();
				}
				// One part means no table alias, and two parts give alias and column. With three
				// parts, only the first two are kept. Example: t.name AS n gives (t, name, n).
				String[] colname = dbtbstr.split("\\.");
				retlist.add(Triple.of(colname.length == 1 ? null : colname[0],
						colname.length == 1 ? colname[0] : colname[1], newColName));
			}
		}
		return retlist;
	}

	/**
	 * 查找字段信息,优先取字段别名
	 * 
	 * @return
	 */
	public List<String> findColNames() {
		List<Triple<String, String, String>> colNamesDetail = findColNamesDetail();
		// The column alias wins whenever one is present; otherwise the plain column name is used.
		List<String> retlist = colNamesDetail.stream().map(e -> {
			return StringUtil.isNull(e.getRight()) ? e.getMiddle() : e.getRight();
		}).collect(Collectors.toList());
		return retlist;
	}

	/**
	 * 查找所有表名,包括join的,无库名取默认库名.无catalog取默认catalog
	 * 
	 * @return
	 */
	public List<TbSimple> findTbInfos() {
		if (usedTbs.isEmpty()) {
			// The lock is class-wide, so all instances share it. Nested subquery helpers created
			// during the walk take it again on the same thread, which Java monitors allow.
			synchronized (SqlParserAssit.class) {
				if (usedTbs.isEmpty()) {// 双重检查，防止并发，原则上无所谓
					callSqlBasicCall(sqlNode, usedTbs);
				}
			}
		}
		return usedTbs;
	}

	public SqlNode getSqlNode() {
		return sqlNode;
	}

	private void callSqlBasicCall(final SqlNode parseNode, List<TbSimple> retobj) {
		// Set operations and similar calls are walked operand by operand, so every branch
		// contributes its tables.
		if (parseNode instanceof SqlBasicCall) {// 子查询
			List<SqlNode> sqlnodes = ((SqlBasicCall) parseNode).getOperandList();
			for (SqlNode sqlnode : sqlnodes) {
				callSqlBasicCall(sqlnode, retobj);
			}
		} else if (parseNode instanceof SqlSelect) {// 暂只考虑select
			SqlSelect sqlSelect = (SqlSelect) parseNode;
			SqlNode from = sqlSelect.getFrom();
			// A call in FROM is an AS wrapper around a table or a subquery.
			if (from instanceof SqlBasicCall) {// 子查询
				packageBasicCall(retobj, from);
			} else if (from instanceof SqlJoin) {
				// The left side is walked before the right, so tables are listed in the order they
				// appear in the source.
				findDbTbBySqlJoin(retobj, (SqlJoin) from, true);
				findDbTbBySqlJoin(retobj, (SqlJoin) from, false);
			} else {
				SqlIdentifier sqlIdentifier = (SqlIdentifier) from;
				TbSimple dbTb = getDbTb(sqlIdentifier, null);
				retobj.add(dbTb);
			}
		} else if (parseNode instanceof SqlOrderBy) {
			// ORDER BY wraps the actual query as its first operand.
			SqlOrderBy orderby = (SqlOrderBy) parseNode;
			SqlNode queryNode = orderby.getOperandList().get(0);
			callSqlBasicCall(queryNode, retobj);
		} else if (parseNode instanceof SqlDrop) {
			SqlDrop drop = (SqlDrop) parseNode;
			List<SqlNode> operandList = drop.getOperandList();
			TbSimple dbTb = getDbTb(operandList);
			retobj.add(dbTb);
		} else if (parseNode instanceof SqlInsert) {
			// The DML branches read the root node, which is the node passed in when the walk
			// starts from findTbInfos.
			SqlInsert sqlInsert = (SqlInsert) sqlNode;
			TbSimple dbTb = getDbTb((SqlIdentifier) sqlInsert.getTargetTable(), null);
			retobj.add(dbTb);
		} else if (parseNode instanceof SqlUpdate) {
			SqlUpdate sqlUpdate = (SqlUpdate) sqlNode;
			TbSimple dbTb = getDbTb((SqlIdentifier) sqlUpdate.getTargetTable(), null);
			retobj.add(dbTb);
		} else if (parseNode instanceof SqlDelete) {
			SqlDelete sqlDelete = (SqlDelete) sqlNode;
			TbSimple dbTb = getDbTb((SqlIdentifier) sqlDelete.getTargetTable(), null);
			retobj.add(dbTb);
		}
	}

	/**
	 * Nested joins recurse the same way. Example: a JOIN b JOIN c parses as join(join(a, b), c)
	 * and yields a, b, c.
	 */
	private void findDbTbBySqlJoin(List<TbSimple> retobj, SqlJoin fromjoin, boolean isLeft) {
		SqlNode sqlNode = (isLeft ? fromjoin.getLeft() : fromjoin.getRight());
		if (sqlNode instanceof SqlJoin) {
			SqlJoin temp = (SqlJoin) sqlNode;
			findDbTbBySqlJoin(retobj, temp, true);
			findDbTbBySqlJoin(retobj, temp, false);
		} else if (sqlNode instanceof SqlBasicCall) {
			packageBasicCall(retobj, sqlNode);
		} else if (sqlNode instanceof SqlIdentifier) {
			retobj.add(getDbTb((SqlIdentifier) sqlNode, null));
		}
	}

	/**
	 * Operand 0 is either a subquery, resolved by a fresh helper with the same defaults whose
	 * tables are merged in and whose alias is discarded, or a table identifier whose alias is
	 * operand 1. Example: ns.pods p gives db ns, table pods, alias p.
	 */
	private void packageBasicCall(List<TbSimple> retobj, SqlNode sqlNode) {
		List<SqlNode> nodelist = ((SqlBasicCall) sqlNode).getOperandList();
		if (nodelist.get(0) instanceof SqlSelect) {// 子查询
			SqlParserAssit temp = new SqlParserAssit(defaultCatalog, defaultDb, nodelist.get(0));
			List<TbSimple> tbs = temp.findTbInfos();
			retobj.addAll(tbs);
		} else if (nodelist.get(0) instanceof SqlIdentifier) {
			SqlIdentifier sqlIdentifier = (SqlIdentifier) nodelist.get(0);
			TbSimple dbTbLeft = getDbTb(sqlIdentifier, nodelist.size() > 1 ? nodelist.get(1).toString() : null);
			retobj.add(dbTbLeft);
		}
	}

	/**
	 * One part takes both defaults, two parts keep the default catalog, and three parts set
	 * everything. Any other part count returns null. Example: ns.pods gives (defaultCatalog, ns,
	 * pods).
	 */
	private TbSimple getDbTb(SqlIdentifier sqlIdentifier, String alias) {
		TbSimple retobj = null;
		if (sqlIdentifier.names.size() == 1) { // 无库名
			retobj = TbSimple.builder().catalog(defaultCatalog).db(defaultDb).tb(sqlIdentifier.names.get(0))
					.alias(alias).build();
		} else if (sqlIdentifier.names.size() == 2) { // 有库名
			retobj = TbSimple.builder().catalog(defaultCatalog).db(sqlIdentifier.names.get(0))
					.tb(sqlIdentifier.names.get(1)).alias(alias).build();
		} else if (sqlIdentifier.names.size() == 3) { // 有catalog名
			retobj = TbSimple.builder().catalog(sqlIdentifier.names.get(0)).db(sqlIdentifier.names.get(1))
					.tb(sqlIdentifier.names.get(2)).alias(alias).build();
		}
		return retobj;
	}

	/**
	 * drop等形式
	 * 
	 * @param operandList
	 * @return
	 */
	private TbSimple getDbTb(List<SqlNode> operandList) {
		// Drop-style operand lists carry the name first and an optional alias-like second operand.
		SqlIdentifier sqlIdentifier = (SqlIdentifier) operandList.get(0);
		TbSimple dbTbLeft = getDbTb(sqlIdentifier, operandList.size() > 1 ? operandList.get(1).toString() : null);
		return dbTbLeft;
	}
	
	/**
	 * create schema...形式
	 * 
	 * @param operandList
	 * @return
	 */
	private TbSimple getCatalogDb(List<SqlNode> operandList) {
		// The schema name is the first identifier among the first two operands, so a leading
		// non-identifier operand is skipped.
		SqlIdentifier sqlIdentifier = null;
		if(operandList.get(0) instanceof SqlIdentifier){
			sqlIdentifier = (SqlIdentifier) operandList.get(0);
		}else if(operandList.get(1) instanceof SqlIdentifier){
			sqlIdentifier = (SqlIdentifier) operandList.get(1);
		}else{
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "解析catalog/db出错");
		}
		TbSimple retobj = null;
		// One part becomes the db under the default catalog, and two parts become catalog.db.
		// Longer names return null.
		if (sqlIdentifier.names.size() == 1) { // 无库名
			retobj = TbSimple.builder().catalog(defaultCatalog).db(sqlIdentifier.names.get(0)).build();//如果缺省是自己的catalog
		} else if (sqlIdentifier.names.size() == 2) { // 有库名，
			retobj = TbSimple.builder().catalog(sqlIdentifier.names.get(0)).db(sqlIdentifier.names.get(1)).build();
		}
		return retobj;
	}
}
