/*
 * Runs in one of two modes. proxy sends hand-built DuckulaEvent batches through the listener proxy
 * of a chosen BuffType to PrintListener, waits until the proxy's undo count drops to zero, then
 * closes it. online builds a "default" connection config with PrintListener and an in-memory
 * checkpoint, and runs ParseLogOnline.read on its own thread. It polls the BinlogControl MBean
 * once a second for SECONDS, prints the checkpoint, closes the parser and proxy, and joins the
 * reader thread.
 */
package net.bravatia.tams.examples;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.alone.BusiAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.binlog.alone.binlog.listener.AbsBinlogListener;
import net.bravatia.tams.common.binlog.alone.constant.BuffType;
import net.bravatia.tams.common.binlog.alone.parser.ParseLogOnline;

/**
 * 003_binlog的示例：
 * proxy NAME ID...       经BuffType.get(NAME)的代理发出几批行变更（每个ID一批，提交时间在同一秒内递增），打印监听者收到的行和版本号
 * online SECONDS [BUFF]   ParseLogOnline读"default"配置的主库，打印每个DuckulaEvent（先经ConvertBusi业务链），每秒打印JMX
 *                         BinlogControl的CurPos、UndoSize、DelayTime，SECONDS秒后关闭
 */
public class BinlogListenerExample {

	public static void main(String[] args) throws Exception {
		if ("proxy".equals(args[0])) {
			BuffType.BinlogListenerProxy proxy = BuffType.get(args[1]).getBinlogListenerProxy();
			proxy.putIBinlogListener("example", new PrintListener());
			// Registers the adapter for host "example", the same key used by putIBinlogListener
			// and sendmsg.
			proxy.putBusiDowithAdapt(ListenerConf.ConnConf.newBuilder().setHost("example").build());
			for (int i = 2; i < args.length; i++) {
				// Each argument from index 2 becomes one event, with commit time equal to a fixed
				// base plus i, so each batch is 1 ms later. For example, arguments "1,2" and "3"
				// give two events, the first holding items 1 and 2.
				ListenerConf.DuckulaEvent.Builder event = ListenerConf.DuckulaEvent.newBuilder().setDb("demo").setTb("t")
						.setOptType(ListenerConf.OptType.update).setCommitTime(1700000000000L + i).addCols("id").addKeys("id");
				for (String id : args[i].split(",")) {
					// Each comma-separated id becomes one item whose after image holds that id.
					event.addItems(ListenerConf.DuckulaEventItem.newBuilder().putAfter("id", id));
				}
				proxy.sendmsg("example", Rule.parse("demo:t"), event);
			}
			// Polls every 50 ms until every sent event has been handled, before closing the proxy.
			while (proxy.getCurDoWithSize().getUndoSize().get() > 0) {
				Thread.sleep(50);
			}
			proxy.close();
			// Read after close, this count shows whether anything was left unhandled.
			System.out.println("undo: " + proxy.getCurDoWithSize().getUndoSize().get());
			return;
		}
		ListenerConf.ConnConf.Builder conf = BusiAssit.configMap("default").setListener(PrintListener.class.getName())
				.setChk("net.bravatia.tams.common.binlog.alone.checkpoint.CheckPointMemory");
		if (args.length > 2) {
			// The optional third argument picks the buffer type; otherwise the type from the
			// "default" config is kept.
			conf.setBuffType(args[2]);
		}
		final ParseLogOnline parse = new ParseLogOnline(conf);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					parse.read();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		reader.start();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		// The name includes host and port, so it matches only the MBean registered for this
		// connection. The isRegistered check skips ticks before that registration.
		ObjectName name = new ObjectName("Alone:name=BinlogControl,host=" + conf.getHost() + ",port=" + conf.getPort());
		for (int i = 0; i < Integer.parseInt(args[1]); i++) {
			Thread.sleep(1000);
			if (server.isRegistered(name)) {
				System.out.println(String.format("jmx CurPos=%s UndoSize=%s DelayTime=%s", server.getAttribute(name, "CurPos"),
						server.getAttribute(name, "UndoSize"), server.getAttribute(name, "DelayTime")));
			}
		}
		// Line breaks in the checkpoint text become spaces, so it prints on one line.
		System.out.println("checkpoint: " + parse.getCheckPointCur().getPos().toString().replace("\n", " "));
		parse.close();
		// The listener proxy of the parser's buffer type is closed separately, after the parser
		// itself.
		parse.getBuffType().getBinlogListenerProxy().close();
		reader.join();
	}

	/**
	 * 打印收到的事件
	 */
	public static class PrintListener extends AbsBinlogListener {
		@Override
		public Result doAlterTableCallBack(Rule rule, ListenerConf.ColHis colHis, String sql) {
			// Alter-table callbacks are ignored and answered with null.
			return null;
		}

		@Override
		public void doInit(Rule rule, int index) {
			System.out.println("rule " + index + ": " + rule);
		}

		@Override
		public void doBusiTrue(Rule rule, ListenerConf.DuckulaEvent event, boolean isSplit) {
			// Prints one line per event: db, table, operation, split flag and thread, then each
			// item's before map, after map and version.
			StringBuilder buff = new StringBuilder(String.format("event %s.%s %s split=%s thread=%s", event.getDb(),
					event.getTb(), event.getOptType(), isSplit, Thread.currentThread().getName()));
			for (ListenerConf.DuckulaEventItem item : event.getItemsList()) {
				buff.append(" | before=").append(item.getBeforeMap()).append(" after=").append(item.getAfterMap())
						.append(" version=").append(item.getVersion());
			}
			System.out.println(buff);
		}
	}
}
