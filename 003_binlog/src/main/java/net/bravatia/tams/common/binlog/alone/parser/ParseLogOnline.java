/*
 * Logs in to a MySQL primary with Dump and streams its binlog from the current position. Each
 * row-change batch whose table matches a rule becomes a DuckulaEvent, handed to the listener proxy
 * that BuffType selects. The constructor must run first: it parses the rules, creates the listener
 * and the checkpoint store by class name, saves the starting position and registers the listener
 * with the proxy. read() then fills an empty file name from show master status, exposes a
 * BinlogControl MBean and blocks in dumpLog. The DuckulaSender callback advances curpos and saves
 * a checkpoint for every batch it handles. Column metadata is cached in colHisMap, which is shared
 * under its own lock by setColHis, findColHis and saveCheckPoint.
 */
package net.bravatia.tams.common.binlog.alone.parser;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.JdbcUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.alone.ListenerConf;
import net.bravatia.tams.common.binlog.alone.binlog.bean.Rule;
import net.bravatia.tams.common.binlog.alone.binlog.listener.IBinlogListener;
import net.bravatia.tams.common.binlog.alone.checkpoint.ICheckPoint;
import net.bravatia.tams.common.binlog.alone.constant.BuffType;
import net.bravatia.tams.common.binlog.alone.jmx.BinlogControl;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.RsCol;
import net.bravatia.tams.common.binlog.self.bean.SendBean;
import net.bravatia.tams.common.binlog.self.bean.SendMoniter;
import net.bravatia.tams.common.binlog.self.bean.SendRow;
import net.bravatia.tams.common.binlog.self.callback.ICol;
import net.bravatia.tams.common.binlog.self.callback.column.ColNull;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.common.constant.OptType;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.commons.binlog.Dump;

/**
 * 在线读取主库的binlog（Dump登陆后下载，004_self的引擎解析），符合规则的行变更转为DuckulaEvent交给BuffType的代理。
 * 检查点的位置：pos为本次下载的起点（开始位置或换文件后的4），donePos/doneNum为已交出的行事件和批数，
 * 从检查点恢复时从pos重新下载并跳过已交出的数据
 */
public class ParseLogOnline {
	private static final Logger log = LoggerFactory.getLogger(ParseLogOnline.class);

	private final ListenerConf.ConnConf connConf;
	private final BuffType buffType;
	/**
	 * Rules are kept in configuration order; sendMsg uses only the first rule that matches, so
	 * earlier rules win.
	 */
	private final List<Rule> rules = new ArrayList<Rule>();
	private final ICheckPoint checkPoint;
	/**
	 * Column metadata keyed by "db.tb" in insertion order; the map is also the lock that keeps
	 * checkpoint snapshots consistent with lookups.
	 */
	private final Map<String, ListenerConf.ColHis> colHisMap = new LinkedHashMap<String, ListenerConf.ColHis>();
	/**
	 * Volatile because the reading thread replaces it for each batch while other threads read it
	 * through getCurpos.
	 */
	private volatile ListenerConf.Position curpos;
	private Dump dump;
	private ObjectName mbeanName;
	private volatile boolean closed = false;

	public ParseLogOnline(ListenerConf.ConnConf.Builder connConfBuilder) {
		// The builder is built once here, so later changes to the builder have no effect on this
		// parser.
		this.connConf = connConfBuilder.build();
		this.buffType = BuffType.get(connConf.getBuffType());
		for (String rule : connConf.getRulesList()) {
			rules.add(Rule.parse(rule));
		}
		// Both class names are instantiated through newInst, so an unknown or unloadable class
		// makes the constructor throw ProjectExceptionRuntime.
		IBinlogListener listener = (IBinlogListener) newInst(connConf.getListener());
		this.checkPoint = (ICheckPoint) newInst(connConf.getChk());
		this.curpos = connConf.getPos();
		// Saved before read() runs, so getCheckPointCur returns the starting position even if
		// reading never starts.
		saveCheckPoint();
		// The listener is registered under the host key that send() later passes to sendmsg, and
		// it is registered before its init runs.
		buffType.getBinlogListenerProxy().putIBinlogListener(connConf.getHost(), listener);
		buffType.getBinlogListenerProxy().putBusiDowithAdapt(connConf);
		listener.init(connConf, rules);
	}

	private static Object newInst(String className) {
		try {
			// The class is loaded and initialised through the context class loader, so classes
			// visible to the calling application can be used.
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();
		} catch (Exception e) {
			throw new ProjectExceptionRuntime(ExceptAll.param_notfit, "不能创建类:" + className, e);
		}
	}

	/**
	 * 登陆主库并读取binlog，直到连接断开或close
	 */
	public void read() throws IOException {
		dump = new Dump(connConf.getHost(), connConf.getPort());
		Result ret = dump.login(connConf.getUsername(), connConf.getPassword(), null);
		// On a failed login the connection is destroyed first, and the server's message becomes
		// the exception text.
		if (!ret.isSuc()) {
			dump.destory();
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_conn_fail, ret.getMessage());
		}
		// An empty file name means no start was configured, so reading starts at the primary's
		// current end: column 0 of the first status row gives the file, and column 1 gives the
		// position.
		if (StringUtil.isNull(curpos.getFileName())) {
			List<RsCol> status = dump.sqlQuery("show master status").get(0);
			curpos = ListenerConf.Position.newBuilder().setFileName(status.get(0).getValStr())
					.setPos(Long.parseLong(status.get(1).getValStr())).build();
			saveCheckPoint();
		}
		log.info("开始读binlog，文件：[{}]，位置：[{}]，已交出：[{}/{}]", curpos.getFileName(), curpos.getPos(),
				curpos.getDonePos(), curpos.getDoneNum());
		try {
			// The name is unique per host and port; if registration fails (for example, a second
			// reader for the same server in this JVM), it is only logged and mbeanName is cleared
			// so unregister skips it.
			mbeanName = new ObjectName("Alone:name=BinlogControl,host=" + connConf.getHost() + ",port=" + connConf.getPort());
			ManagementFactory.getPlatformMBeanServer().registerMBean(new BinlogControl(this), mbeanName);
		} catch (Exception e) {
			log.warn("注册BinlogControl失败", e);
			mbeanName = null;
		}
		try {
			// dumpLog blocks for the whole stream; the finally block removes the MBean whether it
			// returns or throws.
			dump.dumpLog(curpos.getFileName(), curpos.getPos(), connConf.getClientId(), null, null, null,
					new DuckulaSender());
		} finally {
			unregister();
		}
	}

	/**
	 * Called from both read's finally and close; clearing mbeanName makes the second call a no-op.
	 */
	private void unregister() {
		if (mbeanName != null) {
			try {
				ManagementFactory.getPlatformMBeanServer().unregisterMBean(mbeanName);
			} catch (Exception e) {
				log.warn("注销BinlogControl失败", e);
			}
			mbeanName = null;
		}
	}

	public void close() {
		// The flag is set before the connection is destroyed, so the reading thread can see closed
		// once dumpLog ends; an IOException from destroy is only logged.
		closed = true;
		if (dump != null) {
			try {
				dump.destory();
			} catch (IOException e) {
				log.warn("关闭连接失败", e);
			}
		}
		unregister();
	}

	public boolean isClosed() {
		return closed;
	}

	public BuffType getBuffType() {
		return buffType;
	}

	public ListenerConf.Position getCurpos() {
		return curpos;
	}

	public ListenerConf.CheckPoint getCheckPointCur() {
		return checkPoint.get();
	}

	public void setColHis(List<ListenerConf.ColHis> colHisList) {
		// Seeds the column cache, for example from a restored checkpoint; null is ignored and an
		// entry replaces any cached one for the same db.tb.
		if (colHisList == null) {
			return;
		}
		synchronized (colHisMap) {
			for (ListenerConf.ColHis colHis : colHisList) {
				colHisMap.put(colHis.getDb() + "." + colHis.getTb(), colHis);
			}
		}
	}

	private void saveCheckPoint() {
		// The lock stops setColHis or findColHis from changing the map while addAllCols iterates
		// it.
		synchronized (colHisMap) {
			checkPoint.save(ListenerConf.CheckPoint.newBuilder().setPos(curpos).addAllCols(colHisMap.values()).build());
		}
	}

	/**
	 * 表的列，首次用到时从information_schema查
	 */
	private ListenerConf.ColHis findColHis(String db, String tb) {
		// The whole lookup, including the JDBC query, runs under the lock, so the first use of a
		// table blocks checkpoint saves until the query ends.
		synchronized (colHisMap) {
			ListenerConf.ColHis colHis = colHisMap.get(db + "." + tb);
			if (colHis != null) {
				return colHis;
			}
			// The URL names no database because the query filters by table_schema.
			String url = String.format("jdbc:mysql://%s:%s?useUnicode=true&characterEncoding=utf-8&useSSL=false",
					connConf.getHost(), connConf.getPort());
			// A new connection is opened on each cache miss and always closed in finally.
			Connection conn = JdbcUtil.getConnection("com.mysql.jdbc.Driver", url, connConf.getUsername(),
					connConf.getPassword());
			try {
				PreparedStatement prep = conn.prepareStatement(
						"select column_name,data_type,column_type,column_key from information_schema.columns where table_schema=? and table_name=? order by ordinal_position");
				JdbcUtil.setPreParam(prep, db, tb);
				ResultSet rs = prep.executeQuery();
				ListenerConf.ColHis.Builder builder = ListenerConf.ColHis.newBuilder().setDb(db).setTb(tb);
				// Columns come in ordinal order into three parallel lists: name, data_type (e.g.
				// decimal) and column_type (e.g. decimal(8,2)). A table without a primary key gets
				// no keys, and an unknown table yields an empty ColHis that is cached as well.
				while (rs.next()) {
					builder.addCols(rs.getString(1)).addColTypes(rs.getString(2)).addColTypes2(rs.getString(3));
					if ("PRI".equals(rs.getString(4))) {
						builder.addKeys(rs.getString(1));
					}
				}
				colHis = builder.build();
				colHisMap.put(db + "." + tb, colHis);
				return colHis;
			} catch (SQLException e) {
				throw new ProjectExceptionRuntime(ExceptAll.jdbc_exec_fail, "查询表的列失败:" + db + "." + tb, e);
			} finally {
				try {
					conn.close();
				} catch (SQLException e) {
					log.warn("关闭连接失败", e);
				}
			}
		}
	}

	/**
	 * A null list gives an empty map; ColNull columns are skipped, so SQL NULL values are absent
	 * from the map instead of mapped to null.
	 */
	private static Map<String, String> toMap(List<ICol> cols) {
		Map<String, String> ret = new LinkedHashMap<String, String>();
		if (cols != null) {
			for (ICol col : cols) {
				if (!(col instanceof ColNull)) {
					ret.put(col.getColName(), col.getClient());
				}
			}
		}
		return ret;
	}

	/**
	 * 004_self的引擎交来的一批行变更
	 */
	private class DuckulaSender implements ISender {
		/**
		 * Replaced by initMoniter if the engine supplies a monitor.
		 */
		private SendMoniter sendMoniter = SendMoniter.builder().build();
		// 最近交来的行事件的位置和它已经交来的批数
		private long seenPos = -1;
		private int seenNum = 0;

		@Override
		public void init(Logger log, String taskId, Map<String, String> params) {
		}

		@Override
		public Result sendMsg(SendBean sendBean) {
			// The position and time of the event being delivered, read back from Dump.
			Pos pos = dump.getDumpPos();
			// Changes go into a copy and become curpos only at the end.
			ListenerConf.Position.Builder next = curpos.toBuilder();
			if (!pos.getFileName().equals(curpos.getFileName())) {
				// 换了文件，新文件从头下载是安全的起点
				next.setFileName(pos.getFileName()).setPos(4L).setDonePos(0L).setDoneNum(0);
			}
			// 一个行事件可分几批交来，同一位置的前doneNum批已经交出过
			seenNum = pos.getPos() == seenPos ? seenNum + 1 : 1;
			seenPos = pos.getPos();
			// Example: a restored checkpoint has donePos 500 and doneNum 2. A batch at 300 is
			// skipped, the first two batches at 500 are skipped, and the third batch at 500 is
			// sent. Skipped batches return success without saving a checkpoint.
			if (pos.getPos() < next.getDonePos() || (pos.getPos() == next.getDonePos() && seenNum <= next.getDoneNum())) {
				return Result.getSuc();
			}
			// Binlog time is in seconds and is stored in milliseconds; the text form uses the JVM
			// default time zone.
			next.setDonePos(pos.getPos()).setDoneNum(seenNum).setTime(pos.getTime() * 1000)
					.setTimeStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(pos.getTime() * 1000)));
			// A batch without a GTID keeps the previously saved value.
			if (StringUtil.isNotNull(sendBean.getGtid())) {
				next.setGtids(sendBean.getGtid());
			}
			String db = sendBean.getTableMapBean().getSchemaName();
			String tb = sendBean.getTableMapBean().getTableName();
			// A batch that matches no rule still advances the position below.
			for (Rule rule : rules) {
				if (rule.match(db, tb)) {
					send(rule, sendBean, db, tb);
					break;
				}
			}
			// The checkpoint moves only after send returns, that is, once the proxy accepted the
			// event; with the asynchronous proxies the listener may still be processing it.
			curpos = next.build();
			saveCheckPoint();
			return Result.getSuc();
		}

		private void send(Rule rule, SendBean sendBean, String db, String tb) {
			ListenerConf.ColHis colHis = findColHis(db, tb);
			// OptType is mapped by enum name, so both enums must use the same constant names;
			// commit time is converted from seconds to milliseconds.
			ListenerConf.DuckulaEvent.Builder event = ListenerConf.DuckulaEvent.newBuilder().setDb(db).setTb(tb)
					.setOptType(ListenerConf.OptType.valueOf(sendBean.getOptType().name()))
					.setCommitTime(sendBean.getTimestamp() * 1000).addAllKeys(colHis.getKeysList());
			// Column names and types come from the first row's before image, so rows must hold at
			// least one row.
			for (ICol col : sendBean.getRows().get(0).getBefore()) {
				// The engine's type number is looked up in the protobuf enum by value; an unknown
				// number becomes BLOB.
				ListenerConf.ColumnType colType = ListenerConf.ColumnType.forNumber(col.getColType().getValue());
				event.addCols(col.getColName()).addColTypes(colType == null ? ListenerConf.ColumnType.BLOB : colType);
			}
			for (SendRow row : sendBean.getRows()) {
				// 引擎把插入和删除的唯一行像都放在before，插入的行像是变化后的值
				if (sendBean.getOptType() == OptType.insert) {
					event.addItems(ListenerConf.DuckulaEventItem.newBuilder().putAllAfter(toMap(row.getBefore())));
				} else {
					event.addItems(ListenerConf.DuckulaEventItem.newBuilder().putAllBefore(toMap(row.getBefore()))
							.putAllAfter(toMap(row.getAfter())));
				}
			}
			// The proxy decides whether the listener runs on this thread or on its own threads.
			buffType.getBinlogListenerProxy().sendmsg(connConf.getHost(), rule, event);
		}

		@Override
		public void initMoniter(SendMoniter sendMoniter) {
			this.sendMoniter = sendMoniter;
		}

		@Override
		public SendMoniter getMoniter() {
			return sendMoniter;
		}
	}
}
