/*
 * Reads a binlog file from disk, checks its magic bytes and first event, then walks the remaining
 * events in order. The constructor stores a Host under "zorro-host", where rows events later look
 * up table maps. read parses the format description first, then filters events by an optional GTID
 * window and end position. Rows events are passed to the senders and counted, and other events are
 * parsed without them. The setters must be called before read to take effect, and the GTID last
 * seen is stamped onto every event read after it.
 */
package net.bravatia.tams.commons.binlog.impl;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.bravatia.tams.commons.Result;
import net.bravatia.tams.commons.apiext.ByteUtil;
import net.bravatia.tams.commons.apiext.StringUtil;
import net.bravatia.tams.commons.beans.Host;
import net.bravatia.tams.commons.binlog.IBinlogRead;
import net.bravatia.tams.commons.binlog.IEventRead;
import net.bravatia.tams.commons.binlog.MysqlUtil;
import net.bravatia.tams.commons.binlog.bean.CountNum;
import net.bravatia.tams.commons.binlog.bean.EventBean;
import net.bravatia.tams.commons.binlog.bean.EventHeader;
import net.bravatia.tams.commons.binlog.bean.Pos;
import net.bravatia.tams.commons.binlog.constant.BinLogVersion;
import net.bravatia.tams.commons.binlog.constant.Checksum;
import net.bravatia.tams.commons.binlog.constant.EventFlag;
import net.bravatia.tams.commons.binlog.constant.EventType;
import net.bravatia.tams.commons.binlog.event.AbsEvent;
import net.bravatia.tams.commons.binlog.event.FormatDescription;
import net.bravatia.tams.commons.binlog.event.GtidEvent;
import net.bravatia.tams.commons.binlog.event.rows.RowsEvent;
import net.bravatia.tams.commons.binlog.sender.ISender;
import net.bravatia.tams.commons.io.InputStreamRamdomRead;
import net.bravatia.tams.commons.thread.PerthreadManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从文件中读取日志
 *
 */
public class BinglogReadByFile extends InputStreamRamdomRead implements IBinlogRead {
	private static final Logger log = LoggerFactory.getLogger(BinglogReadByFile.class);
	private EventBean firstEvent;
	/**
	 * Null means no trailing checksum; otherwise its byte count is skipped after each event body.
	 */
	private Checksum checksum;
	private final String fileName;
	private final ISender[] senders;
	/**
	 * Timestamp of the last event handled inside the GTID window, reported by curPos.
	 */
	private long curTime = 0l;
	// 以下为各类型事件计数
	private long insertNum = 0l;
	private long updateNum = 0l;
	private long deleteNum = 0l;
	// 结束位置
	private long endPos = -1;
	/**
	 * Optional GTID window: events are handled from the first GTID not below beginGtid through the
	 * last not above endGtid.
	 */
	private String beginGtid;
	private String endGtid;

	/**
	 * 指定binlog文件读取
	 * 
	 * @param file     要读入binlog文件
	 * @param checksum 是否有校验
	 * @param senders  业务实现者
	 */
	public BinglogReadByFile(File file, Checksum checksum, ISender... senders) throws IOException {

		super(file);
		this.checksum = checksum;
		this.fileName = file.getName();
		// An empty sender array is stored as null.
		if (senders != null && senders.length > 0) {
			this.senders = senders;
		} else {
			this.senders = null;
		}
		// 这里初始化mysql主库的连接信息
		Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
		host.setHostIp("127.0.0.1");
		host.setPort(3306);
		host.setDefaultDb("mysql");
		host.setUser("root");
		host.setPwd("YOUR_PASSWORD");
		// Storing it here makes it the Host that RowsEvent.parseBody reads for table maps.
		PerthreadManager.getInstance().createValue("zorro-host").set(host);
	}

	/**
	 * @param dbPattern db正则
	 * @param tbPattern table正则
	 */
	public BinglogReadByFile(File file, String dbPattern, String tbPattern, Checksum checksum, ISender... senders)
			throws IOException {
		this(file, checksum, senders);
		// Adds the patterns to the Host that the delegated constructor stored.
		Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
		host.setDbPattern(dbPattern);
		host.setTbPattern(tbPattern);
	}

	@Override
	public Result checkHead() {
		try {
			// Rewinds first, so the check can run again; a failed seek is thrown as an error
			// rather than returned.
			seek(0);
		} catch (IOException e1) {
			log.error("\u4e0d\u80fd\u8df3\u5230\u9996\u4f4d\u53bb\u68c0\u67e5\uff0c\u4e0d\u5408\u6cd5", e1);
			throw new IllegalAccessError("\u4e0d\u80fd\u8df3\u5230\u9996\u4f4d\u53bb\u68c0\u67e5\uff0c\u4e0d\u5408\u6cd5");
		}
		try {
			byte[] magic = readBytes(BINLOG_MAGIC.length);
			if (!Arrays.equals(magic, BINLOG_MAGIC)) {
				return Result.getError(String.format("\u4e0d\u5408\u6cd5\u7684binlog\u6587\u4ef6:[%s]", fileName));
			}
			// Kept so read can parse it as the format description.
			firstEvent = readEvent();
			BinLogVersion binLogVersion = getVersion(firstEvent.getHead());
			if (binLogVersion == null || binLogVersion != BinLogVersion.v4) {
				return Result.getError(String.format("\u53ea\u652f\u6301v4\u7684binlog\uff0c\u4e0d\u652f\u6301\u7684binlog\u7248\u672c:[%s]",
						binLogVersion == null ? "" : binLogVersion.name()));
			}
		} catch (Exception e) {
			return Result.getError(String.format("\u8bfbbinlog\u6587\u4ef6:[%s]\u9519\u8bef", fileName));
		}

		return Result.getSuc();
	}

	/**
	 * FORMAT_DESCRIPTION_EVENT means v4; a START_EVENT_V3 of 69 bytes means v1 and one of 75 bytes
	 * means v3; any other size or type gives null.
	 */
	public BinLogVersion getVersion(EventHeader firstHead) {
		if (firstHead == null) {
			return null;
		}
		BinLogVersion retobj = null;
		switch (firstHead.getEventType()) {
		case FORMAT_DESCRIPTION_EVENT: {
			retobj = BinLogVersion.v4;
			break;
		}
		case START_EVENT_V3: {
			long eventSize = firstHead.getEventSize();
			if (eventSize == 69) {
				return BinLogVersion.v1;
			}
			if (eventSize == 75) {
				return BinLogVersion.v3;
			}
		}

		}
		return retobj;
	}

	// gtid模式时否开始，如果时按gtid解析的话
	private boolean isbegin = false;
	/**
	 * Latest GTID seen; readEvent stamps it onto each later event.
	 */
	private String gtids;

	@Override
	public void read(long pos) throws IOException {
		Result checkRet = this.checkHead();
		if (!checkRet.isSuc()) {
			throw new RuntimeException(checkRet.getMessage());
		}
		// Parsing the format description first sets the post-header lengths that RowsEvent checks.
		IEventRead reader = new FormatDescription(firstEvent);
		reader.parseBody(this.senders);
		isbegin = StringUtil.isNull(this.beginGtid);
		// =====================如果是断点就直接跳===========
		if (pos > firstEvent.getHead().getNextEventPos()) {
			this.seek(pos);
		}

		// ================进行读日志
		while (this.available() > 0) {
			EventBean curEvent = readEvent();
			// Checked before any parsing, so the event starting past endPos is not handled.
			if (endPos > 0 && curEvent.getBeginHead() > endPos) {
				break;
			}

			// GTID events are parsed whether or not the window has started, so gtids stays
			// current.
			if (curEvent.getHead().getEventType() == EventType.GTID_EVENT) {
				if (StringUtil.isNull(this.beginGtid) && StringUtil.isNull(this.endGtid)) {// 未设置区间时全部解析
					isbegin = true;
				}
				GtidEvent gtidEvent = (GtidEvent) curEvent.getEventRead();
				gtidEvent.parseBody(this.senders);
				gtids = gtidEvent.getGtid();
				if (StringUtil.isNotNull(this.beginGtid) && MysqlUtil.compare(gtids, this.beginGtid) >= 0) {
					isbegin = true;
				}
				// The endGtid transaction itself is still handled; the first GTID after it stops
				// reading.
				if (StringUtil.isNotNull(this.endGtid) && MysqlUtil.compare(gtids, this.endGtid) > 0) {
					break;
				}
			} else if (isbegin) {
				curTime = curEvent.getHead().getTimestamp();
				reader = curEvent.getEventRead();
				Result ret = null;
				// Only rows events receive the senders.
				if (reader instanceof RowsEvent) {
					ret = reader.parseBody(this.senders);
				} else {
					ret = reader.parseBody();
				}
				if (ret != null) {
					log.info(ret.getMessage());
				}
				// ========================计数======================
				if (curEvent.getEventRead() instanceof RowsEvent) {
					RowsEvent rd = (RowsEvent) curEvent.getEventRead();
					switch (rd.getOptType()) {
					case insert:
						this.insertNum++;
						break;
					case update:
						this.updateNum++;
						break;
					case delete:
						this.deleteNum++;
						break;
					}
				}
			}

		}
		log.info("\u65e5\u5fd7[{}]\u89e3\u6790\u5b8c\u6210,\u8d77\u59cb\u4f4d\u7f6e[{}]\u7ed3\u675f\u4f4d\u7f6e[{}]", this.fileName, pos, this.endPos);
	}

	/**
	 * Returns null when nothing is left; read avoids that by checking available first. The header
	 * is 4+1+4+4+4+2 = 19 bytes.
	 */
	private EventBean readEvent() throws IOException {
		if (this.available() <= 0) {
			return null;
		}
		long timestamp = ByteUtil.readLongL(readBytes(4));
		EventType eventType = EventType.get(this.readByte());
		long serverId = ByteUtil.readLongL(readBytes(4));
		long eventSize = ByteUtil.readLongL(readBytes(4));
		long nextEventPos = ByteUtil.readLongL(readBytes(4));
		int checkNum = checksum == null ? 0 : checksum.getByteNum();
		EventFlag eventFlag = EventFlag.get(ByteUtil.readIntL(readBytes(2)));
		// 事件头长19字节
		long bodyLength = eventSize - 19 - checkNum;
		if (bodyLength < 0 || bodyLength > this.available()) {
			throw new IOException(String.format("invalid event size [%s] in binlog file [%s]", eventSize, fileName));
		}
		byte[] body = readBytes((int) bodyLength);
		EventHeader head = EventHeader.builder().timestamp(timestamp).eventType(eventType).serverId(serverId)
				.eventSize(eventSize).nextEventPos(nextEventPos).eventFlag(eventFlag).build();
		EventBean retobj = new EventBean(head, body);
		retobj.setGtids(gtids);
		// 读checkNum字节(保存了CRC32校验值)
		skip(checkNum);
		log.info("---------------------------\u4e8b\u4ef6[{}]\u5f00\u59cb\u4f4d\u7f6e\uff1a{}\uff0c\u6570\u636e\u5f00\u59cb\u4f4d\u7f6e{}----------------------------------------------------",
				eventType == null ? "" : eventType.name(), AbsEvent.row(retobj.getBeginHead()),
				AbsEvent.row(retobj.getBeginBody()));
		return retobj;
	}

	@Override
	public Pos curPos() {
		// Pairs the file offset with the timestamp of the last handled event.
		Pos ret = new Pos();
		ret.setFileName(this.fileName);
		ret.setPos(this.getCurPos());
		ret.setTime(this.curTime);
		return ret;
	}

	// =============计数统计============
	@Override
	public void resetNum() {
		// Counters accumulate across read calls until they are reset here.
		this.insertNum = 0l;
		this.updateNum = 0l;
		this.deleteNum = 0l;
	}

	@Override
	public CountNum getCountNum() {
		CountNum countNum = CountNum.builder().insertNum(insertNum).updateNum(updateNum).deleteNum(deleteNum).build();
		return countNum;
	}

	public long getEndPos() {
		return endPos;
	}

	public void setEndPos(long endPos) {
		this.endPos = endPos;
	}

	public void setBeginGtid(String beginGtid) {
		this.beginGtid = beginGtid;
	}

	public void setEndGtid(String endGtid) {
		this.endGtid = endGtid;
	}

}
