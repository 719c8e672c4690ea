/*
 * Three JDBC demos picked by args[0], all using DruidAssit pools by name. tables lists the tables
 * of pool default. visit puts a session with tenant and user ids into the thread context, runs
 * DataAuthVisitor over parsed MySQL statements, and prints, per table, the columns to intercept
 * and the values the context supplies. sqlserver applies JSON-described JdbcDatas to pool
 * sqlserver and prints the table. Query output goes through print, which joins each row's column
 * values with " | ".
 */
package net.bravatia.tams.examples;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.google.protobuf.util.JsonFormat;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.jdbc.JdbcDatas;
import net.bravatia.tams.common.apiext.jdbc.SqlServerAssit;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.jdbc.DruidAssit;
import net.bravatia.tams.common.jdbc.beans.DatabaseInfo;
import net.bravatia.tams.common.jdbc.beans.InterceptorInfo;
import net.bravatia.tams.common.jdbc.interceptor.DataAuthVisitor;
import net.bravatia.tams.common.jdbc.service.ProParamThreadLocal;
import net.bravatia.tams.common.jdbc.service.SessionBeanParent;

/**
 * jdbc的示例（连接池及拦截配置见tams.properties；配置加载时ConfInit在池default上执行META-INF/tams/dbinit/default.sql）：
 * tables                              列出池default的默认库中的表
 * visit OPTTYPE TENANTID USERID SQL   把会话放入线程上下文，解析SQL，列出每张表、要拦截的列及上下文给出的值
 * sqlserver FILE [logicDel]           把JSON格式的JdbcDatas经SqlServerAssit写入池sqlserver，再列出表中的行
 */
public class JdbcExample {

	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "tables":
			print("default", "show tables");
			break;
		case "visit":
			visit(OptType.valueOf(args[1]), Long.valueOf(args[2]), Long.valueOf(args[3]), args[4]);
			break;
		case "sqlserver":
			// logicDel is true only when a third argument is exactly "logicDel".
			sqlserver(args[1], args.length > 2 && "logicDel".equals(args[2]));
			break;
		default:
			throw new IllegalArgumentException("不支持的命令：" + args[0]);
		}
	}

	private static void visit(OptType optType, Long tenantId, Long userId, String sql) {
		SessionBeanParent session = new SessionBeanParent();
		session.setTenantId(tenantId);
		session.setUserId(userId);
		// The session goes into the thread context before the visitor runs, so the visitor and
		// ProParamThreadLocal read the same tenant and user on this thread. cleanParams in finally
		// removes it even when parsing throws.
		ProParamThreadLocal.injectParams(session);
		try {
			DataAuthVisitor visitor = new DataAuthVisitor("default", optType);
			// Text holding several statements is parsed in MySQL dialect. Each statement is
			// visited into the same visitor, so its list covers tables from all of them.
			for (SQLStatement stmt : SQLUtils.parseStatements(sql, com.alibaba.druid.DbType.mysql)) {
				stmt.accept(visitor);
			}
			ProParamThreadLocal proParam = new ProParamThreadLocal(optType);
			for (InterceptorInfo info : visitor.getInterceptorInfoList()) {
				DatabaseInfo tb = info.getDatabaseInfo();
				System.out.printf("%s.%s alias=%s cols=%s intercept=%s%n", tb.getDb(), tb.getTb(), info.getAlias(),
						Arrays.toString(tb.getCols()), Arrays.toString(tb.getIntereptorCols()));
				// For each table, pro gives column-to-values pairs. Each pair is printed on its
				// own indented line.
				proParam.pro(tb.getDb(), tb.getTb()).forEach((col, values) -> System.out.println("  " + col + " = " + Arrays.toString(values)));
			}
		} finally {
			ProParamThreadLocal.cleanParams(session);
		}
	}

	private static void sqlserver(String file, boolean logicDel) throws Exception {
		JdbcDatas.Builder builder = JdbcDatas.newBuilder();
		JsonFormat.parser().merge(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), builder);
		JdbcDatas datas = builder.build();
		// The connection is closed in finally before print, and print takes its own connection
		// from the pool.
		Connection conn = DruidAssit.getConnection("sqlserver");
		try {
			System.out.println("cols " + Arrays.deepToString(SqlServerAssit.getCols(conn, datas.getDb(), datas.getTb())));
			Result result = SqlServerAssit.dataChange(conn, datas, logicDel);
			System.out.println(datas.getOptType() + " suc=" + result.isSuc() + (result.isSuc() ? "" : " " + result.getMessage()));
		} finally {
			DruidAssit.close(conn);
		}
		// The table is named db.dbo.tb, the SQL Server three-part form with the dbo schema.
		print("sqlserver", String.format("select * from %s.dbo.%s", datas.getDb(), datas.getTb()));
	}

	private static void print(String pool, String sql) throws Exception {
		Connection conn = DruidAssit.getConnection(pool);
		// try-with-resources closes the statement and result set. The connection is handed back to
		// DruidAssit.close in finally.
		try (PreparedStatement stmt = conn.prepareStatement(sql); ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Values are joined by " | ", so a row with 1 and a prints as "1 | a".
					row.append(i == 1 ? "" : " | ").append(rs.getString(i));
				}
				System.out.println(row);
			}
		} finally {
			DruidAssit.close(conn);
		}
	}
}
