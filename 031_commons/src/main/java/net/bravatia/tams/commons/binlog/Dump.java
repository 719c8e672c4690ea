/*
 * Opens a socket to a MySQL-style server, logs in with the handshake packets, runs queries over
 * that same connection and streams binary log events into a BinglogReadDump reader. login must
 * come first: only an OK reply sets isLogin, which sqlQuery, sendSingleCommand, setDefaultDb and
 * dumpLogCommon check. Every method shares one socket and its in/out streams, writing one command
 * and then reading its reply synchronously, so calls must not interleave. dumpLogCommon reads
 * server variables, picks a GTID-based or file/position dump request, hands the input stream to
 * the reader and closes the connection through destory when reading stops.
 */
package net.bravatia.tams.commons.binlog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.binlog.self.GtidSet;
import net.bravatia.tams.commons.apiext.SocketUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.PacketBean;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.bean.RsCol;
import net.bravatia.tams.common.binlog.self.constant.Capability;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.binlog.self.constant.Command;
import net.bravatia.tams.common.binlog.self.reader.BinglogReadDump;
import net.bravatia.tams.common.binlog.self.replication.down.AbsResultPacket;
import net.bravatia.tams.common.binlog.self.replication.down.EOFPacket;
import net.bravatia.tams.common.binlog.self.replication.down.ErrorPacket;
import net.bravatia.tams.common.binlog.self.replication.down.GreetingPacket;
import net.bravatia.tams.common.binlog.self.replication.down.OKPacket;
import net.bravatia.tams.common.binlog.self.replication.down.RsFieldPacket;
import net.bravatia.tams.common.binlog.self.replication.down.RsHeaderPacket;
import net.bravatia.tams.common.binlog.self.replication.down.RsRowPacket;
import net.bravatia.tams.common.binlog.self.replication.up.SecurePasswordAuthenticationPacket;
import net.bravatia.tams.common.binlog.self.replication.up.command.AbsCommand;
import net.bravatia.tams.common.binlog.self.replication.up.command.ComBinlogDump;
import net.bravatia.tams.common.binlog.self.replication.up.command.ComBinlogDumpGtid;
import net.bravatia.tams.common.binlog.self.replication.up.command.ComInitDb;
import net.bravatia.tams.common.binlog.self.replication.up.command.ComQuery;
import net.bravatia.tams.common.binlog.self.replication.up.command.SingleCommand;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.common.constant.dic.YesOrNo;
import net.bravatia.tams.commons.io.OutputStreamBufferedWrite;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 登陆主机，接收binlog日志,可以发送sql语句
 * 
 *
 */
public class Dump {
	private static final Logger log = LoggerFactory.getLogger(Dump.class);

	private final String host;
	private final int port;
	/**
	 * Created lazily in login and reused while still open; destory closes it and sets it to null,
	 * so the next login opens a fresh one.
	 */
	private Socket socket;
	OutputStreamBufferedWrite out;
	InputStream in;

	/**
	 * True only after login receives an OK packet (marker 0x00); destory resets it, so each dump
	 * needs a new login.
	 */
	private boolean isLogin = false;

	/**
	 * Built anew for each successful dump request; getDumpPos and getCountNum return null until
	 * the first one exists.
	 */
	private BinglogReadDump binlogParser;

	public Dump(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public Dump(String host) {
		this(host, 3306);
	}

	/**
	 * 登陆
	 * 
	 * @param user
	 * @param pwd
	 * @return
	 * @throws IOException
	 */
	public Result login(String user, String pwd, String defaultSchema) throws IOException {
		try {
			// The streams are wrapped again on every login even when the socket is reused, and any
			// failure here is reported as an IllegalAccessError naming the host and port.
			if (socket == null || socket.isClosed()) {
				socket = SocketUtil.create(host, port);
			}
			out = new OutputStreamBufferedWrite(socket.getOutputStream());
			in = socket.getInputStream();
		}catch (Exception e) {
			throw new IllegalAccessError(String.format("不能连接到主机:[%s]，端口：[%s]", host,port));
		}
		

		// The first packet from the server is the greeting; marker 0xFF means the server sent an
		// error instead, and login stops before any credentials are sent.
		PacketBean greatBean = PacketBean.buildBean(in);
		if (greatBean.getPacketMarker() == (byte) 0xFF) {
			ErrorPacket error = new ErrorPacket(greatBean);
			return Result.getError("欢迎包错误").setRetObjs(error);
		}
		
		// Fetches the per-thread Host stored under "zorro-host", fills in these connection
		// parameters and stores it back, so other code on this thread can read them.
		Host hostpre = (Host)PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
		hostpre.setHostIp(host);hostpre.setPort(port);hostpre.setUser(user);hostpre.setPwd(pwd);hostpre.setDefaultDb(defaultSchema);
		PerthreadManager.getInstance().createValue("zorro-host").set(hostpre);
		
		

		GreetingPacket greetingPacket = new GreetingPacket(greatBean);
		// The authentication packet is built from the greeting, so the greeting must be read
		// before credentials are written.
		SecurePasswordAuthenticationPacket pa = new SecurePasswordAuthenticationPacket(greetingPacket);
		pa.setUser(user);
		pa.setPassword(pwd);
		pa.setDefaultSchema(defaultSchema);

		byte[] bytes = pa.writeBody();
		out.write(bytes);
		out.flush();

		PacketBean loginRetBean = PacketBean.buildBean(in);

		// Only marker 0x00 marks the connection as logged in; an error or any other marker returns
		// a failed Result and leaves isLogin false.
		if (loginRetBean.getPacketMarker() == (byte) 0xFF) {
			ErrorPacket error = new ErrorPacket(loginRetBean);
			return Result.getError("登陆失败").setRetObjs(error);
		} else if (loginRetBean.getPacketMarker() == 0x00) {
			isLogin = true;
			OKPacket oKPacket = new OKPacket(loginRetBean);
			return Result.getSuc().setRetObjs(oKPacket);
		} else {
			return Result.getError(String.format("不支持的MARKER：[%s]", loginRetBean.getPacketMarker()))
					.setRetObjs(loginRetBean);
		}
	}

	/**
	 * 下载日志
	 * 
	 * @param binlogFilename
	 * @param binlogPos
	 * @param ServerId
	 * @param senders
	 * @throws IOException
	 */
	public void dumpLog(String binlogFilename, long binlogPos, long ServerId, boolean curFile, String dbPattern,
			String tbPattern, CountNum countNum, ISender... senders) throws IOException {
		// A null GTID string makes isAvailable return false, so this path always sends a
		// file/position dump request.
		this.dumpLogCommon(null, binlogFilename, binlogPos, ServerId, curFile, dbPattern, tbPattern, countNum,
				senders);
	}

	/**
	 * 根据Gtid下载日志
	 * 
	 * @param gtidStr
	 * @param binlogFilename
	 * @param binlogPos
	 * @param ServerId
	 * @param curFile
	 * @param dbPattern
	 * @param tbPattern
	 * @param countNum
	 * @param senders
	 * @throws IOException
	 */
	public void dumpLogGtid(String gtidStr, String binlogFilename, long binlogPos, long ServerId, boolean curFile,
			String dbPattern, String tbPattern, CountNum countNum, ISender... senders) throws IOException {
		if (StringUtil.isNull(gtidStr)) {
			throw new IllegalArgumentException("gtidStr不能为空");
		}
		this.dumpLogCommon(gtidStr, binlogFilename, binlogPos, ServerId, curFile, dbPattern, tbPattern, countNum,
				senders);
	}

	public void dumpLogGtid(String gtidStr, long ServerId, boolean curFile, String dbPattern, String tbPattern,
			CountNum countNum, ISender... senders) throws IOException {
		// The empty file name and position 4 are used as-is only when the GTID turns out unusable,
		// because the GTID request ignores both values.
		this.dumpLogGtid(gtidStr, "", 4L, ServerId, curFile, dbPattern, tbPattern, countNum, senders);
	}

	private void dumpLogCommon(String gtidStr, String binlogFilename, long binlogPos, long ServerId, boolean curFile,
			String dbPattern, String tbPattern, CountNum countNum, ISender... senders) throws IOException {
		// Position 4 is the lowest accepted value; it is also the position this class sends with
		// every GTID request.
		if (binlogPos < 4L) {
			throw new IllegalAccessError("开始位置最小为4");
		}
		if (!isLogin) {
			throw new IllegalAccessError("没有登陆");
		}

		// All variable queries must run before the dump request is written, because afterwards the
		// input stream belongs to the binlog reader.
		long masterServerId = this.getMasterServerId();

		// Both SET statements are sent with sendSql, which reads and discards one reply packet
		// each, keeping the stream aligned for the following queries.
		sendSql("SET @master_binlog_checksum='@@global.binlog_checksum'");
		sendSql(String.format("SET @mariadb_slave_capability='%s'", Capability.gtid.getValue()));

		String uuid = getUUID();
		Checksum checksum = getBinlogChecksum();
		boolean gtidCan = isAvailable(gtidStr, uuid);
		log.info("gtid：[{}]是否可用：[{}]", gtidStr, gtidCan);
		AbsCommand pack = null;
		// The GTID request takes priority and ignores the given file name and position, always
		// sending an empty name and position 4.
		if (gtidCan) {// 优先根据gtid
			ComBinlogDumpGtid comBinlogDumpGtid = new ComBinlogDumpGtid();
			GtidSet gtidSet = new GtidSet(gtidStr);
			comBinlogDumpGtid.setGtidSet(gtidSet);
			comBinlogDumpGtid.setBinlogFilename("");
			comBinlogDumpGtid.setBinlogPos(4L);
			comBinlogDumpGtid.setServerId(ServerId);
			pack = comBinlogDumpGtid;
		} else {
			ComBinlogDump comBinlogDump = new ComBinlogDump();
			comBinlogDump.setBinlogFilename(binlogFilename);
			comBinlogDump.setBinlogPos(binlogPos);
			comBinlogDump.setFlags(0);
			comBinlogDump.setServerId(ServerId);
			pack = comBinlogDump;
		}

		byte[] input = pack.writeBody();
		out.write(input);
		out.flush();

		// The first reply to the dump request is read here: 0xFF only logs the error and skips
		// reading; anything else is logged and the rest of the stream is handed to the reader.
		PacketBean binlogPacketBean = PacketBean.buildBean(in);
		if (binlogPacketBean.getPacketMarker() == (byte) 0xFF) {
			ErrorPacket binPacket = new ErrorPacket(binlogPacketBean);
			log.error("文件[{}],位置：[{}] 下载binlog时出错：[{}]", binlogFilename, binlogPos,
					binPacket.getBody().toJSONString());
		} else {
			log.info("下载binlog成功，文件名：[{}],位置：[{}],服务ID:[{}],内容：[{}]", binlogFilename, binlogPos, ServerId,
					binlogPacketBean.getBody());

			// The reader reads straight from this connection's input stream, so no other command
			// may be sent on this Dump while it runs.
			binlogParser = new BinglogReadDump(uuid, checksum, in, dbPattern, tbPattern, senders);
			binlogParser.setFileName(binlogFilename);
			binlogParser.setCurFile(curFile);
			binlogParser.setMasterServerId(masterServerId);
			binlogParser.setGtids(gtidStr);
			if (countNum != null) {
				binlogParser.initCountNum(countNum);
			}
			// Any Throwable raised while reading is logged and not rethrown, so the caller returns
			// normally and only the log shows that reading broke off.
			try {
				binlogParser.read(binlogPos);
			} catch (Throwable e) {
				log.error("读binlog日志出现问题", e);
			}
		}
		// Closes the connection after both the error and the success branches; an IOException
		// thrown earlier, for example by a query, leaves it open.
		this.destory();
	}

	public long getMasterServerId() throws IOException {
		String retstr = getVar("server_id", false);
		// Long.valueOf throws NumberFormatException if the server returns a non-numeric value.
		return Long.valueOf(retstr);
	}

	public YesOrNo getGtidSupport() throws IOException {
		String retstr = getVar("gtid_mode", true);
		// Only the exact string "ON" counts as support; any other value, including lowercase,
		// yields no.
		return "ON".equals(retstr) ? YesOrNo.yes : YesOrNo.no;
	}

	public String getUUID() throws IOException {
		return getVar("server_uuid", false);
	}

	/*
	 * 已经被删除的GTID的记录（被删除的binlog文件中的GTID）
	 */
	public String getGtidPurged() throws IOException {
		return getVar("GTID_PURGED", true);
	}

	/*
	 * 已经成功执行过的GTID的记录（包括在被删除的binlog文件中的GTID和新插入的GTID）
	 */
	public String getGtidExecuted() throws IOException {
		return this.getVar("GTID_Executed", true);
	}

	public String getVar(String var, boolean isGlobal) throws IOException {
		// Builds for example "select @@GLOBAL.gtid_mode" or "select @@server_id" and returns the
		// first column of the first row with newlines removed; if the query fails, sqlQuery
		// returns an empty list and get(0) throws IndexOutOfBoundsException.
		List<List<RsCol>> rslist = sqlQuery(String.format("select @@%s%s", isGlobal ? "GLOBAL." : "", var));
		RsCol rscol = rslist.get(0).get(0);
		return rscol.getValStr().replace("\n", "");
	}

	public Checksum getBinlogChecksum() throws IOException {
		List<List<RsCol>> rslist = sqlQuery("select @@binlog_checksum");
		RsCol rscol = rslist.get(0).get(0);
		String checksumStr = rscol.getValStr().replace("\n", "");
		return Checksum.get(checksumStr);
	}

	/**
	 * Example: purged "U:1-100", requested "U:1-150" with uuid U gives 100 and 150, so true; an
	 * empty purged set gives 0 and always true; a requested set without U gives 0, so false
	 * whenever something was purged.
	 */
	public boolean isAvailable(String gtidStr, String uuid) throws IOException {
		if (StringUtil.isNull(gtidStr)) {
			return false;
		}
		long maxGtidDel = maxGtid(this.getGtidPurged(), uuid);
		// 因为gtidRequest传入的值可能带有换行号之类
		long maxGtidCur = maxGtid(gtidStr.replace("\n", ""), uuid);
		if (maxGtidDel == 0
				|| (maxGtidDel > 0 && maxGtidCur > 0 && maxGtidCur > maxGtidDel)) {// 当有删除日志且日志已经部分删除时，要求当前gtid号大于被删除的gtid号
			return true;
		}
		return false;
	}

	/**
	 * Takes the first comma-separated entry that starts with uuid and reads the number after its
	 * last colon, using the range end when a dash is present: "U:1-57" gives 57, "U:9" gives 9,
	 * "U:1-5:7-9" gives 9. It returns 0 if no entry matches, including entries that begin with a
	 * space.
	 */
	private long maxGtid(String gtidStr, String uuid) {
		if (StringUtil.isNull(gtidStr)) {
			return 0;
		}

		String[] gtidAry = gtidStr.split(",");
		long delmax = 0;
		for (String eleGtid : gtidAry) {
			if (eleGtid.startsWith(uuid)) {
				int index1 = eleGtid.lastIndexOf(":");
				String[] nums = eleGtid.substring(index1 + 1).split("-");
				String delNumStr = nums.length > 1 ? nums[1] : nums[0];
				delmax = Long.parseLong(delNumStr);
				break;
			}
		}
		return delmax;
	}

	/**
	 * 发送sql非查询（查询单独调用它的方法）
	 * 
	 * @param sql
	 * @throws IOException
	 */
	public PacketBean sendSql(String sql) throws IOException {
		// Reads exactly one reply packet, so it suits only statements answered by a single OK or
		// error packet; the caller has to inspect the marker itself.
		ComQuery common = new ComQuery();
		common.setSql(sql);
		byte[] input = common.writeBody();
		out.write(input);
		out.flush();

		// 回包
		PacketBean packet = PacketBean.buildBean(in);
		return packet;
	}

	/**
	 * 当前位置
	 * 
	 * @return
	 */
	public Pos getDumpPos() {
		return binlogParser == null ? null : binlogParser.curPos();
	}

	public CountNum getCountNum() {
		return binlogParser == null ? null : binlogParser.getCountNum();
	}

	public BinglogReadDump getBinlogParser() {
		return binlogParser;
	}

	public void dumpLog(String binlogFilename, long binlogPos, long ServerId, String dbPattern, String tbPattern,
			CountNum countNum, ISender... senders) throws IOException {
		// Same as the full dumpLog overload with curFile set to false.
		this.dumpLog(binlogFilename, binlogPos, ServerId, false, dbPattern, tbPattern, countNum, senders);
	}

	/**
	 * Reads a text result set: the header packet, then field packets up to an EOF marker 0xFE,
	 * then row packets up to a second 0xFE. On an error packet it logs the error and returns an
	 * empty list.
	 */
	public List<List<RsCol>> sqlQuery(String sql) throws IOException {
		if (!isLogin) {
			throw new IllegalAccessError("没有登陆");
		}

		ComQuery common = new ComQuery();
		common.setSql(sql);
		byte[] input = common.writeBody();
		out.write(input);
		out.flush();

		// 回包
		PacketBean packet = PacketBean.buildBean(in);
		List<List<RsCol>> retlist = new ArrayList<List<RsCol>>();
		if (packet.getPacketMarker() != (byte) 0xff) {
			RsHeaderPacket rshead = new RsHeaderPacket(packet);
			System.out.println(rshead.getFieldCount());
			List<RsFieldPacket> fieldList = new ArrayList<RsFieldPacket>();
			while (true) {
				packet = PacketBean.buildBean(in);
				if (packet.getPacketMarker() == (byte) 0xfe) {
					EOFPacket eof = new EOFPacket(packet);
					log.info("{}", eof);
					break;
				} else {// field packet
					RsFieldPacket field = new RsFieldPacket(packet);
					log.info("{}", field.getBody().toJSONString());
					fieldList.add(field);
				}
			}

			while (true) {
				packet = PacketBean.buildBean(in);
				if (packet.getPacketMarker() == (byte) 0xfe) {
					EOFPacket eof = new EOFPacket(packet);
					log.info("{}", eof);
					break;
				} else {// row packet
					List<RsCol> rowvalue = new ArrayList<RsCol>();
					RsRowPacket row = new RsRowPacket(packet);
					log.info("{}", row.getBody().toJSONString());
					// Column i of each row is paired with the type of field i, so the row must
					// carry at least as many columns as there are field packets.
					for (int i = 0; i < fieldList.size(); i++) {
						RsCol tempobj = RsCol.builder().columnType(fieldList.get(i).getFieldType())
								.valStr(row.getColumns().get(i)).build();
						rowvalue.add(tempobj);
					}
					retlist.add(rowvalue);
				}
			}

		} else {
			ErrorPacket binPacket = new ErrorPacket(packet);
			log.error("查询时出错：[{}]", binPacket.getBody().toJSONString());
		}
		return retlist;
	}

	/**
	 * Sends a one-byte command and parses the single reply with retResult, which may return null.
	 */
	public AbsResultPacket sendSingleCommand(Command command) throws IOException {
		if (!isLogin) {
			throw new IllegalAccessError("没有登陆");
		}

		SingleCommand singleCommand = new SingleCommand(command);
		this.sendCommon(singleCommand);
		return this.retResult();
	}

	public AbsResultPacket setDefaultDb(String defaultDb) throws IOException {
		if (!isLogin) {
			throw new IllegalAccessError("没有登陆");
		}
		ComInitDb c = new ComInitDb();
		c.setDefaultSchema(defaultDb);
		sendCommon(c);
		return this.retResult();
	}

	/**
	 * Only writes the command; the caller must read the reply next, or the following command will
	 * read this reply instead of its own.
	 */
	private void sendCommon(AbsCommand command) throws IOException {
		// 发送
		byte[] input = command.writeBody();
		out.write(input);
		out.flush();
	}

	/**
	 * 解析返回包
	 * 
	 * @return
	 * @throws IOException
	 */
	private AbsResultPacket retResult() throws IOException {
		// 回包
		PacketBean packet = PacketBean.buildBean(in);
		// Returns null for any marker other than 0xFF or 0x00, such as a result-set header, so
		// callers must check for null.
		if (packet.getPacketMarker() == (byte) 0xff) {
			return new ErrorPacket(packet);
		} else if (packet.getPacketMarker() == 0x00) {
			return new OKPacket(packet);
		} else {
			return null;
		}
	}

	/**
	 * Closes in, out and the socket, and clears isLogin; every method that checks isLogin then
	 * throws until login is called again.
	 */
	public void destory() throws IOException {
		isLogin = false;
		if (in != null) {
			in.close();
		}
		if (out != null) {
			out.close();
		}
		if(socket!=null) {
			socket.close();
			socket=null;
		}
	}

}
