/*
 * Describes one binlog capture task: the MySQL endpoint and credentials, schema and table
 * patterns, the chosen senders with their parameters, and threading settings. getSenders turns the
 * sender names into ISender instances, creating them by reflection and initialising them with the
 * task id and a parameter map. addSender appends to that same list. getMastStatus opens a JDBC
 * connection to the configured server and reads the current binlog file, position, GTID set and
 * server id into a Pos.
 */
package net.bravatia.tams.common.binlog.self.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;
import net.bravatia.tams.common.apiext.JdbcUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.constant.SenderEnum;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.common.constant.dic.YesOrNo;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data

public class Task {
	private static final Logger log = LoggerFactory.getLogger(Task.class);
	private String id;
	private String ip;
	private int clientId;
	private int port;
	private String dbinst;
	private String user;
	private String pwd;
	private String defaultDb;
	private String dbPattern;
	private String tbPattern;
	private String senderOther;
	private String senderEnum;
	private Map<String, String> params;
	private String remark;

	private YesOrNo multiThread; // 多线程
	private int threadNum;// 线程数量
	private int querySize; // 查询量
	private int tableNum;// 单表分割片数
	private String splitKey;// 指定分片的key

	// 加载后的内部属性
	@Setter(AccessLevel.PRIVATE)
	private List<ISender> senders;

	/**
	 * Builds and inits the named senders on the first call; later calls return the same list.
	 */
	@JSONField(serialize = false)
	public List<ISender> getSenders() {

		if (senders == null) {
			senders = new ArrayList<>();
		}
		// When no sender is named, or senderEnum is "no" and senderOther is empty, the list is
		// returned as it stands. It is empty unless addSender filled it.
		if (StringUtil.isNull(senderEnum) || ("no".equals(senderEnum) && StringUtil.isNull(senderOther))) {
			return senders;
		}

		String senderClass = "";

		if ("no".equals(senderEnum)) {
			senderClass = senderOther;
		} else {
			senderClass = senderEnum;
		}
		// Senders are built only while the list is empty. A list already filled by addSender or by
		// an earlier call is returned unchanged. If every sender failed to load, the next call
		// tries again.
		if (CollectionUtils.isEmpty(senders) && StringUtil.isNotNull(senderClass)) {
			String[] senderAry = senderClass.split(",");
			senders = new ArrayList<>();
			Map<String, String> paramsInput = new HashMap<>();
			if (this.params != null) {
				paramsInput.putAll(this.params);
			}
			// The underscore keys are put after the task params, so they replace any entries of
			// the same name; a null multiThread is passed as "no".
			paramsInput.put("_multiThread", multiThread == null ? "no" : multiThread.name());
			paramsInput.put("_threadNum", String.valueOf(threadNum));
			paramsInput.put("_querySize", String.valueOf(querySize));
			paramsInput.put("_splitKey", splitKey);
			paramsInput.put("_tableNum", String.valueOf(tableNum));
			for (String senderStr : senderAry) {
				try {
					SenderEnum temp = SenderEnum.get(senderStr);
					// A name that matches a SenderEnum entry uses that entry's value as the class
					// name; any other name is used as the class itself. For example, senderEnum
					// "no" with senderOther "a.X,b.Y" loads a.X and b.Y.
					ISender sender = (ISender) Class.forName(temp == null ? senderStr : temp.getValue()).newInstance();
					sender.init(log, this.id, paramsInput);
					this.senders.add(sender);
				} catch (Exception e) {
					// A sender that fails to load or init is logged and skipped, so the remaining
					// names still load.
					log.error(String.format("添加sender：[%s]错误", senderStr), e);
				}
			}
		}
		return senders;
	}

	@JSONField(serialize = false)
	public Pos getMastStatus() {
		String url;
		// Without defaultDb the URL has no database path; in both forms it asks for reconnects and
		// UTF-8.
		if (StringUtil.isNull(this.defaultDb)) {
			url = String.format("jdbc:mysql://%s:%s?autoReconnect=true&useUnicode=true&characterEncoding=utf-8", this.ip,
					this.port);
		} else {
			url = String.format(
					"jdbc:mysql://%s:%s/%s?autoReconnect=true&useUnicode=true&characterEncoding=utf-8", this.ip,
					this.port, this.defaultDb);
		}
		Connection conn = JdbcUtil.getConnection("com.mysql.jdbc.Driver", url, user, pwd);
		ResultSet rs = JdbcUtil.querySql(conn, "show master status");

		try {
			// A result with no rows gives null; the finally block still closes the result set and
			// the connection.
			if (!rs.next()) {
				return null;
			}

			String filename = rs.getString(1);
			long pos = rs.getLong(2);
			Pos ret = new Pos();
			ret.setFileName(filename);
			ret.setPos(pos);

			// The fifth column, read only when the result has one, holds the executed GTID set;
			// newlines in it are removed so the set is stored as one string.
			if (rs.getMetaData().getColumnCount() >= 5) {

				String gtidStr = rs.getString(5);
				ret.setGtids(gtidStr.replace("\n", ""));
			}

			rs = JdbcUtil.querySql(conn, "show variables like 'server_id'");
			if (rs.next()) {
				// The second column of the variables row holds the value of server_id.
				long masterServerId = rs.getLong(2);
				ret.setMasterServerId(masterServerId);
			}
			return ret;

		} catch (SQLException e) {

			// After an SQLException the trace is printed and the method falls through to return
			// null.
			e.printStackTrace();
		} finally {
			try {
				rs.close();
				conn.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}

		}
		return null;
	}

	public void addSender(ISender sender) {
		if (this.senders == null) {
			this.senders = new ArrayList<>();
		}
		this.senders.add(sender);
	}
}
