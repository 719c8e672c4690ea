/*
 * Joins all the given SQL files, blanks lines that start with "--", splits the text into
 * statements and runs each one in a streaming TableEnvironment. INSERT statements block until
 * their job finishes. Other statements that return content print at most MAXROWS rows. The process
 * then ends with System.exit(0).
 */
package net.bravatia.tams.examples;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.ResultKind;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;

/**
 * Flink SQL的示例（流模式，进程内的MiniCluster）：MAXROWS FILE...
 * 依次执行各FILE中以;结尾的语句（--开头的行为注释）：INSERT等到写完，查询打印它的行，打印MAXROWS行后停止查询
 */
public class FlinkSqlExample {

	public static void main(String[] args) throws Exception {
		int maxRows = Integer.parseInt(args[0]);
		StringBuilder sqls = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			sqls.append(new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8)).append('\n');
		}
		TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inStreamingMode());
		// (?m) makes ^ and $ match at each line, so only whole lines starting with "--" are
		// blanked. A "--" after code on the same line stays.
		for (String sql : sqls.toString().replaceAll("(?m)^--.*$", "").split(";\\s*(\\n|$)")) {
			if (sql.trim().isEmpty()) {
				continue;
			}
			TableResult result = tEnv.executeSql(sql);
			if (sql.trim().toUpperCase().startsWith("INSERT")) {
				// await blocks until the streaming job finishes, so an INSERT from an unbounded
				// source keeps the program here.
				result.await();
				System.out.println("done: " + sql.trim());
			} else if (result.getResultKind() == ResultKind.SUCCESS_WITH_CONTENT) {
				int num = 0;
				// Closing the collect iterator cancels the query, so it stops after MAXROWS rows.
				// With MAXROWS 0 no row is printed.
				try (CloseableIterator<Row> it = result.collect()) {
					while (num < maxRows && it.hasNext()) {
						System.out.println("row: " + it.next());
						num++;
					}
				}
			}
		}
		System.exit(0);
	}
}
