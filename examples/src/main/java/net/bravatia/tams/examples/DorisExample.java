/*
 * Command-line driver for the Doris helpers, chosen by args[0]. DorisConfig and CheckPointConfig
 * are both built from the same examples.doris.* settings. The alter and batchdelete commands
 * change or check table structure over JDBC. The sink and sinkv1 commands push rows through the
 * two sink classes and print the Doris table. The binlog command runs ParseLogOnline on a
 * background thread, and its DorisListener forwards each event to the shared static sinkV1. A
 * command that returns normally ends the process with System.exit(0).
 */
package net.bravatia.tams.examples;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

import com.alibaba.fastjson.JSON;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.binlog.alone.BusiAssit;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.binlog.alone.binlog.listener.AbsBinlogListener;
import net.bravatia.tams.common.binlog.alone.parser.ParseLogOnline;
import net.bravatia.tams.common.constant.ods.AddColName;
import net.bravatia.tams.common.doris.bean.CheckPointConfig;
import net.bravatia.tams.common.doris.bean.DorisConfig;
import net.bravatia.tams.common.doris.constant.AlterMessage;
import net.bravatia.tams.common.doris.constant.DorisJdbcLoad;
import net.bravatia.tams.common.doris.constant.DorisSink;
import net.bravatia.tams.common.doris.constant.DorisSinkV1;

/**
 * 007_doris的示例（doris为stubs/doris的替身，配置examples.doris.*）：
 * alter SRCDB SRCTB DB TB DDL COLS   在源库执行DDL，取源表的ColHis，DorisJdbcLoad.alterTable改doris表DB.TB（新增字段COLS，逗号分隔，-为无），打印表结构
 * batchdelete DB TB                  checkBatchDelete两次，打印结果和含隐藏列的表结构
 * sink DB TB KEY SIZE SECONDS ROW... DorisSink（缓存SIZE行或SECONDS秒后写入）逐行写入，ROW为列=值,列=值或sleep:秒数，每行后打印doris表，最后flushCache再打印
 * sinkv1 DB TB KEY ROW...            DorisSinkV1逐行写入（ROW也可为gen:N）后flushCache，打印doris表（写入失败时告警、删除检查点、退出码15）
 * binlog SECONDS                     ParseLogOnline读配置"doris"的主库，每批事件经DorisSinkV1.doBusiAsyncTrue导入doris
 * ddl JOB SQL ERR / data JOB ERR     AlterMessage.alterMsgDDL / alterMsgDataError发告警到webhook
 */
public class DorisExample {
	/**
	 * The field is static so that DorisListener, which ParseLogOnline creates from a class name,
	 * can reach the sink built in main. It must be assigned before parsing starts.
	 */
	static DorisSinkV1 sinkV1;

	public static void main(String[] args) throws Exception {
		// Turning the config map into JSON and parsing it back fills the bean properties whose
		// names match keys. fastjson skips keys that have no matching property.
		DorisConfig config = JSON.parseObject(JSON.toJSONString(Conf.getPre("examples.doris", true)), DorisConfig.class);
		CheckPointConfig chk = JSON.parseObject(JSON.toJSONString(Conf.getPre("examples.doris", true)), CheckPointConfig.class);
		switch (args[0]) {
		case "alter":
			try (Connection conn = source(); Statement st = conn.createStatement()) {
				// The DDL runs on the source database first, so colHis below reads the columns as
				// they are after the change.
				st.execute(args[5]);
			}
			// "-" means no added columns. Otherwise a list such as "c1,c2" gives two names.
			String[] addCols = "-".equals(args[6]) ? new String[0] : args[6].split(",");
			config.setDb(args[3]);
			// The rule text joins source db, source table, Doris db and Doris table with ':', for
			// example "src:t1:dw:t1".
			Boolean ret = new DorisJdbcLoad(config, chk).alterTable(Rule.parse(args[1] + ":" + args[2] + ":" + args[3] + ":" + args[4]),
					colHis(args[1], args[2]), addCols, args[5], args[3], args[4]);
			System.out.println("alterTable: " + ret);
			print(config, "DESC `" + args[3] + "`.`" + args[4] + "`");
			break;
		case "batchdelete":
			config.setDb(args[1]);
			DorisJdbcLoad load = new DorisJdbcLoad(config, chk);
			// checkBatchDelete is called twice on the same table, so the second result shows its
			// behaviour once the first call has already run.
			System.out.println("checkBatchDelete: " + load.checkBatchDelete(args[1], args[2]) + " " + load.checkBatchDelete(args[1], args[2]));
			// show_hidden_columns is a session variable. It is set on the same connection before
			// DESC, so the listing includes hidden columns.
			print(config, "SET show_hidden_columns=true", "DESC `" + args[1] + "`.`" + args[2] + "`");
			break;
		case "sink":
			config.setFlushCacheSize(Integer.parseInt(args[4]));
			config.setFlushCacheSecond(Integer.parseInt(args[5]));
			DorisSink sink = new DorisSink(config);
			for (int i = 6; i < args.length; i++) {
				if (args[i].startsWith("sleep:")) {
					// A sleep:N argument writes nothing and only pauses. For example, sleep:3
					// waits 3000 ms before the next row.
					Thread.sleep(Long.parseLong(args[i].substring(6)) * 1000L);
					continue;
				}
				// Splitting on both ',' and '=' turns "id=1,name=a" into id, 1, name, a for
				// newMapStr. The value under the KEY column (args[3]) is passed as the row key.
				Map<String, String> row = CollectionUtil.newMapStr(args[i].split("[,=]"));
				sink.sink(args[1], args[2], row.get(args[3]), row);
				print(config, "SELECT * FROM `" + args[1] + "`.`" + args[2] + "`");
			}
			sink.flushCache();
			print(config, "SELECT * FROM `" + args[1] + "`.`" + args[2] + "`");
			break;
		case "sinkv1":
			sinkV1 = new DorisSinkV1(config, chk);
			for (int i = 4; i < args.length; i++) {
				// gen:N为N行（KEY列为1..N，name列为nameN）
				int gen = args[i].startsWith("gen:") ? Integer.parseInt(args[i].substring(4)) : 0;
				// Math.max(gen, 1) makes an ordinary row run once. gen:3 runs n = 1..3, building
				// "KEY=1,name=name1" and so on.
				for (int n = 1; n <= Math.max(gen, 1); n++) {
					Map<String, String> row = CollectionUtil.newMapStr((gen > 0 ? args[3] + "=" + n + ",name=name" + n : args[i]).split("[,=]"));
					sinkV1.sink(args[1], args[2], row.get(args[3]), row);
				}
			}
			sinkV1.flushCache();
			print(config, "SELECT * FROM `" + args[1] + "`.`" + args[2] + "`");
			break;
		case "binlog":
			sinkV1 = new DorisSinkV1(config, chk);
			// The listener is passed by class name, so ParseLogOnline creates DorisListener
			// itself. That is why sinkV1 is assigned on the line above.
			ParseLogOnline parse = new ParseLogOnline(BusiAssit.configMap("doris").setListener(DorisListener.class.getName())
					.setChk("net.bravatia.tams.common.binlog.alone.checkpoint.CheckPointMemory"));
			// read runs on its own thread so the main thread can wait args[1] seconds and then
			// call close on the parser. Exceptions from read are only printed.
			Thread reader = new Thread(() -> {
				try {
					parse.read();
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			reader.start();
			Thread.sleep(Long.parseLong(args[1]) * 1000L);
			parse.close();
			break;
		case "ddl":
			AlterMessage.alterMsgDDL(args[1], args[2], args[3]);
			break;
		case "data":
			AlterMessage.alterMsgDataError(args[1], args[2]);
			break;
		default:
			throw new IllegalArgumentException(args[0]);
		}
		System.exit(0);
	}

	private static Connection source() throws Exception {
		// The source database uses its own URL but the same username and password as Doris.
		return DriverManager.getConnection(Conf.get("examples.doris.source.url"), Conf.get("examples.doris.username"),
				Conf.get("examples.doris.password"));
	}

	/**
	 * 源表的列历史：列名、DATA_TYPE、COLUMN_TYPE和主键列
	 */
	private static ListenerConf.ColHis colHis(String db, String tb) throws Exception {
		ListenerConf.ColHis.Builder colHis = ListenerConf.ColHis.newBuilder().setDb(db).setTb(tb);
		// Rows come in ordinal_position order so that cols, colTypes and colTypes2 stay
		// index-aligned, for example data_type "int" next to column_type "int(11)". Columns whose
		// column_key is PRI are also added to keys.
		try (Connection conn = source(); PreparedStatement ps = conn.prepareStatement("select column_name, data_type, column_type, column_key "
				+ "from information_schema.columns where table_schema=? and table_name=? order by ordinal_position")) {
			ps.setString(1, db);
			ps.setString(2, tb);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					colHis.addCols(rs.getString(1)).addColTypes(rs.getString(2)).addColTypes2(rs.getString(3));
					if ("PRI".equals(rs.getString(4))) {
						colHis.addKeys(rs.getString(1));
					}
				}
			}
		}
		return colHis.build();
	}

	/**
	 * 在doris（FE）上执行语句，打印最后一个的结果
	 */
	private static void print(DorisConfig config, String... sqls) throws Exception {
		// Connects to Doris over the MySQL protocol on jdbcPort with no default database. Every
		// statement therefore names its database.
		try (Connection conn = DriverManager.getConnection("jdbc:mysql://" + config.getHost() + ":" + config.getJdbcPort() + "/",
				config.getUsername(), config.getPassword()); Statement st = conn.createStatement()) {
			// All statements except the last run only for their effect, such as a SET, on the same
			// Statement, so session settings reach the final query. sqls must hold at least one
			// statement.
			for (int i = 0; i < sqls.length - 1; i++) {
				st.execute(sqls[i]);
			}
			try (ResultSet rs = st.executeQuery(sqls[sqls.length - 1])) {
				System.out.println("doris " + sqls[sqls.length - 1] + ":");
				while (rs.next()) {
					StringBuilder row = new StringBuilder("  ");
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
						row.append(rs.getMetaData().getColumnLabel(c)).append('=').append(rs.getString(c)).append(' ');
					}
					System.out.println(row);
				}
			}
		}
	}

	/**
	 * 每批binlog事件经DorisSinkV1.doBusiAsyncTrue导入doris，附加列tams_opttype为操作类型
	 */
	public static class DorisListener extends AbsBinlogListener {
		@Override
		public Result doAlterTableCallBack(Rule rule, ListenerConf.ColHis colHis, String sql) {
			return null;
		}

		@Override
		public void doInit(Rule rule, int index) {
			System.out.println("rule " + index + ": " + rule);
		}

		@Override
		public void doBusiTrue(Rule rule, ListenerConf.DuckulaEvent event, boolean isSplit) {
			// Each event gets one added column value, lastOpttype, holding the name of the event's
			// operation type.
			Map<AddColName, Serializable> add = Collections.singletonMap(AddColName.lastOpttype, (Serializable) event.getOptType().name());
			List<Pair<ListenerConf.DuckulaEvent, Map<AddColName, Serializable>>> events = Collections.singletonList(Pair.of(event, add));
			System.out.println(String.format("event %s.%s %s rows=%s", event.getDb(), event.getTb(), event.getOptType(), event.getItemsCount()));
			// Each event is sent alone, in a map with one rule and one event. The second argument
			// is fixed to false.
			sinkV1.doBusiAsyncTrue(isSplit, false, Collections.singletonMap(rule, events));
		}
	}
}
