/*
 * Reads a binlog file from disk event by event, passes row events to the senders and counts them
 * by operation. The constructor puts connection settings from Conf on the Host that
 * PerthreadManager keeps under "zorro-host", the same key RowsEvent uses to find table maps. read
 * calls checkHead, which validates the magic and the first event, and then parses that event as a
 * FormatDescription. It then loops over the remaining events: GTID events move the begin/end GTID
 * window, and other events are parsed only inside it, until endPos or endGtid is passed. readEvent
 * cuts each event into header and body and drops the checksum. curPos, getCountNum and resetNum
 * expose the progress and the counters.
 */
package net.bravatia.tams.common.binlog.self.reader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.ByteUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.binlog.self.IBinlogRead;
import net.bravatia.tams.common.binlog.self.IEventRead;
import net.bravatia.tams.common.binlog.self.MysqlUtil;
import net.bravatia.tams.common.binlog.self.bean.CountNum;
import net.bravatia.tams.common.binlog.self.bean.EventBean;
import net.bravatia.tams.common.binlog.self.bean.EventHeader;
import net.bravatia.tams.common.binlog.self.bean.Host;
import net.bravatia.tams.common.binlog.self.bean.Pos;
import net.bravatia.tams.common.binlog.self.constant.BinLogVersion;
import net.bravatia.tams.common.binlog.self.constant.Checksum;
import net.bravatia.tams.common.binlog.self.constant.EventFlag;
import net.bravatia.tams.common.binlog.self.constant.EventType;
import net.bravatia.tams.common.binlog.self.event.AbsEvent;
import net.bravatia.tams.common.binlog.self.event.FormatDescription;
import net.bravatia.tams.common.binlog.self.event.GtidEvent;
import net.bravatia.tams.common.binlog.self.event.rows.RowsEvent;
import net.bravatia.tams.common.binlog.self.sender.ISender;
import net.bravatia.tams.common.io.InputStreamRamdomRead;
import net.bravatia.tams.common.thread.threadlocal.PerthreadManager;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class BinglogReadByFile extends InputStreamRamdomRead implements IBinlogRead {
	/**
	 * The first event after the magic; it is read by checkHead and parsed by read as a
	 * FormatDescription.
	 */
	private EventBean firstEvent;
	/**
	 * Decides how many trailing checksum bytes readEvent skips; null means none.
	 */
	private Checksum checksum;
	private final String fileName;
	private final ISender[] senders;
	/**
	 * Timestamp of the last event parsed inside the window, reported by curPos.
	 */
	private long curTime = 0;
	private long insertNum = 0;
	private long updateNum = 0;
	private long deleteNum = 0;
	/**
	 * When positive, read stops at the first event whose start lies beyond it; -1 disables the
	 * limit.
	 */
	@Getter
	@Setter
	private long endPos = -1;
	/**
	 * With a value, events are parsed only from the first GTID comparing >= beginGtid; reading
	 * stops at the first GTID comparing > endGtid.
	 */
	@Setter
	private String beginGtid;
	@Setter
	private String endGtid;

	/**
	 * An empty or null senders array is stored as null; the Host filled here is the one RowsEvent
	 * later looks up under the same key.
	 */
	public BinglogReadByFile(File file, Checksum checksum, ISender... senders) throws IOException {
		super(file);
		this.checksum = checksum;
		fileName = file.getName();
		if (senders != null && senders.length > 0) {
			this.senders = senders;
		} else {
			this.senders = null;
		}
		Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
		host.setHostIp(Conf.get("zorro.host.ip"));
		// Integer.parseInt throws NumberFormatException if zorro.host.port is missing or not a
		// number.
		host.setPort(Integer.parseInt(Conf.get("zorro.host.port")));
		host.setDefaultDb(Conf.get("zorro.host.db"));
		host.setUser(Conf.get("zorro.host.user"));
		host.setPwd(Conf.get("zorro.host.pwd"));

		// Stores the Host back under the key, so later lookups see the instance filled above.
		PerthreadManager.getInstance().createValue("zorro-host").set(host);
	}

	/**
	 * Runs the main constructor first, then adds the db and table patterns to that same Host.
	 */
	public BinglogReadByFile(File file, String dbPattern, String tbPattern, Checksum checksum, ISender... senders) throws IOException {
		this(file, checksum, senders);
		Host host = (Host) PerthreadManager.getInstance().createValue("zorro-host").get(new Host());
		host.setDbPattern(dbPattern);
		host.setTbPattern(tbPattern);

	}

	@Override
	public Result checkHead() {
		try {
			seek(0);
		} catch (IOException e1) {
			log.error("不能跳到首位去检查，不合法", e1);
			throw new IllegalAccessError("不能跳到首位去检查，不合法");
		}
		try {
			byte[] magic = readBytes(BINLOG_MAGIC.length);
			if (!Arrays.equals(magic, BINLOG_MAGIC)) {
				return Result.getError(String.format("不合法的binlog文件:[%s]", fileName));
			}
			firstEvent = readEvent();
			BinLogVersion binLogVersion = getVersion(firstEvent.getHead());

			// 只支持v4的binlog版本
			if (binLogVersion == null || binLogVersion != BinLogVersion.v4) {
				return Result.getError(String.format("只支持v4的binlog，不支持的binlog版本:[%s]", binLogVersion == null ? "" : binLogVersion.name()));
			}
			return Result.getSuc();
		} catch (Exception e) {
			return Result.getError(String.format("读binlog文件:[%s]错误", fileName));
		}
	}

	/**
	 * A START_EVENT_V3 of any other size falls through to default and yields null, as do all other
	 * event types.
	 */
	public BinLogVersion getVersion(EventHeader firstHead) {
		if (firstHead == null) {
			return null;
		}
		BinLogVersion retobj = null;
		switch (firstHead.getEventType()) {
		case FORMAT_DESCRIPTION_EVENT:
			retobj = BinLogVersion.v4;
			break;
		case START_EVENT_V3:
			final long eventSize = firstHead.getEventSize();
			// 19 is the header size that readEvent reads.
			if (eventSize == (19 + 50)) {
				return BinLogVersion.v1;
			}
			if (eventSize == (19 + 56)) {
				return BinLogVersion.v3;
			}
		default:
			break;
		}
		return retobj;
	}

	/**
	 * isbegin gates the parsing of non-GTID events; gtids holds the last GTID seen and is attached
	 * to every event read after it.
	 */
	private boolean isbegin = false;
	private String gtids;

	@Override
	public void read(long pos) throws IOException {
		Result checkRet = checkHead();
		if (!checkRet.isSuc()) {
			throw new RuntimeException(checkRet.getMessage());
		}
		// checkHead left the stream just after the first event, which is parsed here before the
		// loop.
		IEventRead reader = new FormatDescription(firstEvent);
		Result ret = reader.parseBody(senders);
		// With no begin GTID, events are parsed from the start, also in a file without GTID events.
		isbegin = StringUtil.isNull(beginGtid);
		// Only positions past the first event cause a seek; pos 0, for example, continues right
		// after the first event.
		if (pos > firstEvent.getHead().getNextEventPos()) {
			seek(pos);
		}
		// 主要的解析体
		while (available() > 0) {
			EventBean curEvent = readEvent();
			// The event has already been read when this check runs; an event starting exactly at
			// endPos is still parsed.
			if (endPos > 0 && curEvent.getBeginHead() > endPos) {
				break;
			}
			// GTID events are parsed here only for their GTID; they are not counted, do not update
			// curTime and bypass the isbegin gate.
			if (curEvent.getHead().getEventType() == EventType.GTID_EVENT || curEvent.getHead().getEventType() == EventType.MARIA_GTID_EVENT) {// 记录真实的GTID
				if (StringUtil.isNull(beginGtid)) {
					isbegin = true;
				}
				GtidEvent gtidEvent = (GtidEvent) curEvent.getEventRead();
				gtidEvent.parseBody(senders);
				gtids = gtidEvent.getGtid();
				if (StringUtil.isNotNull(beginGtid) && MysqlUtil.compare(gtids, beginGtid) >= 0) {
					isbegin = true;
				}
				if (StringUtil.isNotNull(endGtid) && MysqlUtil.compare(gtids, endGtid) > 0) {
					break;
				}
				continue;
			}
			if (!isbegin) {
				continue;
			}
			curTime = curEvent.getHead().getTimestamp();
			reader = curEvent.getEventRead();
            // Only row events receive the senders; other events parse with no arguments, and any
            // non-null result message is logged at info.
            ret = null;
			if(reader instanceof RowsEvent) {				
				ret = reader.parseBody(senders);
			}else {
				ret = reader.parseBody();
			}
			if (ret != null) {
				log.info(ret.getMessage());
			}
			// 统计增删改的数量
			if (curEvent.getEventRead() instanceof RowsEvent) {
				RowsEvent rd = (RowsEvent) curEvent.getEventRead();
				switch (rd.getOptType()) {
				case insert:
					insertNum++;
					break;
				case update:
					updateNum++;
					break;
				case delete:
					deleteNum++;
					break;
				}
			}
		}
		log.info("日志[{}]解析完成,起始位置[{}]结束位置[{}]", fileName, pos, endPos);
	}

	/**
	 * 读取EventBean<br>
	 * 1、读取头<br>
	 * 2、读取头之后的后面部分<br>
	 * 3、跳过校验码
	 */
	private EventBean readEvent() throws IOException {
		// Returns null at end of input; read checks available before calling, but checkHead does
		// not.
		if (available() <= 0) {
			return null;
		}
		long timestamp = ByteUtil.readLongL(readBytes(4));
		EventType eventType = EventType.get(readByte());
		long serverId = ByteUtil.readLongL(readBytes(4));
		long eventSize = (long) ByteUtil.readLongL(readBytes(4));
		long nextEventPos = (long) ByteUtil.readLongL(readBytes(4));
		int checkNum = (checksum == null ? 0 : checksum.getByteNum());
		EventFlag eventFlag = EventFlag.get(ByteUtil.readIntL(readBytes(2)));
		// 19 is the header bytes read just above; with an event size of 100 and 4 checksum bytes,
		// 77 body bytes remain.
		long bodyLength = eventSize - 19 - checkNum;
		// A negative, oversized or truncated body raises IOException before any body byte is read.
		if (bodyLength < 0 || bodyLength > Integer.MAX_VALUE || bodyLength > available()) {
			throw new IOException(String.format("binlog文件:[%s]事件长度不合法:[%s]", fileName, eventSize));
		}
		byte[] body = readBytes((int) bodyLength);

		EventHeader head = EventHeader.builder().timestamp(timestamp).eventType(eventType).serverId(serverId).eventSize(eventSize)
				.nextEventPos(nextEventPos).eventFlag(eventFlag).build();
		EventBean retobj = new EventBean(head, body);
		// A GTID event itself carries the previous GTID here, because read updates gtids only
		// after parsing it.
		retobj.setGtids(gtids);
		skip(checkNum);
		log.info("---------------------------事件[{}]开始位置：{}，数据开始位置{}----------------------------------------------------", eventType == null ? "" : eventType.name(),
				AbsEvent.row(retobj.getBeginHead()), AbsEvent.row(retobj.getBeginBody()));
		return retobj;
	}

	@Override
	public Pos curPos() {
		Pos ret = new Pos();
		ret.setFileName(fileName);
		ret.setPos(getCurPos());
		ret.setTime(curTime);
		return ret;
	}

	@Override
	public void resetNum() {
		insertNum = 0;
		updateNum = 0;
		deleteNum = 0;
	}

	@Override
	public CountNum getCountNum() {
		CountNum countNum = CountNum.builder().insertNum(insertNum).updateNum(updateNum).deleteNum(deleteNum).build();
		return countNum;
	}
}
