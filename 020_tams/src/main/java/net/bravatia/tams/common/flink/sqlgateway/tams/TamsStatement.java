/*
 * Sends each SQL statement either to a tams operations command over HTTP or to the FlinkStatement
 * parent. checkSql trims the text and labels it as query or update and as tams or not, and execute
 * dispatches on those two flags. Tams queries go to executeTams, which wraps the returned JSON
 * array in a TamsResultSet. Tams updates go to executeUpdate, which runs the first line as the
 * command and passes the remaining lines as mainArgs. The tamsResultSet field is state shared by
 * these methods: execute clears it, and getResultSet returns it in place of the parent's result
 * whenever it is set.
 */
package net.bravatia.tams.common.flink.sqlgateway.tams;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.jdbc.JdbcAssit;
import net.bravatia.tams.common.constant.StrPattern;
import net.bravatia.tams.common.flink.sqlgateway.jdbc.FlinkStatement;
import net.bravatia.tams.common.flink.sqlgateway.tams.constant.OpsCmd;
import net.bravatia.tams.common.http.flink.SqlGateWay;

import org.apache.commons.lang3.tuple.Triple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>function:</b>jdbc对应的Statemnt对象
 * 
 */
public class TamsStatement extends FlinkStatement {
    private static final Logger log = LoggerFactory.getLogger(TamsStatement.class);

    /**
     * Accepts "tams", then one of save, show, submit or stop, then a params token; for example,
     * "tams save slot:1,config:1" gives subcmd "save" and params "slot:1,config:1".
     */
    private static String tamRule = "tams\\s+(?<subcmd>(save|show|submit|stop){1})\\s+(?<params>[a-zA-Z0-9-//:,]*)";

    private final TamsConnection tamsConnection;
    private TamsResultSet tamsResultSet;// when execute is tams sql , this variable is not null

    public TamsStatement(SqlGateWay sqlGateWay, TamsConnection flinkConnection) {
	super(sqlGateWay, flinkConnection);
	this.tamsConnection = flinkConnection;
    }

    @Override
    public boolean execute(String sql) throws SQLException {
	log.info("=======使用execute Tams=========");
	Triple<Boolean, Boolean, String> checkSql = checkSql(sql);
	boolean isQuery = checkSql.getLeft();
	// Cleared on every call so that a tams result left from an earlier statement is never returned
	// for a Flink statement.
	tamsResultSet = null;
	if (isQuery) {
	    if (checkSql.getMiddle()) {
		executeTams(checkSql.getRight());
	    } else {
		super.execute(checkSql.getRight());
	    }
	} else {
	    if (checkSql.getMiddle()) {
		// A tams non-query goes through this class's executeUpdate; its update count is dropped,
		// and false is returned as for any update.
		executeUpdate(checkSql.getRight());
	    } else {
		super.execute(checkSql.getRight());
	    }
	}
	return isQuery;
    }

    public boolean executeTams(String sql) throws SQLException {
	super.checkClosed();
	// 下面进行sql分解 组合 调用
	String[] group = StrPattern.group(tamRule, sql, new String[] { "subcmd", "params" });
	OpsCmd opsCmd = chekCmd(group);
	// The whole params token is the command argument, and the JSON parameters are empty.
	Result httpResult = opsCmd.call(tamsConnection.getTenantId(), tamsConnection.getOperateId(), tamsConnection.getPwd(), tamsConnection.getOpsUrl(), group[1],
		JsonNodeFactory.instance.objectNode());
	if (!httpResult.isSuc()) {
	    throw new SQLException(httpResult.getMessage());
	}
	ArrayNode data = (ArrayNode) httpResult.retObjs(0);
	// The result set always exposes the two columns "id" and "name" over the returned array.
	tamsResultSet = new TamsResultSet(data, new String[] { "id", "name" });
	// Sets the parent's flag so that its query-state logic agrees with the tams result.
	super.isQuery = true;
	return super.isQuery;
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
	checkClosed();
	return tamsResultSet == null ? super.getResultSet() : tamsResultSet;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
	super.checkClosed();
	Triple<Boolean, Boolean, String> checkSql = checkSql(sql);
	// Non-queries are rejected before anything runs; execute then classifies the same text a
	// second time.
	if (!checkSql.getLeft()) {
	    throw new SQLException("此方法只接受查询的SQL");
	}
	tamsResultSet = null;
	execute(sql);
	return getResultSet();
    }

    /**
     * 
     * @param sql
     * @return 第一个参数：是不是查询语句，第二个参数：是不是tams语句
     * @throws SQLException
     */
    private Triple<Boolean, Boolean, String> checkSql(String sql) throws SQLException {
	boolean isQuery = true;
	// Turns CRLF into LF, so executeUpdate can split the first line on "\n" alone.
	String retsql = StringUtil.trimSpace(sql).replaceAll("\r\n", "\n");
	boolean isTams = retsql.startsWith(OpsCmd.tamsSqlFlag);
	if (isTams) {
	    String[] group = StrPattern.group(tamRule, sql, new String[] { "subcmd", "params" });
	    // chekCmd throws for a malformed or unknown tams command, so classifying also validates
	    // it.
	    OpsCmd opsCmd = chekCmd(group);
	    isQuery = opsCmd.isQuery();
	} else {
	    isQuery = JdbcAssit.isQuery(sql);
	}
	return Triple.of(isQuery, isTams, retsql);
    }

    /**
     * tams命令交给运维接口执行，第一行之后的内容作为mainArgs传递；其它语句交给父类执行
     * 
     * @param sql
     * @return
     * @throws SQLException
     */
    @Override
    public int executeUpdate(String sql) throws SQLException {
	super.checkClosed();
	log.info("=======使用executeUpdate Tams=========");
	String sqlTrue = StringUtil.trimSpace(sql).replaceAll("\r\n", "\n");
	if (sqlTrue.startsWith(OpsCmd.tamsSqlFlag)) {
	    int lineIndex = sqlTrue.indexOf("\n");
	    String saveSql = null;// 如果没有，值是 null
	    String cmdSql = null;
	    // With no newline, the whole text is the command and saveSql stays null, so mainArgs is
	    // not sent.
	    if (lineIndex > 0) {
		saveSql = sqlTrue.substring(lineIndex + 1);
		cmdSql = sqlTrue.substring(0, lineIndex);
	    } else {
		cmdSql = sqlTrue;
	    }
	    String[] group = StrPattern.group(tamRule, cmdSql, new String[] { "subcmd", "params" });
	    OpsCmd opsCmd = chekCmd(group);
	    List<String> paramslist = new ArrayList<String>();
	    String subCmd = null;
	    // "slot:1,config:1" becomes the list [slot, 1, config, 1] and subCmd stays null; params
	    // without ':', such as "abc", become subCmd instead.
	    if (group[1].contains(":")) {// 参数
		String[] args = group[1].split(",");
		for (String arg : args) {
		    String[] argsinglevalue = arg.split(":");
		    paramslist.add(argsinglevalue[0]);
		    paramslist.add(argsinglevalue[1]);
		}
	    } else {
		subCmd = group[1];
	    }
	    ObjectNode parmas = JsonNodeFactory.instance.objectNode();
	    if (StringUtil.isNotNull(saveSql)) {
		String saveSqlTrue = StringUtil.trimSpace(saveSql);
		// Adds a missing terminator; "INSERT INTO t SELECT 1" becomes "INSERT INTO t SELECT 1;".
		saveSqlTrue = saveSqlTrue.endsWith(";") ? saveSqlTrue : saveSqlTrue + ";";
		parmas.put("mainArgs", saveSqlTrue);
	    }
	    Result httpResult =
		    opsCmd.call(tamsConnection.getTenantId(), tamsConnection.getOperateId(), tamsConnection.getPwd(), tamsConnection.getOpsUrl(), subCmd, parmas,
			    paramslist.toArray(new String[paramslist.size()]));
	    if (!httpResult.isSuc()) {
		throw new SQLException(httpResult.getMessage());
	    }
	} else {
	    return super.executeUpdate(sqlTrue);
	}
	// A successful tams command always reports an update count of 0.
	return 0;
    }

    private OpsCmd chekCmd(String[] group) throws SQLException {
	// Needs exactly two captured groups, both non-empty, for the subcommand and the params.
	if (group.length != 2 || StringUtil.isNull(group[0]) || StringUtil.isNull(group[1])) {
	    throw new SQLException("参数错误，tams命令示例：tams save slot:1,config:1或tams submit|drop abc");
	}
	// A null from find means an unknown subcommand; the error then lists every OpsCmd value.
	OpsCmd opsCmd = OpsCmd.find(group[0]);
	if (opsCmd == null) {
	    throw new SQLException("不支持的命令【" + group[0] + "】，tams支持的命令有：" + Arrays.toString(OpsCmd.values()));
	}
	return opsCmd;
    }

}
