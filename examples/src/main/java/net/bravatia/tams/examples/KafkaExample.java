/*
 * Runs one messaging or Flink demo, chosen by the first argument, with each branch reading its own
 * positional arguments. A first word that matches no branch does nothing. The pull and onslisten
 * branches run for a set time, not a set number of messages: pull consumes on a daemon thread
 * while main sleeps, and onslisten shuts its consumer down after the sleep. The final
 * System.exit(0) ends the JVM whatever threads are still running.
 */
package net.bravatia.tams.examples;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;

import java.nio.charset.StandardCharsets;

import net.bravatia.tams.common.apiext.IOUtil;
import net.bravatia.tams.commons.mq.kafka.AcceptMsgKafka;
import net.bravatia.tams.commons.mq.kafka.MsgListener;
import net.bravatia.tams.commons.mq.kafka.SendKafkaMsg;
import net.bravatia.tams.commons.mq.ons.AcceptMsgOns;
import net.bravatia.tams.commons.mq.ons.SendOnsMsg;

import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableEnvironment;
import org.apache.flink.types.Row;
import org.apache.flink.util.CloseableIterator;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * 014_kafka与031 mq的示例：
 * sql FILE ROWS：在本进程的Flink里逐条执行FILE中以";"分隔的SQL（INSERT等它写完），最后的SELECT打印ROWS行后停止；
 * send TOPIC KEY MSG：SendKafkaMsg发送；pull GROUP TOPIC SECONDS：AcceptMsgKafka.pullMsg拉取SECONDS秒，打印分区、键和值；
 * onssend PID TOPIC TAG MSG：SendOnsMsg发送；onslisten CID TOPIC TAG[,TAG...] SECONDS：AcceptMsgOns.RegistListener收SECONDS秒
 */
public class KafkaExample {

	public static void main(String[] args) throws Exception {
		if ("sql".equals(args[0])) {
			TableEnvironment tEnv = TableEnvironment.create(EnvironmentSettings.inStreamingMode());
			// The split is purely textual, so a statement must not contain ';' itself, not even
			// inside a quoted literal.
			for (String sql : IOUtil.slurp(args[1]).split(";")) {
				// Skips the empty piece after a trailing ';' and any blank pieces between
				// statements.
				if (sql.trim().isEmpty()) {
					continue;
				}
				System.out.println("sql: " + sql.trim());
				// The test is case-insensitive on the trimmed text. Any statement that is not a
				// SELECT, such as CREATE or INSERT, is awaited so later statements see its effect.
				if (!sql.trim().toUpperCase().startsWith("SELECT")) {
					tEnv.executeSql(sql).await();
					continue;
				}
				try (CloseableIterator<Row> it = tEnv.executeSql(sql).collect()) {
					// next() waits for each row, so the loop blocks until ROWS rows arrive; a
					// result that ends earlier makes next() fail.
					for (int i = 0; i < Integer.parseInt(args[2]); i++) {
						System.out.println("row " + it.next());
					}
				}
			}
		} else if ("send".equals(args[0])) {
			// A null result is printed as a failed send.
			RecordMetadata metadata = SendKafkaMsg.getInstance().SendMsg(args[1], args[2], args[3]);
			System.out.println(metadata == null ? "send failed" : "sent " + metadata);
		} else if ("pull".equals(args[0])) {
			final String group = args[1];
			final String topic = args[2];
			// pullMsg runs on its own daemon thread, which lets main bound the run with a sleep
			// and keeps the thread from holding the JVM open.
			Thread puller = new Thread(new Runnable() {
				@Override
				public void run() {
					AcceptMsgKafka.pullMsg(group, topic, new MsgListener() {
						@Override
						public void consume(ConsumerRecords<String, String> records) {
							for (ConsumerRecord<String, String> record : records) {
								// Control characters and U+FFFD are printed as '.', so binary or
								// mis-decoded values stay on one line.
								System.out.println("record partition=" + record.partition() + " key=" + record.key() + " value="
										+ record.value().replaceAll("[\\p{Cntrl}\\uFFFD]", "."));
							}
						}
					});
				}
			});
			puller.setDaemon(true);
			puller.start();
			// SECONDS becomes milliseconds, e.g. "30" gives 30000.
			Thread.sleep(Long.parseLong(args[3]) * 1000);
		} else if ("onssend".equals(args[0])) {
			System.out.println("sent " + SendOnsMsg.getInstance().SendMsg(args[1], args[2], args[3], args[4]));
		} else if ("onslisten".equals(args[0])) {
			Consumer consumer = AcceptMsgOns.RegistListener(args[1], new MessageListener() {
				@Override
				public Action consume(Message message, ConsumeContext context) {
					System.out.println("message tag=" + message.getTag() + " body=" + new String(message.getBody(), StandardCharsets.UTF_8));
					// Every message is acknowledged once it has been printed.
					return Action.CommitMessage;
				}
			}, args[2], args[3].split(","));
			Thread.sleep(Long.parseLong(args[4]) * 1000);
			// Stops the consumer after the listening window and before the exit.
			consumer.shutdown();
		}
		System.exit(0);
	}
}
