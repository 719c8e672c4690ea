/*
 * Offers two commands. dump logs in to a MySQL-compatible primary with Dump, prints server facts,
 * and starts a thread that calls destory after SECONDS. It then blocks in dumpLog and prints the
 * stop position and counters afterwards. jmx connects over RMI to a running process and either
 * reads an attribute of Commons:name=BinlogControl or invokes an operation on it.
 */
package net.bravatia.tams.examples;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.bean.Task;
import net.bravatia.tams.common.binlog.self.constant.SenderEnum;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.commons.binlog.Dump;

/**
 * 031_commons的示例：
 * dump HOST PORT USER PWD FILE POS SECONDS  用Dump登录主库，打印server_id、server_uuid、binlog校验和show master status，
 *                                          再从文件和位置下载binlog，每批行变更由log发送者以JSON写日志，SECONDS秒后断开，打印位置和计数
 * jmx HOST:PORT OPERATION                  连到监听进程(Main)的Commons:name=BinlogControl：getCountNum、getSendMoniters打印结果，
 *                                          resetNum、stop执行
 */
public class BinlogDumpExample {

	public static void main(String[] args) throws Exception {
		// Any first argument other than dump is treated as jmx.
		if ("dump".equals(args[0])) {
			dump(args);
		} else {
			jmx(args[1], args[2]);
		}
	}

	private static void dump(String[] args) throws Exception {
		Dump dump = new Dump(args[1], Integer.parseInt(args[2]));
		Result login = dump.login(args[3], args[4], null);
		System.out.println("login: " + login.isSuc() + " " + JSON.toJSONString(login.retObjs(0)));
		// On a failed login only the login result is printed and nothing else runs.
		if (!login.isSuc()) {
			return;
		}
		System.out.println("server_id: " + dump.getMasterServerId());
		System.out.println("server_uuid: " + dump.getUUID());
		System.out.println("binlog_checksum: " + dump.getBinlogChecksum());
		System.out.println("show master status: " + JSON.toJSONString(dump.sqlQuery("show master status")));
		Thread stopper = new Thread(() -> {
			try {
				// dumpLog runs on the main thread, so this separate thread is what breaks the dump
				// off after args[7] seconds.
				Thread.sleep(Long.parseLong(args[7]) * 1000);
				dump.destory();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		stopper.start();
		Task task = new Task();
		task.setId("binlog-dump");
		// getSenders builds the senders from this enum name; here that is a single log sender.
		task.setSenderEnum(SenderEnum.log.name());
		// Reading starts at the file in args[5] and the position in args[6].
		dump.dumpLog(args[5], Long.parseLong(args[6]), 4199, null, null, null, task.getSenders().toArray(new ISender[0]));
		System.out.println("stopped at: " + JSON.toJSONString(dump.getDumpPos()));
		System.out.println("counts: " + JSON.toJSONString(dump.getCountNum()));
	}

	private static void jmx(String hostPort, String operation) throws Exception {
		JMXConnector jmx = JMXConnectorFactory
				.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + hostPort + "/jmxrmi"));
		MBeanServerConnection con = jmx.getMBeanServerConnection();
		ObjectName name = new ObjectName("Commons:name=BinlogControl");
		if (operation.startsWith("get")) {
			// 发送者共用一个SendMoniter：关掉循环引用检测，第二个发送者才不会打印成{"$ref":...}
			System.out.println(operation + ": " + JSON.toJSONString(con.getAttribute(name, operation.substring(3)),
					SerializerFeature.DisableCircularReferenceDetect));
		} else {
			try {
				// Operations are invoked with no parameters and no signature.
				con.invoke(name, operation, null, null);
				System.out.println(operation + " done");
			} catch (Exception e) {
				// stop ends the listener before it can answer
				System.out.println(operation + ": " + e);
			}
		}
		try {
			jmx.close();
		} catch (Exception e) {
			// the listener is gone after stop
		}
	}
}
