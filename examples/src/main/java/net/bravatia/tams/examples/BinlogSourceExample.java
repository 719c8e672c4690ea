/*
 * Runs the binlog source in a local Flink job with parallelism 1, turns each event into one text
 * line and prints it. After args[0] seconds it stops the job with a savepoint written under
 * args[1], and prints the savepoint path. If args[2] is given, the job restores from that
 * savepoint instead of starting fresh.
 */
package net.bravatia.tams.examples;

import org.apache.flink.api.common.functions.MapFunction;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.core.execution.JobClient;
import org.apache.flink.core.execution.SavepointFormatType;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;

import com.twitter.chill.protobuf.ProtobufSerializer;

import net.bravatia.tams.common.binlog.alone.ListenerConf.DuckulaEvent;
import net.bravatia.tams.common.flink.source.binlog.BinlogSource;

/**
 * 018_binlog的示例：SECONDS SAVEPOINT_DIR [SAVEPOINT]
 * 在本进程的Flink MiniCluster里运行env.addSource(new BinlogSource("default"))，打印每个DuckulaEvent，
 * SECONDS秒后带savepoint停止（写到SAVEPOINT_DIR，打印其路径）；给出SAVEPOINT时从它恢复
 */
public class BinlogSourceExample {

	public static void main(String[] args) throws Exception {
		Configuration conf = new Configuration();
		// The restore path has to be in the Configuration before the environment is created,
		// because getExecutionEnvironment(conf) reads it from there. With only two arguments, no
		// restore path is set.
		if (args.length > 2) {
			conf.setString("execution.savepoint.path", args[2]);
		}
		StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment(conf);
		env.setParallelism(1);
		// DuckulaEvent is a protobuf message, so Kryo is told to serialize it with the protobuf
		// serializer registered here.
		env.getConfig().registerTypeWithKryoSerializer(DuckulaEvent.class, ProtobufSerializer.class);
		env.addSource(new BinlogSource("default")).map(new MapFunction<DuckulaEvent, String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String map(DuckulaEvent event) {
				StringBuilder buff = new StringBuilder(
						String.format("event %s.%s %s commitTime=%s", event.getDb(), event.getTb(), event.getOptType(), event.getCommitTime()));
				// Each row item adds its before and after column maps. An event with zero items
				// prints only the db, table, type and commit time.
				for (int i = 0; i < event.getItemsCount(); i++) {
					buff.append(" | before=").append(event.getItems(i).getBeforeMap()).append(" after=")
							.append(event.getItems(i).getAfterMap());
				}
				return buff.toString();
			}
		}).print();
		// executeAsync returns at once, so the main thread can sleep for the run time and then
		// control the job through the JobClient.
		JobClient job = env.executeAsync("binlog-source-example");
		Thread.sleep(Long.parseLong(args[0]) * 1000);
		// The call blocks on get() until the savepoint completes, then yields its path. The first
		// argument is false, so the job does not advance to the end of event time before stopping.
		String savepoint = job.stopWithSavepoint(false, args[1], SavepointFormatType.CANONICAL).get();
		System.out.println("savepoint: " + savepoint);
		System.exit(0);
	}
}
