/*
 * Collects, for each table a parsed MySQL statement reads or writes, which of the columns
 * configured for interception that table actually has. It runs as a Druid visitor, and each table
 * reference it meets gets its database and table name resolved. The table's columns are then read
 * over a connection from the named pool and matched against the intercept column names taken from
 * configuration for this operation type. One InterceptorInfo is recorded per table reference, in
 * visit order. Callers run the visitor over a statement first and then read
 * getInterceptorInfoList.
 */
package net.bravatia.tams.common.jdbc.interceptor;

import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOpExpr;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlUpdateStatement;
import com.alibaba.druid.sql.dialect.mysql.visitor.MySqlASTVisitorAdapter;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.MySqlAssit;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.beans.DatabaseInfo;
import net.bravatia.tams.common.jdbc.beans.InterceptorInfo;
import net.bravatia.tams.common.jdbc.service.IProParam;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 数据权限处理visitor
 *
 */
public class DataAuthVisitor extends MySqlASTVisitorAdapter {
	/**
	 * Static, so one list is seen by every visitor instance; lookups in it match through
	 * DatabaseInfo's equals.
	 */
	private static final List<DatabaseInfo> tbs = new ArrayList<DatabaseInfo>();
	private final String dsname;
	/**
	 * Keys of the configured column map for optType, fixed when the visitor is built.
	 */
	private final String[] needDoCols;
	private final List<InterceptorInfo> interceptorInfoList = new ArrayList<InterceptorInfo>();
	private final OptType optType;

	public OptType getOptType() {
		return optType;
	}

	/***
	 * 
	 * @param optType query insert update
	 */
	public DataAuthVisitor(final String dsname, final OptType optType) {
		Map<String, String> colnamemap = IProParam.getColnameMap(optType);
		String[] cols = colnamemap.keySet().toArray(new String[colnamemap.size()]);
		this.dsname = dsname;
		this.needDoCols = cols;
		this.optType = optType;
	}
	/**
	 * Returning true lets Druid go on into the statement's children, so the table sources inside
	 * are still visited.
	 */
	public boolean visit(MySqlUpdateStatement x) {
     return true;
 }

	/**
	 * Returning true keeps the traversal going into both operands.
	 */
	public boolean visit(SQLBinaryOpExpr x) {
		return true;
	}

	public boolean visit(SQLExprTableSource x) {
		SQLExpr expr = x.getExpr();
		DatabaseInfo curtb = new DatabaseInfo();
		// A qualified name such as db.tb supplies its own database, while a bare name falls back
		// to the pool's default database.
		if (expr instanceof SQLPropertyExpr) {
			SQLPropertyExpr tempExpr = (SQLPropertyExpr) expr;
			curtb.setDb(tempExpr.getOwnernName());
			curtb.setTb(tempExpr.getName());
		} else if (expr instanceof SQLIdentifierExpr) {
			SQLIdentifierExpr tempExpr = (SQLIdentifierExpr) expr;
			String defaultdb = DruidAssit.getDefaultDb(this.dsname);
			curtb.setDb(defaultdb);
			curtb.setTb(tempExpr.getName());
		} else {
			// Any other expression type aborts the whole visit with a runtime exception.
			throw new ProjectExceptionRuntime(ExceptAll.Param_typenofit, "不支持的SQLExpr类型");
		}

		// 如果已经缓存了，就不用重复查询
		int indexOf = this.tbs.indexOf(curtb);
		if (indexOf >= 0) {
			curtb = this.tbs.get(indexOf);
		} else {
			Connection conn = DruidAssit.getConnection(this.dsname);
			try {
				// Judging by its use, row 0 holds the column names and row 1 their types, in
				// matching order.
				String[][] cols = MySqlAssit.getCols(conn, curtb.getDb(), curtb.getTb(), YesOrNo.no);
				curtb.setCols(cols[0]);
				curtb.setTypes(cols[1]);
			} finally {
				DruidAssit.close(conn);
			}
			List<String> needdocols = new ArrayList<String>();
			// Matching is exact and case-sensitive; for example, configured {tenant_id, create_by}
			// against table columns {id, tenant_id, name} leaves {tenant_id}.
			for (String needDoCol : this.needDoCols) {
				int colindex = ArrayUtils.indexOf(curtb.getCols(), needDoCol);
				if (colindex >= 0) {
					needdocols.add(needDoCol);
				}
			}

			curtb.setIntereptorCols(needdocols.toArray(new String[needdocols.size()]));
		}
		InterceptorInfo curInterceptorInfo = new InterceptorInfo(curtb);
		// The alias is set only when present, so predicates can be tied to the name the SQL
		// actually uses for the table.
		if (StringUtil.isNotNull(x.getAlias())) {
			curInterceptorInfo.setAlias(x.getAlias());
		}
		this.interceptorInfoList.add(curInterceptorInfo);
		return true;
	}

	public List<InterceptorInfo> getInterceptorInfoList() {
		return this.interceptorInfoList;
	}
}
