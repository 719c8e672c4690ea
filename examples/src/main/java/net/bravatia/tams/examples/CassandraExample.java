/*
 * Picks a command from args[0] to exercise the Cassandra helpers: raw CQL, writing data described
 * in JSON, adding and listing columns, inspecting named session pools, and formatting values by
 * type. The whole dispatch sits in try/finally, so CassandraAssit.shutdown runs whether the
 * command succeeds or throws. Query results go through print, which shows each row as name=value
 * pairs.
 */
package net.bravatia.tams.examples;

import com.datastax.driver.core.ColumnDefinitions;
import com.datastax.driver.core.Configuration;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.utils.Bytes;
import com.google.protobuf.util.JsonFormat;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.common.cassandra.CassandrType;
import net.bravatia.tams.common.cassandra.CassandraAssit;
import net.bravatia.tams.common.cassandra.bean.Columns;
import net.bravatia.tams.common.cassandra.jdbc.CassandraDatas;

/**
 * cassandra的示例（连接池为配置 common.cassandra.pool.<name>.*，默认见005的tams.properties）：
 * cql STMT...                  在池default上执行CQL，有结果的列出行
 * opt FILE                     把JSON格式的CassandraDatas经CassandraAssit.optDatas写入，再列出表中的行
 * cols KS TB [NAME=TYPE ...]   先addCols加列，再列出queryCols给出的列
 * sessions NAME...             每个池名的会话及其设置，之后shutdown
 * type TYPE VALUE              CassandrType.get及formatValue
 */
public class CassandraExample {

	public static void main(String[] args) throws Exception {
		try {
			switch (args[0]) {
			case "cql":
				// Each remaining argument is one CQL statement, run in order on the default
				// session.
				for (int i = 1; i < args.length; i++) {
					print(CassandraAssit.getSession().execute(args[i]));
				}
				break;
			case "opt":
				CassandraDatas.Builder builder = CassandraDatas.newBuilder();
				// The file must hold the protobuf JSON form of CassandraDatas. JsonFormat's
				// default parser rejects field names it does not know.
				JsonFormat.parser().merge(IOUtil.slurp(args[1]), builder);
				CassandraDatas datas = builder.build();
				CassandraAssit.optDatas(datas);
				// Keyspace and table come from the parsed data, so this listing shows the table
				// after the write.
				print(CassandraAssit.getSession().execute(String.format("SELECT * FROM %s.%s", datas.getKs(), datas.getTb())));
				break;
			case "cols":
				Map<String, String> addCols = new LinkedHashMap<String, String>();
				for (int i = 3; i < args.length; i++) {
					// Each argument splits at its first '='. For example, "age=int" gives name
					// "age" and type "int", and "m=map<text,int>" keeps everything after the first
					// '='. An argument with no '=' makes indexOf return -1 and substring throw.
					addCols.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
				}
				CassandraAssit.addCols(args[1], args[2], addCols);
				for (Columns col : CassandraAssit.queryCols(args[1], args[2])) {
					System.out.printf("%s %s %s position=%d %s%n", col.getColumn_name(), col.getType(), col.getKind(), col.getPosition(),
							col.getClustering_order());
				}
				break;
			case "sessions":
				Session def = CassandraAssit.getSession();
				// The array is sized args.length so that index i matches the argument position.
				// Slot 0 is left empty.
				Session[] sessions = new Session[args.length];
				for (int i = 1; i < args.length; i++) {
					sessions[i] = CassandraAssit.getSession(args[i]);
					Configuration conf = sessions[i].getCluster().getConfiguration();
					System.out.printf("%s: %s fetchSize=%d consistency=%s sameAsDefault=%s exist=%s%n", args[i],
							sessions[i].getState().getConnectedHosts(), conf.getQueryOptions().getFetchSize(),
							conf.getQueryOptions().getConsistencyLevel(), sessions[i] == def, CassandraAssit.existSession(args[i]));
				}
				// Shutting down here lets the next loop show each session's closed flag and
				// whether its pool name still exists afterwards.
				CassandraAssit.shutdown();
				for (int i = 1; i < args.length; i++) {
					System.out.printf("after shutdown %s: closed=%s exist=%s%n", args[i], sessions[i].isClosed(), CassandraAssit.existSession(args[i]));
				}
				break;
			case "type":
				CassandrType type = CassandrType.get(args[1]);
				System.out.println(type + " (" + type.getDesc() + "): " + CassandrType.formatValue(type, args[2]));
				break;
			default:
				throw new IllegalArgumentException("不支持的命令：" + args[0]);
			}
		} finally {
			CassandraAssit.shutdown();
		}
	}

	private static void print(ResultSet rs) {
		ColumnDefinitions defs = rs.getColumnDefinitions();
		// Statements with no result columns, such as DDL or INSERT, have empty column definitions
		// and print just "ok".
		if (defs.size() == 0) {
			System.out.println("ok");
			return;
		}
		for (Row row : rs) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < defs.size(); i++) {
				line.append(i == 0 ? "" : ", ").append(defs.getName(i)).append('=');
				Object value = row.getObject(i);
				// Blob columns arrive as ByteBuffer and are printed in hex. For example, the bytes
				// 01 02 print as "0x0102".
				line.append(value instanceof ByteBuffer ? Bytes.toHexString((ByteBuffer) value) : value);
			}
			System.out.println(line);
		}
	}
}
