/*
 * Runs BinlogSource with parallelism 1 and formats each DuckulaEvent as a line, gathering the
 * lines in a static list while the test drives MariaDB over JDBC. A second run starts from the
 * first run's savepoint and must report only the changes made after it stopped.
 */
package net.bravatia.tams.common.flink.source.binlog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.flink.api.common.functions.MapFunction;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.core.execution.JobClient;
import org.apache.flink.core.execution.SavepointFormatType;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.junit.jupiter.api.Test;

import com.twitter.chill.protobuf.ProtobufSerializer;

import net.bravatia.tams.common.binlog.alone.BusiAssit;
import net.bravatia.tams.common.binlog.alone.DuckulaAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf.ConnConf;
import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEvent;

/**
 * A Flink job on BinlogSource("default") in a MiniCluster: each row change of MariaDB arrives as a
 * DuckulaEvent; stopped with a savepoint and started from it, the job goes on from the stored position.
 */
class BinlogSourceTest {
	/**
	 * The list is static because Flink serializes the sink, so an instance field would not be
	 * shared with the test. CopyOnWriteArrayList lets the task thread add lines while the test
	 * thread reads them.
	 */
	static final List<String> rows = new CopyOnWriteArrayList<String>();

	static class Collect implements SinkFunction<String> {
		private static final long serialVersionUID = 1L;

		@Override
		public void invoke(String value, Context context) {
			rows.add(value);
		}
	}

	static class Line implements MapFunction<DuckulaEvent, String> {
		private static final long serialVersionUID = 1L;

		@Override
		public String map(DuckulaEvent event) {
			StringBuilder buff = new StringBuilder(event.getTb() + " " + event.getOptType());
			// One event can carry several rows, so the two-row insert produces the single line
			// "t_flink insert 1=a 2=b".
			for (int i = 0; i < event.getItemsCount(); i++) {
				buff.append(" ").append(DuckulaAssit.getValueStr(event, i, "id")).append("=")
						.append(DuckulaAssit.getValueStr(event, i, "name"));
			}
			return buff.toString();
		}
	}

	private static JobClient start(String savepoint) throws Exception {
		Configuration conf = new Configuration();
		if (savepoint != null) {
			// Setting execution.savepoint.path makes the job restore its source state from that
			// savepoint.
			conf.setString("execution.savepoint.path", savepoint);
		}
		StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment(conf);
		// Parallelism 1 keeps one ordered stream into the sink, so the list can be compared as a
		// single string.
		env.setParallelism(1);
		// protobuf messages go through Kryo with chill-protobuf's serializer
		env.getConfig().registerTypeWithKryoSerializer(DuckulaEvent.class, ProtobufSerializer.class);
		env.addSource(new BinlogSource("default")).map(new Line()).addSink(new Collect());
		return env.executeAsync("binlog-source");
	}

	private static void waitRows(int n) throws InterruptedException {
		// Polls for at most 200 × 50 ms = 10 s and returns quietly on timeout; the following
		// assertion then shows what arrived.
		for (int i = 0; i < 200 && rows.size() < n; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	void emitsRowChangesAndResumesFromSavepoint() throws Exception {
		ConnConf conf = BusiAssit.configMap("default").build();
		try (Connection conn = DriverManager.getConnection(String.format("jdbc:mysql://%s:3306/?useSSL=false", conf.getHost()),
				conf.getUsername(), conf.getPassword()); Statement st = conn.createStatement()) {
			st.execute("CREATE DATABASE IF NOT EXISTS tams_parse");
			st.execute("CREATE TABLE IF NOT EXISTS tams_parse.t_flink (id INT PRIMARY KEY, name VARCHAR(20))");
			st.execute("DELETE FROM tams_parse.t_flink");
			JobClient job = start(null);
			// Gives the source time to start before the first change is written.
			Thread.sleep(3000);
			st.execute("INSERT INTO tams_parse.t_flink VALUES (1,'a'),(2,'b')");
			st.execute("UPDATE tams_parse.t_flink SET name='c' WHERE id=1");
			st.execute("DELETE FROM tams_parse.t_flink WHERE id=2");
			waitRows(3);
			assertEquals("[t_flink insert 1=a 2=b, t_flink update 1=c, t_flink delete 2=b]", rows.toString());
			// The false argument means the job does not advance to the end of event time, and
			// get() waits for the savepoint path.
			String savepoint = job.stopWithSavepoint(false, Files.createTempDirectory("tams_parse").toUri().toString(),
					SavepointFormatType.CANONICAL).get();

			st.execute("INSERT INTO tams_parse.t_flink VALUES (3,'d')");
			// The insert happens while the job is stopped but must still appear after the restart,
			// which shows the job resumes from the saved position; clearing the list drops the
			// first run's lines.
			rows.clear();
			job = start(savepoint);
			st.execute("UPDATE tams_parse.t_flink SET name='e' WHERE id=3");
			waitRows(2);
			// Waits a little longer so that any unexpected extra event would also reach the list
			// and fail the exact comparison.
			Thread.sleep(500);
			// Cancelling before asserting keeps the unbounded job from outliving the test.
			job.cancel().get();
			assertEquals("[t_flink insert 3=d, t_flink update 3=e]", rows.toString());
		}
	}
}
